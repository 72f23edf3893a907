package dorledor.apptive.jo.Home.Activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import dorledor.apptive.jo.Home.Fragments.BookingsFragment;
import dorledor.apptive.jo.Home.Fragments.ScheduleFragment;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Adapters.ViewPagerAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

/**
 * My schedule: a calendar tab (ScheduleFragment) and a bookings tab (BookingsFragment with its
 * Upcoming and Past pages). Both tabs must exist together, because Firebase.getMyVeneals, run by
 * ScheduleFragment on every resume, fills the calendar and both booking lists.
 */
public class BookingsAndScheduleActivity extends RootActivity {

    TextView textView;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookings_and_schedule);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        Firebase.context = this;

        textView = findViewById(R.id.textView);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        textView.setText("My Schedule");

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(new ScheduleFragment(), "Schedule");
        viewPagerAdapter.addFragment(new BookingsFragment(), "Bookings");
        viewPager.setAdapter(viewPagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = this;
    }
}
