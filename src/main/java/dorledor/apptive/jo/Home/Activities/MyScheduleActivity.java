/*
 * Shows the schedule screen: a MaterialCalendarView that switches between weekly and monthly
 * display, a progress bar, and the same one-time intro overlay keyed by "schedule". The calendar
 * and progress bar are public static, so other classes can reach them without an instance, and
 * each onCreate overwrites them. Firebase.context is pointed at this activity in onCreate and
 * again in onResume. Each resume clears all calendar decorators before calling getMyVeneals on the
 * Firebase singleton.
 */
package dorledor.apptive.jo.Home.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class MyScheduleActivity extends RootActivity {

    LinearLayout weeklyLayout, monthlyLayout, introLayout;
    Button weeklyButton, monthlyButton, gotIt;
    /**
     * Being static, this field holds the calendar of the most recently created instance until the
     * next onCreate replaces it.
     */
    public static MaterialCalendarView materialCalendarView;
    public static ProgressBar progressBar;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_schedule);

        Utility.Analytics(this, Utility.Screens.My_Schedule_Screen);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        // Set before any Firebase use, since this class reaches Firebase only through this static
        // context and the singleton.
        Firebase.context = this;

        textView = findViewById(R.id.textView);
        materialCalendarView = findViewById(R.id.materialCalendarView);
        introLayout = findViewById(R.id.introLayout);
        gotIt = findViewById(R.id.gotIt);
        progressBar = findViewById(R.id.progressBar);
        weeklyLayout = findViewById(R.id.weeklyLayout);
        monthlyLayout = findViewById(R.id.monthlyLayout);
        weeklyButton = findViewById(R.id.weeklyButton);
        monthlyButton = findViewById(R.id.monthlyButton);

        SharedPreferences sharedPreferences = new SharedPreferences(this);

        // Show the intro overlay until the user dismisses it once
        if (!sharedPreferences.getIntro("schedule")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    introLayout.startAnimation(AnimationUtils.loadAnimation(MyScheduleActivity.this, R.anim.fade_in));
                    introLayout.setVisibility(View.VISIBLE);
                }
            }, 500);
            gotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences = new SharedPreferences(MyScheduleActivity.this);

                    sharedPreferences.setIntro("schedule");

                    introLayout.startAnimation(AnimationUtils.loadAnimation(MyScheduleActivity.this, R.anim.fade_out));
                    introLayout.setVisibility(View.GONE);
                }
            });
        }

        textView.setText("My Schedule");

        // A tap anywhere in a mode's row is forwarded to that mode's button, so the analytics
        // event and the mode change live in a single handler per mode.
        weeklyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weeklyButton.performClick();
            }
        });

        monthlyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthlyButton.performClick();
            }
        });

        weeklyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.Analytics(MyScheduleActivity.this, Utility.Categories.My_Schedule, Utility.Actions.Weekly_Calendar);
                // The display mode changes only when the state editor is committed. Editing
                // without commit() leaves the calendar as it was.
                materialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
            }
        });

        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.Analytics(MyScheduleActivity.this, Utility.Categories.My_Schedule, Utility.Actions.Monthly_Calendar);
                materialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume because MyVideosActivity and NotificationsActivity also assign
        // Firebase.context, and returning here must point it back at this screen.
        Firebase.context = this;

        // Clearing decorators first means the calendar starts undecorated each time, before
        // getMyVeneals runs again.
        materialCalendarView.removeDecorators();
        Firebase.getInstance().getMyVeneals();
    }
}
