/*
 * Binds the shared Firebase.list to explore cards and holds the static search, sort and filter
 * routines that rebuild that list. Search reads Firebase.listSnippetsBackup and filter reads
 * Firebase.listBackup, while sort reorders whatever Firebase.list currently holds. Sort and filter
 * also rebuild ExploreListActivity.locationsList and reset its gallery adapter; search and the
 * constructor switch the empty-state views through isEmpty. filter and applyFilter share the
 * static indices and counter, so filter must run first to reset them.
 */
package dorledor.apptive.jo.Explore.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Explore.Activities.ExploreListActivity;
import dorledor.apptive.jo.Objects.Snippet;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.FilterAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import dorledor.apptive.jo.Views.Holders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ExploreAdapter extends RecyclerView.Adapter<Holders.ExploreHolder> {

    /**
     * Backup positions matched by the last search or filter pass. search and filter reset it, and
     * applyFilter appends to it.
     */
    public static ArrayList<Integer> indices;
    /**
     * Counts applyFilter calls since filter last reset it; the result list is built only when this
     * count equals the number of checked filters.
     */
    public static int counter;
    public ExploreAdapter() {
        // Shows the empty-state image right away if Firebase.list is already empty.
        isEmpty();
    }

    @Override
    public Holders.ExploreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_explore_anas, parent, false);
        return new Holders.ExploreHolder(view);
    }

    @Override
    public void onBindViewHolder(final Holders.ExploreHolder holder, final int position) {
        Glide.with(holder.imageView.getContext()).
                load(Firebase.list.get(position).getLogo()).
                dontAnimate().
                placeholder(R.drawable.placeholder_image).
                into(holder.imageView);

        holder.name.setText(Firebase.list.get(position).getName());
        // A snippet with no location shows an empty string instead of failing.
        holder.location.setText(Firebase.list.get(position).getLocation() == null ? "" : Firebase.list.get(position).getLocation().getName());
        holder.ratingBar.setRating(Firebase.list.get(position).getRating());

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.relativeLayout.getContext(), ExploreActivity.class);
                // Reads the item at the bound position; its type is lower-cased before it is
                // passed on.
                intent.putExtra("id", Firebase.list.get(position).getId());
                intent.putExtra("type", Firebase.list.get(position).getType().toLowerCase());
                holder.relativeLayout.getContext().startActivity(intent);

                InputMethodManager imm =(InputMethodManager)holder.relativeLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides any open soft keyboard after the detail screen is launched.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size comes from the static list, so any routine that replaces Firebase.list must be
        // followed by notifyDataSetChanged before the next layout.
        return Firebase.list.size();
    }

    // Method used to search using the search bar
    public static void search(String query) {
        Firebase.list = new ArrayList<>();
        indices = new ArrayList<>();

        // Loop for the search input
        for(int x = 0; x < Firebase.listSnippetsBackup.size(); x++) {
            Snippet snippet = Firebase.listSnippetsBackup.get(x);
            if(snippet.getName().toLowerCase().contains(query.toLowerCase())) {
                indices.add(x);
            }
        }

        // Reversed, so results come out in reverse backup order: matches at 0 and 2 of [A, B, C]
        // give [C, A].
        Collections.reverse(indices);

        // Loop to create the search list
        for(int x : indices)
            Firebase.list.add(Firebase.listSnippetsBackup.get(x));

        // Checks if the list is empty or not
        isEmpty();
    }

    // Method used to sort stuff
    public static void sort(final String sortType) {

        // Price sort drops items priced 0. If every item is priced 0, the list is kept whole.
        if(sortType.contains("Price")) {
            ArrayList<Snippet> list = new ArrayList<>();
            for (Snippet snippet : Firebase.list)
                if (snippet.getPrice() != 0)
                    list.add(snippet);
            if (!list.isEmpty())
                Firebase.list = list;
        }

        // Method that indicates the method of sort
        if(!sortType.equals("Distance")) {
            // Rating and reviews are compared as numbers, highest first; price lowest first.
            // Names are compared ascending, ignoring case.
            Collections.sort(Firebase.list, new Comparator<Snippet>() {
                @Override
                public int compare(final Snippet object1, final Snippet object2) {

                    // Sort using A-Z
                    if (sortType.equals("A - Z"))
                        return object1.getName().toLowerCase().compareTo(object2.getName().toLowerCase());

                        // Sort using Star Rating
                    else if (sortType.equals("Star Rating"))
                        return Float.compare(object2.getRating(), object1.getRating());

                        // Sort using Popularity
                    else if (sortType.equals("Popularity"))
                        return Integer.compare(object2.getReviews(), object1.getReviews());

                    // Sort using Price
                    else
                        return Float.compare(object1.getPrice(), object2.getPrice());
                }
            });
        } else {
            // Distance sort keeps only snippets whose location Utility.isEmptyOrNull reports as
            // present. If none has one, the list is left as it is.
            ArrayList<Snippet> list = new ArrayList<>();
            for(Snippet snippet : Firebase.list)
                if(!Utility.isEmptyOrNull(snippet.getLocation()))
                    list.add(snippet);
            if(!list.isEmpty())
                Firebase.list = list;
            Collections.sort(Firebase.list, new Comparator<Snippet>() {
                @Override
                public int compare(Snippet o1, Snippet o2) {
                    // Distances are in metres from the stored user coordinates to each snippet,
                    // nearer first, and both are recomputed on every comparison.
                    android.location.Location loc1 = new android.location.Location("1");
                    loc1.setLatitude(ExploreListActivity.latitude);
                    loc1.setLongitude(ExploreListActivity.longitude);
                    android.location.Location loc2 = new android.location.Location("2");
                    loc2.setLatitude(o1.getLocation().getLatitude());
                    loc2.setLongitude(o1.getLocation().getLongitude());
                    float distance1 = loc1.distanceTo(loc2);
                    loc2 = new android.location.Location("2");
                    loc2.setLatitude(o2.getLocation().getLatitude());
                    loc2.setLongitude(o2.getLocation().getLongitude());
                    float distance2 = loc1.distanceTo(loc2);
                    return Float.compare(distance1, distance2);
                }
            });
        }

        // Map markers follow the new order and skip snippets with no location; a fresh
        // GalleryAdapter makes the gallery pick up the new list.
        ExploreListActivity.locationsList = new ArrayList<>();
        for(int x = 0; x < Firebase.list.size(); x++)
            if(!Utility.isEmptyOrNull(Firebase.list.get(x) .getLocation()))
                ExploreListActivity.locationsList.add(Firebase.list.get(x));
        ExploreListActivity.gallery.setAdapter(new GalleryAdapter(ExploreListActivity.context));
    }

    // Method that filters the list
    public static void filter() {
        // With no checked filters the loop never runs, so Firebase.list stays empty and the
        // gallery is not rebuilt.
        counter = 0;
        Firebase.list = new ArrayList<>();
        indices = new ArrayList<>();

        // Looping through the filters picked
        for(String filter : FilterAdapter.checkedFilters) {
            // Each checked filter has the form "Type - Value". The value is all the text after the
            // first " - ", so it may hold hyphens ("Wi-Fi"); a filter without " - " throws.
            String type = filter.split(" - ", 2)[0].trim();
            String value = filter.split(" - ", 2)[1].trim();

            applyFilter(type, value);
        }
    }

    // Apply filters
    public static void applyFilter(String type, String value) {

        counter++;

        // Loop through all the items
        for (int position = 0; position < Firebase.listBackup.size(); position++) {

            Snippet tempItem = Firebase.listBackup.get(position);

            // Filter's for star rating
            if (type.equals("Star Rating")) {
                // Takes the first word of the value as a whole number, e.g. "4 Stars" gives 4, and
                // matches items whose rating rounds to it: 3.6 matches and 3.4 does not.
                int rating = Integer.parseInt(value.split("\\s+")[0].trim());
                if (Math.round(tempItem.getRating()) == rating)
                    indices.add(position);
            }

            else if(type.equals("City")) {
                // City must match the location name exactly, case included.
                if(tempItem.getLocation() != null && tempItem.getLocation().getName() != null && tempItem.getLocation().getName().equals(value))
                    indices.add(position);
            }

            else if(type.equals("Available Features")) {
                // Features, languages, experience and qualifications match by contains, while
                // gender matches by exact equality.
                if(!Utility.isEmptyOrNull(tempItem.getFeatures()) && tempItem.getFeatures().contains(value))
                    indices.add(position);
            }

            else if(type.equals("Gender")) {
                if(!Utility.isEmptyOrNull(tempItem.getGender()) && tempItem.getGender().equals(value))
                    indices.add(position);
            }

             else if(type.equals("Spoken Language")) {
                if(!Utility.isEmptyOrNull(tempItem.getLanguages()) && tempItem.getLanguages().contains(value))
                    indices.add(position);
            }

            else if(type.equals("Years of experience")) {
                if(!Utility.isEmptyOrNull(tempItem.getExperience()) && tempItem.getExperience().contains(value))
                    indices.add(position);
            }

            else if(type.equals("Qualifications")) {
                if(!Utility.isEmptyOrNull(tempItem.getQualifications()) && tempItem.getQualifications().contains(value))
                    indices.add(position);
            }
        }

        // Making the list
        if(counter == FilterAdapter.checkedFilters.size()) {
            Set<Integer> uniqueValues = new LinkedHashSet<>(indices);
            indices = new ArrayList<>(uniqueValues);
            // Unlike sort, this puts every filtered item into locationsList, with no location
            // check.
            ExploreListActivity.locationsList = new ArrayList<>();

            Collections.reverse(indices);
            for (int x : indices) {
                Firebase.list.add(Firebase.listBackup.get(x));
                ExploreListActivity.locationsList.add(Firebase.listBackup.get(x));
            }
            ExploreListActivity.gallery.setAdapter(new GalleryAdapter(ExploreListActivity.context));
        }
    }

    public static void isEmpty() {
        // Switches between the empty-state image and the list layout.
        if (Firebase.list.isEmpty()) {
            ExploreListActivity.imageView.setVisibility(View.VISIBLE);
            ExploreListActivity.linearLayoutVisibility(false);
        }
        else {
            ExploreListActivity.imageView.setVisibility(View.GONE);
            ExploreListActivity.linearLayoutVisibility(true);
        }
    }
}
