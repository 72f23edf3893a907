/*
 * Builds the screen that lists groups loaded with the "unofficial" filter, and wires its controls
 * to dialogs. onCreateView inflates the layout, looks up each view, attaches the click handlers,
 * then asks the shared Firebase instance to fill the RecyclerView, passing the empty-state image
 * and progress bar along with it. The floating action button opens GroupDialog, while the search
 * row and search button both open GroupSearchDialog with type "members". The button is kept in a
 * static field so MyGroupsFragment can start the same create flow by clicking it.
 */
package dorledor.apptive.jo.Groups.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import dorledor.apptive.jo.Groups.Dialogs.GroupDialog;
import dorledor.apptive.jo.Groups.Dialogs.GroupSearchDialog;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class MembersGroupsFragment extends Fragment {

    /**
     * Static so MyGroupsFragment's create button can call performClick on it. It holds the button
     * from whichever instance last ran onCreateView, and stays null until this fragment has built
     * its view at least once.
     */
    public static FloatingActionButton floatingActionButton;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    LinearLayout searchLayout;
    Button searchButton;
    ImageView imageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_members_groups, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floatingActionButton);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
        searchButton = (Button) view.findViewById(R.id.searchButton);
        imageView = (ImageView) view.findViewById(R.id.imageView);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is read at click time, so the fragment must still be attached when
                // the button is tapped.
                new GroupDialog().show(getActivity().getSupportFragmentManager(), "");
            }
        });

        // A tap anywhere on the search row is forwarded to searchButton, so both share one
        // handler, including its analytics event.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchButton.performClick();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.Analytics(getActivity(), Utility.Categories.Group, Utility.Actions.Search_Filter);
                GroupSearchDialog dialog = new GroupSearchDialog();
                Bundle bundle = new Bundle();
                // The "type" argument is all that tells this search apart from MyGroupsFragment's,
                // which passes "my".
                bundle.putString("type","members");
                dialog.setArguments(bundle);
                dialog.show(getActivity().getSupportFragmentManager(), "");
            }
        });

        // Loading starts in every onCreateView, so recreating the view fetches again, and the
        // results are bound to the views of this inflation.
        Firebase.getInstance().getGroups(recyclerView,imageView,progressBar,"unofficial");

        return view;
    }



}
