/*
 * Builds the search results a RecyclerView shows for one sortType, drawing on
 * Firebase.searchResult, Firebase.categories and the value in FilterDialogDetails.selected. The
 * constructor sets the static allSearchResult, which is the only list binding and counting read.
 * The four field filters narrow whatever list an earlier construction left there, so the order in
 * which adapters are created decides what remains. "Category" swaps Firebase.searchResult for the
 * selected category's list, and "Distance" shows a sorted copy of the entries with nonzero
 * latitude. Any other type sorts Firebase.searchResult in place. Tapping a row opens
 * ExploreActivity with the entry's id and lowercased type and hides the soft keyboard.
 */
package dorledor.apptive.jo.Explore.Adapters;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Explore.Activities.ExploreMainActivity;
import dorledor.apptive.jo.Explore.Dialogs.FilterDialogDetails;
import dorledor.apptive.jo.Objects.Search;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Views.Holders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchExploreAdapterDetails extends RecyclerView.Adapter<Holders.ExploreHolderAnas> {

    /**
     * Static, so every instance reads this one list; constructing a new adapter changes what rows
     * bound by an older instance show.
     */
    public static ArrayList<Search> allSearchResult;
    String sortType;

    public SearchExploreAdapterDetails(final String sortType) {
        this.sortType = sortType;

        ArrayList<Search> searchResult2 = new ArrayList<>();

        // Runs over Firebase.searchResult before the "Category" branch can replace it. Each
        // location is read with no null check, so an entry without a location throws here.
        for (Search search : Firebase.searchResult) {
            // A latitude of exactly 0 is treated as having no position, and the entry is left out
            // of the copy.
            if (search.getLocation().getLatitude() != 0)
            searchResult2.add(search);
        }

        if (sortType.equals("Category")) {
            // Replaces the shared Firebase.searchResult with the map value for the selected key,
            // so later readers of Firebase.searchResult see the category list too.
            Firebase.searchResult = (ArrayList) Firebase.categories.get(FilterDialogDetails.selected);
        } else if(sortType.equals("City")){

            // Filters a copy of the list an earlier construction left in allSearchResult, so that
            // list must already be non-null. After a removal the index steps back so the entry
            // shifted into slot a is checked as well. An exception, such as one from a null field,
            // drops that entry as well.
            allSearchResult = new ArrayList<>(allSearchResult);
            for (int a=0; a<allSearchResult.size(); a++) {

                try {
                    if (!allSearchResult.get(a).getLocation().getName().equals(FilterDialogDetails.selected) ){
                        allSearchResult.remove(a);
                        a--;
                    }
                }catch (Exception e) {
                    allSearchResult.remove(a);
                    a--;
                }
            }
        } else if(sortType.equals("Experience")){

            // The same filter, on a copy, by experience.
            allSearchResult = new ArrayList<>(allSearchResult);
            for (int a=0; a<allSearchResult.size(); a++) {

                try {
                    if (!allSearchResult.get(a).getExperience().equals(FilterDialogDetails.selected) ){
                        allSearchResult.remove(a);
                        a--;
                    }
                }catch (Exception e) {
                    allSearchResult.remove(a);
                    a--;
                }
            }
        } else if(sortType.equals("Gender")){

            // The same filter, on a copy, by gender.
            allSearchResult = new ArrayList<>(allSearchResult);
            for (int a=0; a<allSearchResult.size(); a++) {

                try {
                    if (!allSearchResult.get(a).getGender().equals(FilterDialogDetails.selected) ){
                        allSearchResult.remove(a);
                        a--;
                    }
                }catch (Exception e) {
                    allSearchResult.remove(a);
                    a--;
                }
            }
        } else if(sortType.equals("Language")) {
            // The same filter, on a copy, by language.
            allSearchResult = new ArrayList<>(allSearchResult);
            for (int a=0; a<allSearchResult.size(); a++) {

                try {
                    if (!allSearchResult.get(a).getLanguage().equals(FilterDialogDetails.selected) ){
                        allSearchResult.remove(a);
                        a--;
                    }
                }catch (Exception e) {
                    allSearchResult.remove(a);
                    a--;
                }
            }
        } else if(!sortType.equals("Distance")){
            // Sorts the shared Firebase.searchResult in place, so anything else holding that list
            // sees the new order.
            Collections.sort(Firebase.searchResult, new Comparator<Search>() {
                public int compare(Search one, Search other) {

                    // "A - Z" compares lowercased names. "Top Rated" compares rating as text and
                    // the default compares review count as a number, with other before one so the
                    // higher value comes first: "4.5" precedes "3.0".
                    return sortType.equals("A - Z") ? one.getName().toLowerCase().compareTo(other.getName().toLowerCase())
                            : sortType.equals("Top Rated") ? ((other.getRating() + "").compareTo((one.getRating() + "") ))
                            : Integer.compare(other.getReviews(), one.getReviews());
                }
            });
        }

        // Distance from ExploreMainActivity.latitude/longitude, sorted on the copy without
        // zero-latitude entries. The comparison uses the distances in metres, nearest first.
        if (sortType.equals("Distance")) {
            Collections.sort(searchResult2, new Comparator<Search>() {
                public int compare(Search one, Search other) {

                    // The origin is rebuilt from ExploreMainActivity's static position on every
                    // comparison, so it reflects that position when sorting runs.
                    Location locationA = new Location("1");
                    locationA.setLatitude(ExploreMainActivity.latitude);
                    locationA.setLongitude(ExploreMainActivity.longitude);

                    Location locationB = new Location("2");
                    locationB.setLatitude(one.getLocation().getLatitude());
                    locationB.setLongitude(one.getLocation().getLongitude());

                    float distanceA = locationA.distanceTo(locationB);

                    Location locationC = new Location("2");
                    locationC.setLatitude(other.getLocation().getLatitude());
                    locationC.setLongitude(other.getLocation().getLongitude());

                    float distanceB = locationA.distanceTo(locationC);

                    return Float.compare(distanceA, distanceB);

                }
            });
        }

        // "Distance" shows the filtered copy and the field filters keep their filtered copy. Every
        // other type shows Firebase.searchResult itself, not a copy.
        if (!sortType.equals("Distance")){
            if (!sortType.equals("City") && !sortType.equals("Experience") && !sortType.equals("Gender") && !sortType.equals("Language"))
                allSearchResult = Firebase.searchResult;
        }else{
            allSearchResult = searchResult2;
        }

    }

    @Override
    public Holders.ExploreHolderAnas onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_explore_anas, parent, false);
        return new Holders.ExploreHolderAnas(view);
    }

    @Override
    public void onBindViewHolder(final Holders.ExploreHolderAnas holder, final int position) {

        // All fields are read from the static list at bind time, not from a list owned by this
        // instance.
        Glide.with(holder.imageView.getContext()).load(allSearchResult.get(position).getImage()).dontAnimate().placeholder(R.drawable.placeholder_image).into(holder.imageView);
        holder.name.setText(allSearchResult.get(position).getName());
        holder.location.setText(allSearchResult.get(position).getLocation().getName());
        holder.ratingBar.setRating(allSearchResult.get(position).getRating());

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.relativeLayout.getContext(), ExploreActivity.class);
                // Read when the tap happens with the position captured at bind, so the id and type
                // come from whatever entry sits there at that moment.
                intent.putExtra("id", allSearchResult.get(position).getId());
                intent.putExtra("type", allSearchResult.get(position).getType().toLowerCase());
                holder.relativeLayout.getContext().startActivity(intent);
                // The keyboard is hidden using the tapped view's window token right after the
                // activity start is requested.
                InputMethodManager imm = (InputMethodManager) holder.relativeLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

    }

    @Override
    public int getItemCount() {
        return allSearchResult.size();
    }

}
