/*
 * Shows one Explore group as a tabbed pager with one ExploreFragment per page. Each fragment is
 * told whether it lists trainers or places. The group and several views are kept in public static
 * fields so fragments and listeners can reach them, and onCreate must run before they are read. A
 * two-column grid manager and a floating button give a scroll-to-top control that appears once the
 * first item scrolls out of view. onDestroy clears the shared views only while they still belong
 * to this instance.
 */
package dorledor.apptive.jo.Explore.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.Explore.Fragments.ExploreFragment;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Objects.Explore;
import dorledor.apptive.jo.Objects.List;
import dorledor.apptive.jo.Objects.Page;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Adapters.ViewPagerAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class ExploreHolderActivity extends RootActivity {

    public static String type;
    public static Explore explore;
    TextView textView;
    public static GridLayoutManager gridLayoutManager;
    public static RecyclerView recyclerView;
    public static ProgressBar progressBar;
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    ArrayList<ExploreFragment> exploreFragments;
    FloatingActionButton floatingActionButton;
    public static ImageView imageView;
    ArrayList<String> arrayList;
    ListAdapter listAdapter;
    Animation fadeIn, fadeOut;
    boolean flag = false;
    String searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_holder);

        Utility.Analytics(this, Utility.Screens.Explore_Sub_Screen);
        exploreFragments = new ArrayList<>();
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        Firebase.context = this;

        type = getIntent().getStringExtra("type");
        explore = (Explore) getIntent().getSerializableExtra("explore");

        textView = findViewById(R.id.textView);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        floatingActionButton = findViewById(R.id.floatingActionButton);
        imageView = findViewById(R.id.imageView);

        gridLayoutManager = new GridLayoutManager(this, 2);

        textView.setText(explore.getName());
        // One page hides the tab row, two pages keep fixed tabs, and three or more make the tabs
        // scrollable.
        if (explore.getPages().size() == 1) {
            tabLayout.setVisibility(View.GONE);
        } else if (explore.getPages().size() > 2) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);

        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeIn.setFillAfter(true);
        fadeOut.setFillAfter(true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly while a swipe is in progress, with position as
                // the leftmost visible page. The list is rebuilt on each call, starting with a
                // fixed first entry and then each item name. Pages whose list is null or empty
                // keep the previous adapter.
                if (explore.getPages().get(position).getList() != null && explore.getPages().get(position).getList().size() != 0) {
                    arrayList = new ArrayList<>();
                    arrayList.add("AppTive");
                    for (List item : explore.getPages().get(position).getList()) {
                        arrayList.add(item.getName());
                    }

                    listAdapter = new ListAdapter(ExploreHolderActivity.this, arrayList);

                }
                flag = false;
            }

            public void onPageSelected(int position) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button hides while the first grid item is visible and shows once it scrolls
                // off, so it only appears when scrolling back up makes sense.
                if (gridLayoutManager.findFirstVisibleItemPosition() == 0) {
                    floatingActionButton.hide();
                } else {
                    floatingActionButton.show();
                }
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

    }

    public void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // counter matches the loop index, so get(counter) is the same page as page.
        int counter = 0;
        for (Page page : explore.getPages()) {
            ExploreFragment exploreFragment = new ExploreFragment();
            Bundle bundle = new Bundle();
            // Substring matches choose the type. For example, a page named "Personal Trainers"
            // becomes "Trainer" and a page named "Gyms" becomes "Place", unless the activity's
            // type contains "Trainers".
            if (type.contains("Trainers") || explore.getPages().get(counter).getName().contains("Trainers") || explore.getPages().get(counter).getName().contains("Instructors"))
                bundle.putSerializable("type", "Trainer");
            else
                bundle.putSerializable("type", "Place");
            bundle.putSerializable("mainType", explore.getName());
            bundle.putSerializable("page", page);
            exploreFragment.setArguments(bundle);
            adapter.addFragment(exploreFragment, page.getName());
            counter++;
            exploreFragments.add(exploreFragment);
        }

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // When the stored city is "doha", back replaces this screen with a fresh MainActivity
        // instead of returning to the previous one. getCity must not return null here.
        if (SharedPreferences.getInstance(this).getCity().equals("doha")) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = this;
        flag = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release the shared views only if they still belong to this instance.
        if (recyclerView == findViewById(R.id.recyclerView)) {
            gridLayoutManager = null;
            recyclerView = null;
            progressBar = null;
            tabLayout = null;
            viewPager = null;
            imageView = null;
        }
    }
}
