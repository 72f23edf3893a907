/*
 * Builds a filter screen for the event list or a deal list, chosen by the "type" and "subType"
 * extras, then writes the filtered result back into the shared Firebase lists and the static views
 * of EventsActivity or DealsListActivity. onCreate scans every item once and joins each attribute
 * into a comma-separated string. getHashMap turns each string into value counts, which are handed
 * to FilterAdapter as groups. On apply, the static FilterAdapter.checkedFilters list holds the
 * chosen entries, and filter calls applyFilter once per entry. Matches from all entries are
 * pooled, and only the last call builds and publishes the list. Clear restores the backup lists
 * instead.
 */
package dorledor.apptive.jo.Utilities.Activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dorledor.apptive.jo.Deals.Activities.DealsListActivity;
import dorledor.apptive.jo.Events.Activities.EventsActivity;
import dorledor.apptive.jo.Objects.Filter;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.FilterAdapter;
import dorledor.apptive.jo.Utilities.Adapters.VenealAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class FilterActivity extends RootActivity {

    TextView textView;
    ImageView imageView;
    ExpandableListView expandableListView;
    /**
     * Comma-separated values gathered from every item in onCreate, one string per attribute; an
     * attribute that no item sets stays empty, and its group is left out.
     */
    String locations = "", categories = "", subCategories = "", availableFeatures = "", experiences = "", languages = "",
            genders = "", qualifications = "", packages = "";
    LinearLayout linearLayout, applyLayout, clearLayout;
    Button applyButton, clearButton;
    /**
     * Shared with other classes; after filtering it holds the list published to the screens, and
     * filter replaces its reference with a new list rather than emptying it.
     */
    public static ArrayList<Veneal> venealList;
    /**
     * Points at the list chosen in onCreate, so applyFilter always matches against the full,
     * unfiltered items, and the stored indices refer to this list.
     */
    public static ArrayList<Veneal> venealsFiltersBackup;
    /**
     * Taken from the launching intent, these select which list is filtered and which groups
     * appear; applyFilter reads these fields, not the local of the same name declared in filter.
     */
    String type, subType;
    ArrayList<Filter> filters;
    /**
     * men, women, home and group count items that offer each of these four features, which are
     * kept out of the Available Features group and shown as separate entries; counter counts
     * applyFilter calls in the current filter run.
     */
    int men, women, home, group, counter;
    /**
     * Indices into venealsFiltersBackup matched by any entry in the current run, with repeats
     * until the last applyFilter call removes them.
     */
    ArrayList<Integer> indices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Utility.setupToolbar(FilterActivity.this, (Toolbar) findViewById(R.id.toolbar));

        textView = findViewById(R.id.textView);
        imageView = findViewById(R.id.imageView);
        expandableListView = findViewById(R.id.expandableListView);
        linearLayout = findViewById(R.id.linearLayout);
        applyLayout = findViewById(R.id.applyLayout);
        clearLayout = findViewById(R.id.clearLayout);
        applyButton = findViewById(R.id.applyButton);
        clearButton = findViewById(R.id.clearButton);

        // Both extras must be present, since equals is called on them throughout; any type other
        // than "event" is treated as a deal list.
        type = getIntent().getStringExtra("type");
        subType = getIntent().getStringExtra("subType");
        if (type.equals("event")) {
            venealList = Firebase.eventList;
            linearLayout.setBackgroundColor(getResources().getColor(R.color.intro_footer_2));
        } else {
            venealList = Firebase.dealList;
            linearLayout.setBackgroundColor(getResources().getColor(R.color.intro_footer_5));
        }

        textView.setText("Filter");
        imageView.setBackgroundResource(R.drawable.icon_filter);

        // A second reference to the same list, not a copy; filter later gives venealList a new
        // list, so this one keeps holding every item.
        venealsFiltersBackup = venealList;

        // Collects the values of each attribute for the filter groups; which attributes are read
        // depends on type and subType, for example event items give category, sub category and
        // location.
        for (Veneal veneal : venealList) {
            if (type.equals("event")) {
                if (!Utility.isEmptyOrNull(veneal.getMainType())) {
                    if (categories.isEmpty())
                        categories = veneal.getMainType();
                    else
                        categories += ", " + veneal.getMainType();
                }
                if (!Utility.isEmptyOrNull(veneal.getSubType())) {
                    if (subCategories.isEmpty())
                        subCategories = veneal.getSubType();
                    else
                        subCategories += ", " + veneal.getSubType();
                }
                if (!Utility.isEmptyOrNull(veneal.getLocation()) &&
                        !Utility.isEmptyOrNull(veneal.getLocation().getName())) {
                    if (locations.isEmpty())
                        locations = veneal.getLocation().getName();
                    else
                        locations += ", " + veneal.getLocation().getName();
                }
            }
            if (!Utility.isEmptyOrNull(veneal.getFeatures())) {
                // Features are stored as one string separated by ", ", so each feature is appended
                // on its own, letting getHashMap count features one by one.
                for (String string : veneal.getFeatures().split(", ")) {
                    if (availableFeatures.isEmpty())
                        availableFeatures = string;
                    else
                        availableFeatures += ", " + string;
                }
                // Men only and Women only are counted per item, and every occurrence is stripped
                // from the joined string, including ones appended by earlier items, so they never
                // reach the Available Features group; the three patterns cover the feature in the
                // middle or at the end, at the start, and on its own.
                if (veneal.getFeatures().contains("Men only")) {
                    men += 1;
                    availableFeatures = availableFeatures.replaceAll(", Men only", "");
                    availableFeatures = availableFeatures.replaceAll("Men only, ", "");
                    availableFeatures = availableFeatures.replaceAll("Men only", "");
                }
                if (veneal.getFeatures().contains("Women only")) {
                    women += 1;
                    availableFeatures = availableFeatures.replaceAll(", Women only", "");
                    availableFeatures = availableFeatures.replaceAll("Women only, ", "");
                    availableFeatures = availableFeatures.replaceAll("Women only", "");
                }
            }
            // For PT Sessions the provider's feature list is merged into the same string, with
            // home visits and group training pulled out and counted in the same way.
            if (type.equals("deal") && subType.equals("PT Sessions")) {
                if (!Utility.isEmptyOrNull(veneal.getProvider().getFeatures())) {
                    for (String string : veneal.getProvider().getFeatures()) {
                        if (availableFeatures.isEmpty())
                            availableFeatures = string;
                        else
                            availableFeatures += ", " + string;
                    }
                    if (veneal.getProvider().getFeatures().contains("Provides home visits")) {
                        home += 1;
                        availableFeatures = availableFeatures.replaceAll(", Provides home visits", "");
                        availableFeatures = availableFeatures.replaceAll("Provides home visits, ", "");
                        availableFeatures = availableFeatures.replaceAll("Provides home visits", "");
                    }
                    if (veneal.getProvider().getFeatures().contains("Private group training")) {
                        group += 1;
                        availableFeatures = availableFeatures.replaceAll(", Private group training", "");
                        availableFeatures = availableFeatures.replaceAll("Private group training, ", "");
                        availableFeatures = availableFeatures.replaceAll("Private group training", "");
                    }
                }
            }
            // Provider attributes feed the Gender, Years of experience, Spoken Language and
            // Qualifications groups.
            if (type.equals("deal") && subType.equals("PT Sessions")) {
                if (!Utility.isEmptyOrNull(veneal.getProvider().getGender())) {
                    if (genders.isEmpty())
                        genders = veneal.getProvider().getGender();
                    else
                        genders += ", " + veneal.getProvider().getGender();
                }
                if (!Utility.isEmptyOrNull(veneal.getProvider().getExperience())) {
                    if (experiences.isEmpty())
                        experiences = veneal.getProvider().getExperience();
                    else
                        experiences += ", " + veneal.getProvider().getExperience();
                }
                if (!Utility.isEmptyOrNull(veneal.getProvider().getQualifications())) {
                    if (qualifications.isEmpty())
                        qualifications = veneal.getProvider().getQualifications();
                    else
                        qualifications += ", " + veneal.getProvider().getQualifications();
                }
                if (!Utility.isEmptyOrNull(veneal.getProvider().getLanguages())) {
                    if (languages.isEmpty())
                        languages = veneal.getProvider().getLanguages();
                    else
                        languages += ", " + veneal.getProvider().getLanguages();
                }
            }
            // Package types are gathered only for the two pass-based deal kinds.
            if (type.equals("deal") && (subType.equals("Gym Pass") ||
                    subType.equals("Subscriptions"))) {
                if (!Utility.isEmptyOrNull(veneal.getPackageType())) {
                    if (packages.isEmpty())
                        packages = veneal.getPackageType();
                    else
                        packages += ", " + veneal.getPackageType();
                }
            }
        }

        // Each Filter pairs a group title with its value counts; a map whose only key is the empty
        // string means the joined string was empty, so that group is left out, while the groups
        // built with empty maps are always added for their subtypes.
        filters = new ArrayList<>();
        if (type.equals("event")) {
            if (getHashMap(categories).get("") == null)
                filters.add(new Filter("Category", getHashMap(categories)));
            if (getHashMap(subCategories).get("") == null)
                filters.add(new Filter("Sub Category", getHashMap(subCategories)));
            if (getHashMap(locations).get("") == null)
                filters.add(new Filter("Location", getHashMap(locations)));
        } else {
            if (subType.equals("PT Sessions")) {
                if (getHashMap(genders).get("") == null)
                    filters.add(new Filter("Gender", getHashMap(genders)));
                if (getHashMap(experiences).get("") == null)
                    filters.add(new Filter("Years of experience", getHashMap(experiences)));
                if (getHashMap(languages).get("") == null)
                    filters.add(new Filter("Spoken Language", getHashMap(languages)));
                if (getHashMap(qualifications).get("") == null)
                    filters.add(new Filter("Qualifications", getHashMap(qualifications)));
            } else {
                if (subType.equals("Gym Pass") || subType.equals("Subscriptions")) {
                    if (getHashMap(packages).get("") == null)
                        filters.add(new Filter("Package Type", getHashMap(packages)));
                    if (subType.equals("Gym Pass"))
                        filters.add(new Filter("Day Pass Value", new HashMap<String, Integer>()));
                    else
                        filters.add(new Filter("Monthly Value", new HashMap<String, Integer>()));
                    if (getHashMap(availableFeatures).get("") == null)
                        filters.add(new Filter("Available Features", getHashMap(availableFeatures)));
                } else {
                    // Any other deal subtype gets Date and Time groups, and apply reads the chosen
                    // range from FilterAdapter's date and time text fields.
                    filters.add(new Filter("Date", new HashMap<String, Integer>()));
                    filters.add(new Filter("Time", new HashMap<String, Integer>()));
                    if (getHashMap(availableFeatures).get("") == null)
                        filters.add(new Filter("Available Features", getHashMap(availableFeatures)));
                }
            }
        }
        // The counted entries added below also count as filters here.
        if (filters.isEmpty() && men == 0 && women == 0 && home == 0 && group == 0) {
            Toast.makeText(FilterActivity.this,
                    "No filters found", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
        // These entries carry their item count in the title, such as "Men only - 3", and have no
        // values of their own.
        if (men > 0) filters.add(new Filter("Men only - " + men, new HashMap<String, Integer>()));
        if (women > 0)
            filters.add(new Filter("Women only - " + women, new HashMap<String, Integer>()));
        if (home > 0)
            filters.add(new Filter("Provides home visits - " + home, new HashMap<String, Integer>()));
        if (group > 0)
            filters.add(new Filter("Private group training - " + group, new HashMap<String, Integer>()));

        expandableListView.setAdapter(new FilterAdapter(FilterActivity.this, filters));

        // The buttons forward their clicks to the surrounding layouts, so both run the same
        // handlers.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyLayout.performClick();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLayout.performClick();
            }
        });

        applyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an end value only the start is used, so the time text is either "10:00"
                // or "10:00 to 12:00"; the date text is built the same way.
                FilterAdapter.flag = false;
                String date = FilterAdapter.toDateText.isEmpty() ? FilterAdapter.fromDateText :
                        FilterAdapter.fromDateText + " to " + FilterAdapter.toDateText;
                String time = FilterAdapter.toTimeText.isEmpty() ? FilterAdapter.fromTimeText :
                        FilterAdapter.fromTimeText + " to " + FilterAdapter.toTimeText;
                // The DateTime entry is added last, after the user's own selections. A price
                // slider counts only once moved off 0, which means any value.
                if (type.equals("deal") && !subType.equals("PT Sessions")
                        && !subType.equals("Gym Pass") && !subType.equals("Subscriptions"))
                    FilterAdapter.checkedFilters.add("DateTime - " + date + " - " + time);
                else if (type.equals("deal") && subType.equals("Gym Pass") && FilterAdapter.daySeekBar.getProgress() > 0)
                    FilterAdapter.checkedFilters.add("Day Pass Value");
                else if (type.equals("deal") && subType.equals("Subscriptions") && FilterAdapter.monthSeekBar.getProgress() > 0)
                    FilterAdapter.checkedFilters.add("Monthly Value");
                // An empty selection leaves the screen open; otherwise the lists are rebuilt
                // before returning.
                if (FilterAdapter.checkedFilters.isEmpty())
                    Toast.makeText(FilterActivity.this,
                            "Please select filter to apply", Toast.LENGTH_LONG).show();
                else {
                    filter();
                    onBackPressed();
                }
            }
        });

        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing ignores checkedFilters; it points the shared list back at the backup
                // list and rebuilds the calling screen's adapter over it.
                FilterAdapter.flag = true;
                if (type.equals("event")) {
                    Firebase.eventList = Firebase.eventListBackup;
                    venealList = Firebase.eventListBackup;
                    EventsActivity.venealAdapter = new VenealAdapter(venealList,
                            "event", true);
                    EventsActivity.recyclerView.setLayoutManager(EventsActivity.gridLayoutManager);
                    EventsActivity.recyclerView.setAdapter(EventsActivity.venealAdapter);
                    EventsActivity.venealAdapter.notifyDataSetChanged();
                } else {
                    Firebase.dealList = Firebase.dealListBackup;
                    venealList = Firebase.dealListBackup;
                    // The third adapter argument is true for events and PT Sessions and false for
                    // other deals, the same choice applyFilter makes.
                    if (!subType.equals("PT Sessions"))
                        DealsListActivity.venealAdapter = new VenealAdapter(venealList,
                                "deal", false);
                    else
                        DealsListActivity.venealAdapter = new VenealAdapter(venealList,
                                "deal", true);
                    DealsListActivity.recyclerView.setLayoutManager(DealsListActivity.linearLayoutManager);
                    DealsListActivity.recyclerView.setAdapter(DealsListActivity.venealAdapter);
                    DealsListActivity.venealAdapter.notifyDataSetChanged();
                }
                onBackPressed();
            }
        });
    }

    /**
     * Splits each chosen entry into a name and a value and runs applyFilter once per entry,
     * starting from an empty result.
     */
    public void filter() {
        // The slider placeholders added on apply get the slider position as their value here; for
        // example, progress 40 gives "Day Pass Value - 40". remove returns false when no
        // placeholder is present, so nothing is added then.
        if (FilterAdapter.checkedFilters.remove("Day Pass Value"))
            FilterAdapter.checkedFilters.add("Day Pass Value - " +
                    FilterAdapter.daySeekBar.getProgress());
        if (FilterAdapter.checkedFilters.remove("Monthly Value"))
            FilterAdapter.checkedFilters.add("Monthly Value - " +
                    FilterAdapter.monthSeekBar.getProgress());
        // These must be reset before the loop, since applyFilter adds to them and publishes only
        // when counter reaches the entry count.
        counter = 0;
        venealList = new ArrayList<>();
        indices = new ArrayList<>();
        for (String string : FilterAdapter.checkedFilters) {
            // Entries have the form "Name - value": the name is the text before the first " - "
            // and the value all the text after it, so a value may hold hyphens ("Al-Quwaira").
            // For example, "DateTime - 01/02/2020 to 05/02/2020 - 10:00 to 12:00" gives the value
            // "01/02/2020 to 05/02/2020 - 10:00 to 12:00".
            String type = string.split(" - ", 2)[0].trim();
            String value = string.split(" - ", 2)[1].trim();
            applyFilter(type, value);
        }
    }

    /**
     * Adds the position of each unfiltered item that matches one entry. Category, sub category,
     * location and gender need an exact match; the other text groups use a substring match, so the
     * value "Pool" matches the features "Pool, Sauna". An entry whose name matches no branch adds
     * nothing.
     */
    public void applyFilter(String filterType, String value) {
        counter++;
        for (int i = 0; i < venealsFiltersBackup.size(); i++) {
            Veneal veneal = venealsFiltersBackup.get(i);
            if (filterType.equals("Category")) {
                if (veneal.getMainType() != null && veneal.getMainType().equals(value))
                    indices.add(i);
            } else if (filterType.equals("Sub Category")) {
                if (veneal.getSubType() != null && veneal.getSubType().equals(value))
                    indices.add(i);
            } else if (filterType.equals("Location")) {
                if (veneal.getLocation() != null && veneal.getLocation().getName() != null &&
                        veneal.getLocation().getName().equals(value))
                    indices.add(i);
            } else if (filterType.equals("Available Features")) {
                // PT Sessions keep their features on the provider, other kinds on the item itself.
                if (type.equals("deal") && subType.equals("PT Sessions")) {
                    if (!Utility.isEmptyOrNull(veneal.getProvider().getFeatures()) &&
                            veneal.getProvider().getFeatures().contains(value))
                        indices.add(i);
                } else {
                    if (!Utility.isEmptyOrNull(veneal.getFeatures()) &&
                            veneal.getFeatures().contains(value))
                        indices.add(i);
                }
            } else if (filterType.equals("Gender")) {
                if (!Utility.isEmptyOrNull(veneal.getProvider().getGender()) &&
                        veneal.getProvider().getGender().equals(value))
                    indices.add(i);
            } else if (filterType.equals("Spoken Language")) {
                if (!Utility.isEmptyOrNull(veneal.getProvider().getLanguages()) &&
                        veneal.getProvider().getLanguages().contains(value))
                    indices.add(i);
            } else if (filterType.equals("Years of experience")) {
                if (!Utility.isEmptyOrNull(veneal.getProvider().getExperience()) &&
                        veneal.getProvider().getExperience().contains(value))
                    indices.add(i);
            } else if (filterType.equals("Qualifications")) {
                if (!Utility.isEmptyOrNull(veneal.getProvider().getQualifications()) &&
                        veneal.getProvider().getQualifications().contains(value))
                    indices.add(i);
            } else if (filterType.equals("Package Type")) {
                if (!Utility.isEmptyOrNull(veneal.getPackageType()) &&
                        veneal.getPackageType().contains(value) )
                    indices.add(i);
            } else if (filterType.equals("Day Pass Value")) {
                // Only day packages priced at or below the slider value pass; with the value "15",
                // a price of 12.5 passes and 20 does not.
                if (!Utility.isEmptyOrNull(veneal.getPackageType()) &&
                        veneal.getPackageType().contains("Day") && veneal.getPrice() <=
                        Double.parseDouble(value))
                    indices.add(i);
            } else if (filterType.equals("Monthly Value")) {
                // Monthly and yearly packages both count, with the same price cap as the day pass.
                if (!Utility.isEmptyOrNull(veneal.getPackageType()) &&
                        (veneal.getPackageType().contains("Month") || veneal.getPackageType()
                        .contains("Year")) && veneal.getPrice() <= Double.parseDouble(value))
                    indices.add(i);
            }
        }
        // Only the last call publishes, once every entry has added its matches, and an item kept
        // by any entry stays. For example, matches 0 and 2 from one entry and 2 and 3 from another
        // give 0, 2, 2, 3, which is deduplicated in first-seen order to 0, 2, 3 and reversed to 3,
        // 2, 0.
        if (counter == FilterAdapter.checkedFilters.size()) {
            Set<Integer> set = new LinkedHashSet<>(indices);
            indices = new ArrayList<>(set);
            Collections.reverse(indices);
            for (int index : indices)
                venealList.add(venealsFiltersBackup.get(index));
            if (type.equals("event"))
                Firebase.eventList = venealList;
            else {
                // Set before the Fitness Classes pass because that pass may move venealList to a
                // new list, which is why the list is stored again once the pass ends.
                Firebase.dealList = venealList;
                // For Fitness Classes a date and time pass narrows the list further; value here is
                // the value of the last entry applied, the DateTime one added on apply.
                if (subType.equals("Fitness Classes")) {
                    // The DateTime entry adds no index above, so when it is the only entry the
                    // pooled result is empty; starting from a copy of every item lets the pass
                    // below do all the filtering.
                    if (FilterAdapter.checkedFilters.size() == 1 &&
                            FilterAdapter.checkedFilters.get(0).contains("DateTime")) {
                        venealList = new ArrayList<>();
                        for (Veneal v : venealsFiltersBackup)
                            venealList.add(v);
                    }
                    for (int i = 0; i < venealList.size(); i++) {
                        Veneal veneal = venealList.get(i);
                        // The text before the first hyphen is the date range and the text after it
                        // is the time range; dates in dd/MM/yyyy form contain no hyphens.
                        String date = value.split("-", -1)[0];
                        String time = value.split("-", -1)[1];
                        String dateFrom, dateTo, timeFrom, timeTo, eventDateFrom, eventDateTo,
                                eventTimeFrom, eventTimeTo;
                        // With a single date, the range ends at the item's own date, so only the
                        // start bound limits it, falling back to Utility.getDateOnly when the item
                        // has no date; for example, "03/04/2021" with an item on 10/04/2021 gives
                        // 03/04/2021 to 10/04/2021.
                        if (date.contains("to")) {
                            dateFrom = date.split("to")[0].trim();
                            dateTo = date.split("to")[1].trim();
                        } else {
                            dateFrom = date.trim();
                            dateTo = !Utility.isEmptyOrNull(veneal.getDate()) ? veneal.getDate() :
                                    Utility.getDateOnly();
                        }
                        // A single time likewise ends at the item's end time, the part after the
                        // hyphen in a time such as "18:00 - 19:00", or at Utility.getTimeOnly when
                        // it has none.
                        if (time.contains("to")) {
                            timeFrom = time.split("to")[0].trim();
                            timeTo = time.split("to")[1].trim();
                        } else {
                            timeFrom = time.trim();
                            timeTo = !Utility.isEmptyOrNull(veneal.getTime()) &&
                                    veneal.getTime().contains("-") ? veneal.getTime()
                                    .split("-")[1].trim() : Utility.getTimeOnly();
                        }
                        // An item spans one date, and its start and end times come from its own
                        // "start - end" time, or the Utility fallbacks when it is missing; a time
                        // without a hyphen is used as the start only.
                        eventDateFrom = !Utility.isEmptyOrNull(veneal.getDate()) ? veneal.getDate() :
                                Utility.getDateOnly();
                        eventDateTo = !Utility.isEmptyOrNull(veneal.getDate()) ? veneal.getDate() :
                                Utility.getDateOnly();
                        eventTimeFrom = !Utility.isEmptyOrNull(veneal.getTime()) ?
                                (veneal.getTime().contains("-") ? veneal.getTime()
                                        .split("-")[0].trim() : veneal.getTime()) :
                                Utility.getTimeOnly();
                        eventTimeTo = !Utility.isEmptyOrNull(veneal.getTime()) &&
                                veneal.getTime().contains("-") ?
                                veneal.getTime().split("-")[1].trim() :
                                Utility.getTimeOnly();
                        // An item whose dates or times fail to parse stays in the list.
                        try {
                            // Each bound joins date and time into one "dd/MM/yyyy - HH:mm" text,
                            // so comparisons use date and time together rather than the time of
                            // day alone.
                            Date dateTimeFrom = new SimpleDateFormat("dd/MM/yyyy - HH:mm",
                                    Locale.US).parse(dateFrom + " - " + timeFrom);
                            Date dateTimeTo = new SimpleDateFormat("dd/MM/yyyy - HH:mm",
                                    Locale.US).parse(dateTo + " - " + timeTo);
                            Date eventDateTimeFrom = new SimpleDateFormat("dd/MM/yyyy - HH:mm",
                                    Locale.US).parse(eventDateFrom + " - " + eventTimeFrom);
                            Date eventDateTimeTo = new SimpleDateFormat("dd/MM/yyyy - HH:mm",
                                    Locale.US).parse(eventDateTo + " - " + eventTimeTo);
                            // Keeps an item only when its whole span lies inside the chosen range.
                            // For example, the range 01/02/2020 10:00 to 05/02/2020 12:00 keeps an
                            // item on 03/02/2020 from 18:00 to 19:00, but drops one on 05/02/2020
                            // from 11:00 to 13:00, since 13:00 ends after 12:00.
                            if (dateTimeFrom.compareTo(eventDateTimeFrom) > 0 ||
                                    dateTimeTo.compareTo(eventDateTimeTo) < 0) {
                                venealList.remove(i);
                                // the next item has moved into this position
                                i--;
                            }
                        } catch (ParseException ignored) {

                        }
                    }
                    Firebase.dealList = venealList;
                }
            }
            // An empty result hides the calling screen's list views and shows its image view
            // instead.
            if (venealList.isEmpty()) {
                if (type.equals("event")) {
                    EventsActivity.recyclerView.setVisibility(View.GONE);
                    EventsActivity.linearLayout.setVisibility(View.GONE);
                    EventsActivity.listView.setVisibility(View.GONE);
                    EventsActivity.imageView.setVisibility(View.VISIBLE);
                    EventsActivity.floatingActionButton.hide();
                } else {
                    DealsListActivity.recyclerView.setVisibility(View.GONE);
                    DealsListActivity.linearLayout.setVisibility(View.GONE);
                    DealsListActivity.imageView.setVisibility(View.VISIBLE);
                    DealsListActivity.floatingActionButton.hide();
                }
            } else {
                // Otherwise a new adapter over the result replaces the old one; events use the
                // grid layout manager and deals the linear one.
                if (type.equals("event")) {
                    EventsActivity.recyclerView.setVisibility(View.VISIBLE);
                    EventsActivity.linearLayout.setVisibility(View.VISIBLE);
                    EventsActivity.listView.setVisibility(View.GONE);
                    EventsActivity.imageView.setVisibility(View.GONE);
                    EventsActivity.venealAdapter = new VenealAdapter(venealList, "event",
                            true);
                    EventsActivity.recyclerView.setLayoutManager(EventsActivity.gridLayoutManager);
                    EventsActivity.recyclerView.setAdapter(EventsActivity.venealAdapter);
                    EventsActivity.venealAdapter.notifyDataSetChanged();
                } else {
                    DealsListActivity.recyclerView.setVisibility(View.VISIBLE);
                    DealsListActivity.linearLayout.setVisibility(View.VISIBLE);
                    DealsListActivity.imageView.setVisibility(View.GONE);
                    if (!subType.equals("PT Sessions"))
                        DealsListActivity.venealAdapter = new VenealAdapter(venealList,
                                "deal", false);
                    else
                        DealsListActivity.venealAdapter = new VenealAdapter(venealList,
                                "deal", true);
                    DealsListActivity.recyclerView.setLayoutManager(DealsListActivity.linearLayoutManager);
                    DealsListActivity.recyclerView.setAdapter(DealsListActivity.venealAdapter);
                    DealsListActivity.venealAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Counts how often each trimmed value appears, in first-seen order; "Gym, Pool, Gym" gives Gym
     * 2 and Pool 1. An empty string gives the single key "" with count 1, which onCreate uses to
     * skip empty groups.
     */
    public HashMap<String, Integer> getHashMap(String s) {
        // Normalising the separator lets a plain split on commas work, with trim catching any
        // spaces left over.
        s = s.replaceAll(", ", ",");
        LinkedHashMap<String, Integer> linkedHashMap = new LinkedHashMap<>();
        for (String string : s.split(",")) {
            Integer integer = linkedHashMap.get(string.trim());
            linkedHashMap.put(string.trim(), (integer == null) ? 1 : integer + 1);
        }
        return linkedHashMap;
    }
}
