/*
 * Shows the user's own groups, with search and create actions. Unlike MembersGroupsFragment, it
 * publishes its list, placeholder text and progress bar through static fields, and it calls
 * getMyGroups2 with no arguments, so these statics are the only link from this fragment to that
 * load. Create passes a guest check and then clicks MembersGroupsFragment's static button, which
 * means that fragment must have built its view first.
 */
package dorledor.apptive.jo.Groups.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.Groups.Dialogs.GroupSearchDialog;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class MyGroupsFragment extends Fragment {

    /**
     * Set to true right before getMyGroups2 is called. Nothing in this class reads or clears it.
     */
    public static boolean flag;
    /**
     * getMyGroups2 takes no views, so these three public statics expose this screen's list,
     * placeholder and spinner. Each new instance overwrites them in onCreateView.
     */
    public static RecyclerView recyclerView;
    public static TextView placeHolderText;
    public static ProgressBar progressBar;
    LinearLayout searchLayout,createLayout;
    Button searchButton,createButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_groups, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        placeHolderText = (TextView) view.findViewById(R.id.placeHolderText);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

        createLayout = (LinearLayout)view.findViewById(R.id.createLayout);
        searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
        searchButton = (Button) view.findViewById(R.id.searchButton);
        createButton = (Button) view.findViewById(R.id.createButton);



        // Row taps are forwarded to the matching buttons, so the row and its button behave the
        // same.
        createLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createButton.performClick();
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchButton.performClick();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utility.Analytics(getActivity(), Utility.Categories.Group, Utility.Actions.Search);
                GroupSearchDialog dialog = new GroupSearchDialog();
                Bundle bundle = new Bundle();
                // "my" marks this as the own-groups search, unlike the "members" value in
                // MembersGroupsFragment.
                bundle.putString("type","my");
                dialog.setArguments(bundle);
                dialog.show(getActivity().getSupportFragmentManager(), "");
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For guests this handler does nothing beyond what checkIfGuest itself does. Only
                // signed-in users log the Create event and go on.
                if (!Utility.checkIfGuest(getActivity())) {
                    Utility.Analytics(getActivity(), Utility.Categories.Group, Utility.Actions.Create);
                    // Reuses MembersGroupsFragment's create handler, which opens GroupDialog. This
                    // requires that fragment to have built its view, because the static button is
                    // set only there.
                    MembersGroupsFragment.floatingActionButton.performClick();
                }
            }
        });

        // The flag is raised before the fetch starts.
        flag = true;
        Firebase.getInstance().getMyGroups2();

        return view;
    }
}
