/*
 * Hosts the groups section as two tabs, My Groups and Members Groups, in a ViewPager, with a
 * one-time intro overlay and a search button. Selecting the first tab reloads the user's groups
 * through Firebase and sets MyGroupsFragment.flag, which GroupActivity reads on back. The pager,
 * tabs, results list, image and progress views are static and reachable from other classes. When
 * the pager is hidden and the results list is on screen, back restores the tabs and removes the
 * search listeners instead of closing the screen.
 */
package dorledor.apptive.jo.Groups.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.Groups.Dialogs.GroupSearchDialog;
import dorledor.apptive.jo.Groups.Fragments.MembersGroupsFragment;
import dorledor.apptive.jo.Groups.Fragments.MyGroupsFragment;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Adapters.ViewPagerAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class GroupHolderActivity extends RootActivity {

    public static Button searchButton;
    Button gotIt;
    TextView textView;
    LinearLayout introLayout;
    /*imageView*/ public static ImageView imageView;
    /*recyclerView*/ public static RecyclerView recyclerView;
    /* progressBar*/ public static ProgressBar progressBar;

    /* ViewPager */
    public static ViewPager viewPager;
    public static TabLayout tabLayout;

    /* onCreate */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_holder);

        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        Firebase.context = GroupHolderActivity.this;

        /* Initialise Variables */
        textView = findViewById(R.id.textView);
        searchButton = findViewById(R.id.searchButton);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        recyclerView = findViewById(R.id.recyclerView);
        imageView = findViewById(R.id.imageView);
        introLayout = findViewById(R.id.introLayout);
        gotIt = findViewById(R.id.gotIt);
        progressBar = findViewById(R.id.progressBar);

        // The intro fades in after 500 ms only while the "groups" intro has not been recorded;
        // tapping gotIt records it, so later visits skip it.
        if(!new SharedPreferences(this).getIntro("groups")){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    introLayout.startAnimation(AnimationUtils.loadAnimation(GroupHolderActivity.this, R.anim.fade_in));
                    introLayout.setVisibility(View.VISIBLE);
                }
            }, 500);
            gotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SharedPreferences(GroupHolderActivity.this).setIntro("groups");
                    introLayout.startAnimation(AnimationUtils.loadAnimation(GroupHolderActivity.this, R.anim.fade_out));
                    introLayout.setVisibility(View.GONE);
                }
            });
        }

        textView.setText("Groups");
        // The search button starts hidden; its click handler below is still set for when it is
        // shown.
        searchButton.setVisibility(View.GONE);

        /* Setup View Pager */
        setupViewPager();
        // The tabs take their titles and order from the adapter, so setupViewPager must run first.
        tabLayout.setupWithViewPager(viewPager);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GroupSearchDialog().show(getSupportFragmentManager(), "");
            }
        });

        /* Analytics */
        Utility.Analytics(this, Utility.Screens.My_Groups_Screen);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Only the first tab sets the flag and refetches, so a return from a group page
                // refreshes My Groups only when that tab was the one showing.
                if(position == 0) {
                    Firebase.getInstance().getMyGroups2();
                    MyGroupsFragment.flag = true;
                } else {
                    MyGroupsFragment.flag = false;
                }
                /* Analytics */
                switch (position) {
                    case 0: Utility.Analytics(GroupHolderActivity.this, Utility.Screens.My_Groups_Screen);
                        break;
                    case 1: Utility.Analytics(GroupHolderActivity.this, Utility.Screens.Members_Groups_Screen);
                        break;

                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /* View Pager Setup Addition */
    public void setupViewPager() {
        // Fragment order fixes the positions: 0 is My Groups and 1 is Members Groups, the numbers
        // onPageSelected switches on.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(new MyGroupsFragment(), "My Groups");
        viewPagerAdapter.addFragment(new MembersGroupsFragment(), "Members Groups");
        viewPager.setAdapter(viewPagerAdapter);
    }

    /* onResume */
    @Override
    protected void onResume() {
        super.onResume();
        // Other screens set Firebase's static context too, so it is pointed back here on each
        // return.
        Firebase.context = GroupHolderActivity.this;
    }

    /* onPause */
    @Override
    protected void onPause() {
        super.onPause();
        // Clears the search term held in GroupSearchDialog's static field when leaving this
        // screen.
        GroupSearchDialog.searchName = null;
    }

    /* onBackPressed */
    @Override
    public void onBackPressed() {
        // A hidden pager means the search results are on screen; back then shows the tabs again,
        // hides the results and stops listening for search updates instead of closing the
        // activity.
        if(viewPager.getVisibility() == View.GONE) {
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            /* Remove Listener */
            Firebase.getInstance().removeSearchGroupListeners();
        } else {
            super.onBackPressed();
        }
    }
}
