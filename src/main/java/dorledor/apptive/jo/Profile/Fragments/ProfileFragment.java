/*
 * Inflates the shared recycler layout, exposes its list and progress bar through static fields,
 * and calls Firebase.getUser with ProfileActivity.id.
 */
package dorledor.apptive.jo.Profile.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;

/**
 * Profile details tab. Firebase.getUser builds ProfileAdapter into the static recyclerView; this
 * fragment makes that first full load for the profile ProfileActivity shows.
 */
public class ProfileFragment extends Fragment {

    public static RecyclerView recyclerView;
    public static ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        // Both statics are set before getUser runs, so the load finds this fragment's views; each
        // new view replaces the ones from an earlier fragment.
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);

        // EditProfileDialog makes the same call to rebuild this list after flipping editFlag.
        Firebase.getInstance().getUser(ProfileActivity.id, null);

        return view;
    }
}
