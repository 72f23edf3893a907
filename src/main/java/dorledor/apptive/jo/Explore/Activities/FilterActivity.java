/*
 * Builds and runs the filter screen for the explore list. onCreate walks every snippet in
 * Firebase.list, joins each attribute's values into a comma-separated string, and getHashMap turns
 * each string into a value-to-count map. Each usable map becomes a Filter group shown through
 * FilterAdapter, followed by count-only entries for men-only and women-only snippets. Apply hands
 * the selections in FilterAdapter.checkedFilters to ExploreAdapter.filter and refreshes the shared
 * explore adapter and map. Clear points Firebase.list back at Firebase.listBackup.
 */
package dorledor.apptive.jo.Explore.Activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dorledor.apptive.jo.Explore.Adapters.ExploreAdapter;
import dorledor.apptive.jo.Explore.Adapters.GalleryAdapter;
import dorledor.apptive.jo.Objects.Filter;
import dorledor.apptive.jo.Objects.Snippet;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Adapters.FilterAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FilterActivity extends RootActivity {
    ExpandableListView expandableListView;
    /**
     * Each String collects values across all snippets as "a, b, c"; an empty string means nothing
     * has been collected yet, so the first value is stored without a leading separator.
     */
    String type, locations = "", availableFeatures = "", stars = "", experiences = "", languages = "", genders = "", qualifications = "";
    ArrayList<Filter> filters;
    /**
     * Set only while null, so it keeps the list built on the first visit across later openings. It
     * is the same object as filters, not a copy, so the men-only and women-only entries added
     * afterwards land in it too.
     */
    public static ArrayList<Filter> filtersBackup;
    TextView textView;
    ImageView imageView;
    Button applyButton, clearButton;
    LinearLayout applyLayout, clearLayout;
    /**
     * men and women count snippets whose feature list contains the "Men only" or "Women only"
     * label.
     */
    int men, women, home, freelance, creditCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));
        // Lower-cased so the later checks against "trainer" and "place" match any casing.
        // getStringExtra returns null when the extra is absent, so the intent must carry "type".
        type = getIntent().getStringExtra("type").toLowerCase();
        textView = findViewById(R.id.textView);
        imageView = findViewById(R.id.imageView);
        expandableListView = findViewById(R.id.expandableListView);
        applyLayout = findViewById(R.id.applyLayout);
        clearLayout = findViewById(R.id.clearLayout);
        applyButton = findViewById(R.id.applyButton);
        clearButton = findViewById(R.id.clearButton);
        textView.setText("Filter");
        imageView.setBackgroundResource(R.drawable.icon_filter);

        men = 0;
        women = 0;
        for (Snippet snippet : Firebase.list) {
            if (!Utility.isEmptyOrNull(snippet.getFeatures())) {
                for (String features : snippet.getFeatures()) {
                    if (availableFeatures.isEmpty()) {
                        availableFeatures = features;
                    } else {
                        availableFeatures += ", " + features;
                    }
                }
                // The gender labels are counted here and then stripped from the joined string so
                // they never appear under Available Features. The three patterns cover the label
                // in the middle or at the end, at the start, and alone.
                if (snippet.getFeatures().contains("Men only")) {
                    men++;
                    availableFeatures = availableFeatures.replaceAll(", Men only", "");
                    availableFeatures = availableFeatures.replaceAll("Men only, ", "");
                    availableFeatures = availableFeatures.replaceAll("Men only", "");
                }
                if (snippet.getFeatures().contains("Women only")) {
                    women++;
                    availableFeatures = availableFeatures.replaceAll(", Women only", "");
                    availableFeatures = availableFeatures.replaceAll("Women only, ", "");
                    availableFeatures = availableFeatures.replaceAll("Women only", "");
                }
            }
            // A rating of 0 is treated as unrated and skipped. Other ratings are rounded, so 4.5
            // counts as 5 and 4.4 counts as 4.
            if (snippet.getRating() != 0) {
                if (stars.isEmpty()) {
                    stars = "" + Math.round(snippet.getRating());
                } else {
                    stars += ", " + Math.round(snippet.getRating());
                }
            }
            // Gender, experience, qualifications and languages are collected only for trainers;
            // other types use only features and stars.
            if (type.equals("trainer")) {
                if (!Utility.isEmptyOrNull(snippet.getGender())) {
                    if (genders.isEmpty()) {
                        genders = snippet.getGender();
                    } else {
                        genders += ", " + snippet.getGender();
                    }
                }
                if (!Utility.isEmptyOrNull(snippet.getExperience())) {
                    if (experiences.isEmpty()) {
                        experiences = snippet.getExperience();
                    } else {
                        experiences += ", " + snippet.getExperience();
                    }
                }
                if (!Utility.isEmptyOrNull(snippet.getQualifications())) {
                    if (qualifications.isEmpty()) {
                        qualifications = snippet.getQualifications();
                    } else {
                        qualifications += ", " + snippet.getQualifications();
                    }
                }
                if (!Utility.isEmptyOrNull(snippet.getLanguages())) {
                    if (languages.isEmpty()) {
                        languages = snippet.getLanguages();
                    } else {
                        languages += ", " + snippet.getLanguages();
                    }
                }
            }
        }

        filters = new ArrayList<>();

        // For stars "5, 4, 5", test is {"5"=2, "4"=1}. Copying keys from 5 down to 1 into a
        // LinkedHashMap lists the highest ratings first. Any rounded value outside 1–5 is dropped.
        HashMap<String, Integer> test = getHashMap(stars);
        LinkedHashMap<String, Integer> ratings = new LinkedHashMap<>();
        if (test.get("5") != null) {
            ratings.put("5 Stars", test.get("5"));
        }
        if (test.get("4") != null) {
            ratings.put("4 Stars", test.get("4"));
        }
        if (test.get("3") != null) {
            ratings.put("3 Stars", test.get("3"));
        }
        if (test.get("2") != null) {
            ratings.put("2 Stars", test.get("2"));
        }
        if (test.get("1") != null) {
            ratings.put("1 Star", test.get("1"));
        }
        if (!ratings.isEmpty()) {
            filters.add(new Filter("Star Rating", ratings));
        }
        if (type.equals("trainer")) {
            // An empty source string gives {""=1}, because splitting "" yields one empty piece. A
            // null lookup for "" therefore means at least one value was collected and no piece is
            // blank.
            if (getHashMap(genders).get("") == null) {
                filters.add(new Filter("Gender", getHashMap(genders)));
            }
            if (getHashMap(experiences).get("") == null) {
                filters.add(new Filter("Years of experience", getHashMap(experiences)));
            }
            if (getHashMap(languages).get("") == null) {
                filters.add(new Filter("Spoken Language", getHashMap(languages)));
            }
            if (getHashMap(qualifications).get("") == null) {
                filters.add(new Filter("Qualifications", getHashMap(qualifications)));
            }
        } else {
            if (getHashMap(availableFeatures).get("") == null) {
                filters.add(new Filter("Available Features", getHashMap(availableFeatures)));
            }
        }

        // Leaves with a toast when there is nothing to show. Women-only counts only for places,
        // because only places get that entry below.
        if (filters.isEmpty() && men == 0 && (women == 0 || !type.equals("place"))) {
            Toast.makeText(this, "No filters found", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }

        if (filtersBackup == null) {
            filtersBackup = filters;
        }

        // Label carries the count, e.g. "Men only - 3"; the empty map gives the entry no children.
        if (men > 0) {
            filters.add(new Filter("Men only - " + men, new HashMap<String, Integer>()));
        }

        if (type.equals("place")) {
            if (women > 0) {
                filters.add(new Filter("Women only - " + women, new HashMap<String, Integer>()));
            }
        }

        expandableListView.setAdapter(new FilterAdapter(this, filters));

        // Both buttons forward to their surrounding layouts, so one click handler serves the
        // button and the layout.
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
                // FilterAdapter.checkedFilters is static; with nothing selected the screen stays
                // open.
                if (FilterAdapter.checkedFilters.isEmpty()) {
                    Toast.makeText(FilterActivity.this, "Please select filter to apply", Toast.LENGTH_LONG).show();
                } else {
                    // Filtering runs first, then the shared adapter and the map in
                    // ExploreListActivity are refreshed to show the reduced list, and only then
                    // does the screen close.
                    ExploreAdapter.filter();
                    Firebase.exploreAdapter.notifyDataSetChanged();
                    ExploreListActivity.updateMap(FilterActivity.this);
                    onBackPressed();
                }
            }
        });

        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reassigns the reference to the backup list rather than copying its contents.
                Firebase.list = Firebase.listBackup;
                Firebase.exploreAdapter.notifyDataSetChanged();
                ExploreListActivity.updateMap(FilterActivity.this);

                ExploreAdapter.isEmpty();
                // The gallery in ExploreListActivity gets a fresh GalleryAdapter built on that
                // activity's static context.
                ExploreListActivity.gallery.setAdapter(new GalleryAdapter(ExploreListActivity.context));
                onBackPressed();
            }
        });
    }

    /**
     * Turns ", " into ",", splits on commas, trims each piece and counts repeats in first-seen
     * order. "Pool, Gym, Pool" gives {Pool=2, Gym=1}, and that order becomes the order of the
     * group's children.
     */
    public HashMap<String, Integer> getHashMap(String object) {
        String string = object;
        string = string.replaceAll(", ", ",");
        String[] ar;
        HashMap<String, Integer> hm = new LinkedHashMap<>();
        Integer count;
        ar = string.split(",");

        for (String temp : ar) {
            count = hm.get(temp.trim());
            if (count == null) {
                count = 0;
            }
            // The pre-increment stores the new count, so a first occurrence is stored as 1.
            hm.put(temp.trim(), ++count);
        }
        return hm;
    }
}
