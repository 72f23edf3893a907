/*
 * Shows one explore Page either as a grid of its sub-list entries or as a recycler list whose
 * trainers or places the Firebase singleton loads by mainType and the page's name. The "type",
 * "mainType" and "page" arguments must all be set before the view is created. Tapping a grid entry
 * either expands the grid ("More +") or starts ExploreListActivity with mainType, type and subType
 * extras derived from the page. A scroll listener shows the floating button once the list has
 * scrolled past its first item.
 */
package dorledor.apptive.jo.Explore.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.Explore.Activities.ExploreListActivity;
import dorledor.apptive.jo.Explore.Adapters.ExploreGridAdapter;
import dorledor.apptive.jo.Objects.List;
import dorledor.apptive.jo.Objects.Page;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;

public class ExploreFragment extends Fragment {

    /**
     * Static and set to the hosting activity on every view creation, so it holds the activity of
     * the most recently created instance.
     */
    public static Context context;
    ExploreGridAdapter exploreGridAdapter;
    Page page;
    String type;
    String mainType;
    FloatingActionButton floatingActionButton;
    GridView gridView;
    RecyclerView recyclerView;
    ImageView imageView;
    ProgressBar progressBar;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView textView;

    public ExploreFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_explore, container, false);
        context = getActivity();
        type = getArguments().getString("type");
        mainType = getArguments().getString("mainType");
        page = (Page) getArguments().getSerializable("page");
        textView = (TextView) view.findViewById(R.id.textView);
        gridView = (GridView) view.findViewById(R.id.gridView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floatingActionButton);
        // The tab strip is hidden in every case on this screen.
        tabLayout.setVisibility(View.GONE);

        // Pages with sub-lists are shown as a grid, the others load their entries into the list
        if (page.getList() != null) {
            recyclerView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            exploreGridAdapter = new ExploreGridAdapter(getActivity(), page.getList(), R.color.red_3);
            gridView.setAdapter(exploreGridAdapter);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            // Case-sensitive match on "Trainer"; every other type loads places, and a null type
            // throws here.
            if (type.equals("Trainer")) {
                Firebase.getInstance().getTrainersOld(recyclerView, imageView, progressBar, mainType, page.getName());
            } else {
                Firebase.getInstance().getPlacesOld(recyclerView, imageView, progressBar, mainType, page.getName());
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reads the static Firebase.gridLayoutManager, not this list's own layout manager.
                // Example: first visible position 0 hides the button, position 3 shows it.
                if (Firebase.gridLayoutManager.findFirstVisibleItemPosition() > 0) {
                    floatingActionButton.show();
                } else {
                    floatingActionButton.hide();
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), ExploreListActivity.class);
                // The tapped item's name alone decides between expanding and navigating.
                if (((List) gridView.getItemAtPosition(position)).getName().equals("More +")) {
                    // Expand the grid to the page's full list
                    exploreGridAdapter.updateList(page.getList());
                    exploreGridAdapter.notifyDataSetChanged();
                } else {
                    // Strips every "Trainers" and "Instructors" from the page name, then trims.
                    // Example: "Yoga Trainers" becomes "Yoga " and then "Yoga".
                    if (mainType.contains("Trainers")) {
                        intent.putExtra("mainType", page.getName().replace("Trainers", "").replace("Instructors", "").trim());
                    } else if (type.equals("Trainer") || page.getName().equals("Providers")) {
                        intent.putExtra("mainType", mainType);
                    } else {
                        intent.putExtra("mainType", page.getName());
                    }
                    intent.putExtra("type", type);
                    // Indexes page.getList() with the grid position, so the adapter's items must
                    // stay in the same order as the page's list.
                    intent.putExtra("subType", page.getList().get(position).getName());
                    startActivity(intent);
                }
            }
        });
        return view;
    }
}
