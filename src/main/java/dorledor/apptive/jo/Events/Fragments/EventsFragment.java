/*
 * Inflates the events screen, publishes its progress bar and list view in static fields, then asks
 * Firebase to load the events screen, which can reach those views only through these fields. On
 * destroy, each field is cleared only if it still refers to this instance's view.
 */
package dorledor.apptive.jo.Events.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;

public class EventsFragment extends Fragment {

    /**
     * These static fields are set before getEventsScreen() is called, they are replaced
     * whenever the view is recreated, and they are cleared when the view is destroyed.
     */
    public static ProgressBar progressBar;
    public static ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_events, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        listView = view.findViewById(R.id.listView);

        Firebase.getInstance().getEventsScreen();

        return view;
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null) {
            // A field is cleared only if it still holds this view's widget, so a newer instance
            // that has already replaced it keeps its own views.
            if (progressBar == view.findViewById(R.id.progressBar)) {
                progressBar = null;
            }
            if (listView == view.findViewById(R.id.listView)) {
                listView = null;
            }
        }
        super.onDestroyView();
    }
}
