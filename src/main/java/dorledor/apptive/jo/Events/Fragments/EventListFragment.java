package dorledor.apptive.jo.Events.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import dorledor.apptive.jo.Events.Activities.EventsListActivity;
import dorledor.apptive.jo.Home.Dialogs.MyScheduleDialog;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.VenealAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;

import java.util.ArrayList;

/**
 * One day page of EventsListActivity. Arguments: "type" ("events" or "schedule"), "date"
 * ("d/M/yyyy") and, for "schedule", "veneals" (that day's entries). Events are loaded by
 * Firebase.getEvents; schedule entries come with the arguments.
 */
public class EventListFragment extends Fragment {

    /**
     * The empty-state image of the page created last. VenealAdapter shows it for an empty
     * schedule page, so it is set before that adapter is built.
     */
    public static ImageView imageView;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_list, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        imageView = view.findViewById(R.id.imageView);
        progressBar = view.findViewById(R.id.progressBar);

        if (getArguments().getString("type").equals("schedule")) {
            ArrayList<Veneal> veneals = (ArrayList<Veneal>) getArguments().getSerializable("veneals");
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            recyclerView.setAdapter(new VenealAdapter(veneals, "schedule", false));

            // The activity's add button adds an own entry on the day of the page in view.
            EventsListActivity.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyScheduleDialog myScheduleDialog = new MyScheduleDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "add");
                    bundle.putString("date", EventsListActivity.finalDate);
                    myScheduleDialog.setArguments(bundle);
                    myScheduleDialog.show(getActivity().getSupportFragmentManager(), "");
                }
            });
            EventsListActivity.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventsListActivity.addButton.performClick();
                }
            });
        } else {
            Firebase.getInstance().getEvents(getArguments().getString("date"), recyclerView, imageView, progressBar);
        }

        return view;
    }
}
