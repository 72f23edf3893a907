/*
 * Shows one month as a set of swipeable day pages with one tab per day, built from a "date" extra
 * in day/month/year form split on "/". The month number fixes the page count. setupViewPager
 * builds one EventListFragment per day, and setupTab then styles the tabs created by
 * setupWithViewPager, so the two must run in that order. In "schedule" mode the "veneals" extra is
 * bucketed by day of month, each page gets its own list, and the add row is shown. finalDate
 * tracks the day being swiped to, and returning with MyScheduleDialog.flag set closes the screen.
 */
package dorledor.apptive.jo.Events.Activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.Events.Fragments.EventListFragment;
import dorledor.apptive.jo.Home.Dialogs.MyScheduleDialog;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Adapters.ViewPagerAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class EventsListActivity extends RootActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    String date;
    String date2;
    int limit;
    String type;
    TextView textView;
    public static LinearLayout addLayout;
    public static Button addButton;
    /**
     * One list per day of month at index day - 1; 31 slots cover any month.
     */
    ArrayList[] arrayLists;
    ProgressBar progressBar;

    /**
     * Day/month/year of the page last scrolled, in the same form as the date extra.
     */
    public static String finalDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_list);
        Utility.Analytics(this, Utility.Screens.Events_List_Screen);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        Firebase.context = EventsListActivity.this;

        arrayLists = new ArrayList[31];

        type = getIntent().getStringExtra("type");
        textView = findViewById(R.id.textView);
        addLayout = findViewById(R.id.addLayout);
        addButton = findViewById(R.id.addButton);
        progressBar = findViewById(R.id.progressBar);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        date = getIntent().getStringExtra("date");
        // The title is the month name followed by the year part; a month part of 3 shows "March"
        // and then the year.
        date2 = getMonthName(date.split("/")[1]) + " " + date.split("/")[2];
        textView.setText(date2);

        // Sets the number of day pages and tabs; a month part outside 1 to 12 matches no case and
        // leaves limit at 0.
        switch (Integer.parseInt(date.split("/")[1])) {
            case 1:
                limit = 31;
                break;
            case 2:
                // February has 29 days in leap years
                limit = new GregorianCalendar().isLeapYear(Integer.parseInt(date.split("/")[2])) ? 29 : 28;
                break;
            case 3:
                limit = 31;
                break;
            case 4:
                limit = 30;
                break;
            case 5:
                limit = 31;
                break;
            case 6:
                limit = 30;
                break;
            case 7:
                limit = 31;
                break;
            case 8:
                limit = 31;
                break;
            case 9:
                limit = 30;
                break;
            case 10:
                limit = 31;
                break;
            case 11:
                limit = 30;
                break;
            case 12:
                limit = 31;
                break;
        }

        // Only schedule mode carries its own data; other types pass just type and date to each
        // page.
        if (type.equals("schedule")) {
            for (int i = 0; i < arrayLists.length; i++)
                arrayLists[i] = new ArrayList<>();
            ArrayList<Veneal> veneals = (ArrayList<Veneal>) getIntent().getSerializableExtra("veneals");
            for (Veneal veneal : veneals) {
                // The day part minus one picks the bucket, so a veneal dated on day 5 lands in
                // arrayLists[4].
                int j = Integer.parseInt(veneal.getDate().split("/")[0]) - 1;
                arrayLists[j].add(veneal);
            }

            addLayout.setVisibility(View.VISIBLE);
        }

        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);
        setupTab();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Tracks the position under the finger: page 0 is day 1, so position 6 gives day 7
                // with the incoming month and year parts.
                finalDate = (position + 1) + "/" + date.split("/")[1] + "/" + date.split("/")[2];
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds limit pages in day order, each fragment receiving type and its own date string: day i
     * + 1 with the incoming month and year parts.
     */
    public void setupViewPager() {

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < limit; i++) {
            EventListFragment eventListFragment = new EventListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("date", (i + 1) + "/" + date.split("/")[1] + "/" + date.split("/")[2]);
            if (type.equals("schedule")) {
                ArrayList<Veneal> newVeneals = new ArrayList<>();
                for (Veneal veneal : ((ArrayList<Veneal>) arrayLists[i])) {
                    // Keeps only entries whose whole date string equals this page's date, so month
                    // and year are checked as well as the bucket's day.
                    if (veneal.getDate().equals((i + 1) + "/" + date.split("/")[1] + "/" + date.split("/")[2])) {
                        newVeneals.add(veneal);
                    }
                }
                // Days with no entries still receive an empty list.
                bundle.putSerializable("veneals", newVeneals);
            }
            eventListFragment.setArguments(bundle);
            viewPagerAdapter.addFragment(eventListFragment, "");
        }

        viewPager.setAdapter(viewPagerAdapter);
    }

    public void setupTab() {

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        for (int i = 0; i < limit; i++) {
            // The tabs already exist from setupWithViewPager, one per page, so getTabAt(i) matches
            // page i.
            View view = layoutInflater.inflate(R.layout.item_tab33, null);
            TextView day = view.findViewById(R.id.day);
            TextView dateTextView = view.findViewById(R.id.date);
            // GregorianCalendar months are zero-based, hence month - 1; DAY_OF_WEEK runs from 1
            // for Sunday to 7 for Saturday.
            GregorianCalendar calendar = new GregorianCalendar(Integer.parseInt(date.split("/")[2]), Integer.parseInt(date.split("/")[1]) - 1, i + 1);
            switch (calendar.get(GregorianCalendar.DAY_OF_WEEK)) {
                case 1:
                    day.setText("SUN");
                    break;
                case 2:
                    day.setText("MON");
                    break;
                case 3:
                    day.setText("TUE");
                    break;
                case 4:
                    day.setText("WED");
                    break;
                case 5:
                    day.setText("THU");
                    break;
                case 6:
                    day.setText("FRI");
                    break;
                case 7:
                    day.setText("SAT");
                    break;
            }
            dateTextView.setText("" + (i + 1));
            tabLayout.getTabAt(i).setCustomView(view);
        }

        // Opens on the day given in the date extra: a day part of 15 selects tab 14.
        tabLayout.getTabAt(Integer.parseInt(date.split("/")[0]) - 1).select();
    }

    /**
     * Maps "1" through "12" to English month names; any other number returns an empty string, and
     * a non-numeric string throws NumberFormatException.
     */
    public String getMonthName(String month) {
        String x = "";
        switch (Integer.parseInt(month)) {
            case 1:
                x = "January";
                break;
            case 2:
                x = "February";
                break;
            case 3:
                x = "March";
                break;
            case 4:
                x = "April";
                break;
            case 5:
                x = "May";
                break;
            case 6:
                x = "June";
                break;
            case 7:
                x = "July";
                break;
            case 8:
                x = "August";
                break;
            case 9:
                x = "September";
                break;
            case 10:
                x = "October";
                break;
            case 11:
                x = "November";
                break;
            case 12:
                x = "December";
                break;
        }
        return x;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = EventsListActivity.this;
        // The flag is cleared before leaving so it triggers only one close, which goes through the
        // back path.
        if (MyScheduleDialog.flag) {
            MyScheduleDialog.flag = false;
            onBackPressed();
        }
    }
}
