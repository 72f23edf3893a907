/*
 * Drives the My Schedule screen: a MaterialCalendarView that switches between week and month
 * modes, a button that opens MyScheduleDialog in "add" mode, and an intro overlay shown until the
 * user dismisses it. A tap on each row layout is forwarded to its button, so the analytics call
 * and the action live in a single handler. The calendar and progress bar are public static fields
 * that other classes can update. onResume clears the calendar's decorators and asks Firebase for
 * the user's bookings again every time the screen returns.
 */
package dorledor.apptive.jo.Home.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import dorledor.apptive.jo.Home.Dialogs.MyScheduleDialog;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class ScheduleFragment extends Fragment {
    /**
     * Reassigned on every onCreateView, so anything holding the static reference sees the latest
     * view.
     */
    public static MaterialCalendarView materialCalendarView;
    LinearLayout introLayout;
    Button gotIt;

    public static ProgressBar progressBar;

    LinearLayout weeklyLayout, monthlyLayout, addLayout;
    Button weeklyButton, monthlyButton, addButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);

        Utility.Analytics( getActivity(), Utility.Screens.My_Schedule_Screen);

        materialCalendarView = view.findViewById(R.id.calendarView);

        introLayout = view.findViewById(R.id.introLayout);
        gotIt = view.findViewById(R.id.gotIt);

        progressBar = view.findViewById(R.id.progressBar);

        weeklyLayout = view.findViewById(R.id.weeklyLayout);
        monthlyLayout = view.findViewById(R.id.monthlyLayout);
        addLayout = view.findViewById(R.id.addLayout);

        weeklyButton = view.findViewById(R.id.weeklyButton);
        monthlyButton = view.findViewById(R.id.monthlyButton);
        addButton = view.findViewById(R.id.addButton);

        // The intro appears only while "schedule" has not been stored in SharedPreferences;
        // gotIt's listener is set only in this case, since the overlay is not shown otherwise.
        if(!new SharedPreferences(getActivity()).getIntro("schedule")) {
            // Waits 500 ms before fading the overlay in; the Handler posts to the thread that runs
            // onCreateView, which is the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    introLayout.startAnimation(AnimationUtils.loadAnimation(introLayout.getContext(), R.anim.fade_in));
                    introLayout.setVisibility(View.VISIBLE);
                }
            }, 500);

            gotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the flag so that later visits skip the intro, then fades the overlay
                    // out.
                    new SharedPreferences(getActivity()).setIntro("schedule");

                    introLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
                    introLayout.setVisibility(View.GONE);
                }
            });
        }

        weeklyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs weeklyButton's listener, so a tap on the row logs and switches
                // modes exactly as a tap on the button does.
                weeklyButton.performClick();
            }
        });

        monthlyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthlyButton.performClick();
            }
        });

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addButton.performClick();
            }
        });

        weeklyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.Analytics( getActivity(), Utility.Categories.My_Schedule,
                        Utility.Actions.Weekly_Calendar);
                // The display mode is changed through state().edit() and takes effect only on
                // commit().
                materialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
            }
        });

        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.Analytics( getActivity(), Utility.Categories.My_Schedule,
                        Utility.Actions.Monthly_Calendar);
                materialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.Analytics( getActivity(), Utility.Categories.My_Schedule,
                        Utility.Actions.Add_Event);
                MyScheduleDialog myScheduleDialog = new MyScheduleDialog();

                Bundle bundle = new Bundle();
                // The only argument passed to the dialog is type "add".
                bundle.putString("type", "add");
                myScheduleDialog.setArguments(bundle);

                myScheduleDialog.show(getActivity().getSupportFragmentManager(), "");
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removes every decorator, so the calendar starts with no marks before getMyVeneals runs.
        materialCalendarView.removeDecorators();

        // Runs on every resume, including the first, so the schedule is fetched each time the
        // fragment becomes visible.
        Firebase.getInstance().getMyVeneals();
        // The schedule is read afresh here, so a save made over an entry's page no longer needs
        // to close the next day list.
        MyScheduleDialog.flag = false;
    }
}
