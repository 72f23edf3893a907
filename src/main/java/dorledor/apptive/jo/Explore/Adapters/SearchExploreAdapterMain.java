/*
 * Orders the explore snippets in Firebase.snippetsResults for a RecyclerView and binds each one's
 * logo, name, location name and rating. "A - Z" sorts the shared list in place by lowercased name,
 * and every other type sorts the copy of located snippets by distance from
 * ExploreMainActivity.latitude and longitude. The static allSnippetsResults receives the sorted
 * copy only for "Distance" and the shared list for every other type, including types whose sort
 * only touched the copy. Tapping a row opens ExploreActivity with the snippet's id and lowercased
 * type, then hides the soft keyboard.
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
import dorledor.apptive.jo.Objects.Snippet;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Views.Holders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchExploreAdapterMain extends RecyclerView.Adapter<Holders.ExploreHolder> {

    /**
     * Static, so every instance binds from this one list and each new construction replaces it for
     * all of them.
     */
    public static ArrayList<Snippet> allSnippetsResults;
    String sortType;

    public SearchExploreAdapterMain(final String sortType) {
        this.sortType = sortType;

        // Copy that keeps only snippets with a location whose latitude is not 0. It is shown only for "Distance".
        ArrayList<Snippet> snippetsResults2 = new ArrayList<>();

        for (Snippet snippet : Firebase.snippetsResults) {
            // The null check comes before the latitude read, so the copy never holds a null
            // location, which the distance comparator reads unchecked.
            if (snippet.getLocation() != null && snippet.getLocation().getLatitude() != 0) {
                snippetsResults2.add(snippet);
            }
        }


        if (sortType.equals("A - Z")) {
            // Sorts the shared list itself, and every snippet's name must be non-null for
            // toLowerCase to work.
            Collections.sort(Firebase.snippetsResults, new Comparator<Snippet>() {
                public int compare(Snippet one, Snippet other) {

                    return one.getName().toLowerCase().compareTo(other.getName().toLowerCase());

                }
            });
        } else {
            // Runs for every type other than "A - Z", even when the copy is not the list that ends
            // up shown.
            Collections.sort(snippetsResults2, new Comparator<Snippet>() {
                public int compare(Snippet one, Snippet other) {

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

                    // Distances are in metres, nearest first: a snippet 800 m away sorts before
                    // one 2300 m away because Float.compare(800, 2300) is negative.
                    return Float.compare(distanceA, distanceB);

                }
            });
        }
        // Only the exact text "Distance" shows the copy; any other type shows
        // Firebase.snippetsResults in its current order.
        if (!sortType.equals("Distance")) {
            allSnippetsResults = Firebase.snippetsResults;
        } else {
            allSnippetsResults = snippetsResults2;
        }

    }

    @Override
    public Holders.ExploreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_explore_anas, parent, false);
        return new Holders.ExploreHolder(view);
    }

    @Override
    public void onBindViewHolder(final Holders.ExploreHolder holder, final int position) {

        Glide.with(holder.imageView.getContext()).load(allSnippetsResults.get(position).getLogo()).dontAnimate().placeholder(R.drawable.placeholder_image).into(holder.imageView);
        holder.name.setText(allSnippetsResults.get(position).getName());
        // The shared list can hold snippets without a location, unlike the copy, so a null
        // location shows as empty text.
        holder.location.setText(allSnippetsResults.get(position).getLocation() == null ? "" : allSnippetsResults.get(position).getLocation().getName());
        holder.ratingBar.setRating(allSnippetsResults.get(position).getRating());

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.relativeLayout.getContext(), ExploreActivity.class);
                // Read from the static list at tap time using the position captured at bind.
                intent.putExtra("id", allSnippetsResults.get(position).getId());
                intent.putExtra("type", allSnippetsResults.get(position).getType().toLowerCase());
                holder.relativeLayout.getContext().startActivity(intent);
                InputMethodManager imm = (InputMethodManager) holder.relativeLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

    }

    @Override
    public int getItemCount() {
        return allSnippetsResults.size();
    }

}
