/*
 * Inflates the shared recycler layout, finds its list, empty-state image and progress bar, and
 * passes all three to Firebase.getNotifications to fill; the fragment holds no notification data
 * itself.
 */
package dorledor.apptive.jo.Profile.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;

/**
 * Own profile's notifications tab, loaded by Firebase.getNotifications. The empty-state image is
 * static because NotificationsAdapter shows it after the last notification goes.
 */
public class NotificationsFragment extends Fragment {

    public static ImageView imageView;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        // Reassigned on every view creation, so the static points at the image of the latest view
        // built.
        imageView = view.findViewById(R.id.imageView);
        progressBar = view.findViewById(R.id.progressBar);

        // Called on each onCreateView, so recreating the tab's view loads the notifications again.
        Firebase.getInstance().getNotifications(recyclerView, imageView, progressBar);

        return view;
    }
}
