/*
 * Inflates a recycler-view layout and asks the Firebase singleton to load the trainer or place
 * that ExploreActivity's static type and id select. The fragment attaches no adapter itself; it
 * exposes its RecyclerView through a static field that is reassigned on every view creation.
 */
package dorledor.apptive.jo.Explore.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;

public class DetailsFragment extends Fragment {

    public static RecyclerView recyclerView;

    public DetailsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        Firebase firebase = Firebase.getInstance();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Anything that is not a trainer is loaded as a place
        if (ExploreActivity.type.equals("trainer")) {
            firebase.getTrainer(ExploreActivity.id, null);
        } else {
            // Needs a non-null arguments bundle here; the "trainer" check above is case-sensitive,
            // and a null ExploreActivity.type throws before either branch runs.
            firebase.getPlace(ExploreActivity.id, getArguments().getString("activityType"), null);
        }
        return view;
    }
}
