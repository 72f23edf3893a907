/*
 * Shows a menu of four buttons that open other screens, and normally runs a timed splash on the
 * first display in the process before the menu appears. The splash hides this view, shows
 * MainActivity's sponsor panel and progress bar, and polls until sponsors are ready. On one
 * handler it then fades the panel out, fades this view in, slides four coloured circles toward
 * MainActivity's menu buttons and finally reveals the menu. A static flag, together with
 * Utility.flag, decides whether the splash runs or the menu shows at once. Destroying the view
 * cancels pending steps and leaves MainActivity's views in their end state.
 */
package dorledor.apptive.jo.Main.Fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;

import dorledor.apptive.jo.Deals.Activities.DealsActivity;
import dorledor.apptive.jo.Events.Activities.EventsActivity;
import dorledor.apptive.jo.Explore.Activities.ExploreMainActivity;
import dorledor.apptive.jo.Home.Activities.HomeActivity;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Main.Activities.SignInActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class MainMenuFragment extends Fragment {

    Button home, deals, explore, sportEvents;
    RelativeLayout relativeLayout;
    Intent intent;
    ImageView background;
    /**
     * Being static, this outlives the fragment: once set, later instances in the same process skip
     * the splash and show the menu directly.
     */
    public static boolean flag = false;
    LinearLayout linearLayout1;
    LinearLayout linearLayout2;
    ImageView person, text;

    ImageView circle_red, circle_green, circle_blue, circle_orange;

    /**
     * The first splash step sets this to true only if the fragment is still attached, and the
     * timed steps in animation do nothing while it is false.
     */
    boolean continueFlag;

    /**
     * The root view is kept as a field because the delayed steps hide it and show it again after
     * onCreateView has returned.
     */
    View view;

    /**
     * Runs every delayed step of the splash, so all pending steps can be dropped together.
     */
    final Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_menu, container, false);

        relativeLayout = view.findViewById(R.id.relativeLayout);
        home = view.findViewById(R.id.home);
        deals = view.findViewById(R.id.deals);
        sportEvents = view.findViewById(R.id.sport_events);
        explore = view.findViewById(R.id.explore);
        background = view.findViewById(R.id.background);
        linearLayout1 = view.findViewById(R.id.linearLayout1);
        linearLayout2 = view.findViewById(R.id.linearLayout2);

        circle_red = view.findViewById(R.id.circle_red);
        circle_green = view.findViewById(R.id.circle_green);
        circle_blue = view.findViewById(R.id.circle_blue);
        circle_orange = view.findViewById(R.id.circle_orange);

        person = view.findViewById(R.id.person);
        text = view.findViewById(R.id.text);

        Resources r = getResources();

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, r.getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, r.getDisplayMetrics());

        // The splash runs only when both flags are false. For example, on the first display both
        // are false, so the splash runs and flag becomes true, and every later display takes the
        // else branch.
        if (!flag && !Utility.flag) {
            flag = true;

            // Posting with zero delay runs this step after onCreateView returns, on a later pass
            // of the main thread's queue, where the activity check reflects attachment at that
            // time.
            handler.

                    postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If the fragment is detached before this runs,
                                        // continueFlag is set false and nothing further is
                                        // scheduled.
                                        if (getActivity() != null) {
                                            continueFlag = true;
                                            view.setVisibility(View.GONE);
                                            MainActivity.sponsorLayout.setVisibility(View.VISIBLE);
                                            MainActivity.progressBar.setVisibility(View.VISIBLE);
                                            loadAnimation();
                                        } else {
                                            continueFlag = false;
                                        }

                                    }
                                }

                            ,
                            0);
        } else

        {
            // Utility.flag is consumed here, so one setting of it suppresses at most one splash.
            Utility.flag = false;
            // The circles, person and text exist only for the splash, so they are hidden and the
            // menu parts are shown in their final state without animation.
            circle_red.setVisibility(View.GONE);
            circle_green.setVisibility(View.GONE);
            circle_blue.setVisibility(View.GONE);
            circle_orange.setVisibility(View.GONE);
            MainActivity.splashBackground.setVisibility(View.GONE);
            person.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            MainActivity.appBarLayout.setVisibility(View.VISIBLE);
            background.setVisibility(View.VISIBLE);
            linearLayout1.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.VISIBLE);
        }

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two buttons build their intents from the Facebook SDK's application context and
                // two from the hosting activity, and all four start the screen through this
                // fragment.
                startActivity(new Intent(FacebookSdk.getApplicationContext(), HomeActivity.class));
            }
        });

        deals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent =

                        new Intent(getActivity(), DealsActivity.class);
                startActivity(intent);
            }
        });

        sportEvents.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FacebookSdk.getApplicationContext(), EventsActivity.class));
            }
        });

        explore.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                intent =

                        new Intent(getActivity(), ExploreMainActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    // Polls every second until the sponsors are loaded, then starts the intro animation
    public void loadAnimation() {
        // Each poll is posted to the shared handler, so removing its callbacks in onDestroyView
        // also ends this loop.
        handler.

                postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // There is no retry limit. Until the sponsors have loaded,
                                    // which sets the grid's adapter even when there are none,
                                    // this reschedules itself every 1000 ms.
                                    if (!Utility.isEmptyOrNull(MainActivity.sponsors) || MainActivity.gridView.getAdapter() != null) {
                                        // Checking the grid adapter lets the sequence continue
                                        // even when the loaded sponsor list is empty.
                                        animation();
                                    } else {
                                        loadAnimation();
                                    }
                                }
                            }

                        ,
                        1000);
    }


    public void animation() {
        // The progress bar hides as soon as readiness is detected, and the three steps below are
        // timed from this moment at 1.5 s, 2 s and 3 s.
        MainActivity.progressBar.setVisibility(View.GONE);
        handler.

                postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (continueFlag) {
                                        // The sponsor panel fades out at 1.5 s and this view fades
                                        // in at 2 s, so the two fades do not overlap.
                                        MainActivity.sponsorLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
                                        MainActivity.sponsorLayout.setVisibility(View.GONE);
                                    }

                                }
                            }

                        ,
                        1500);

        handler.

                postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (continueFlag) {
                                        view.

                                                startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                                        view.setVisibility(View.VISIBLE);

                                    }
                                }
                            }

                        ,
                        2000);
        handler.

                postDelayed(new Runnable() {
                                public void run() {
                                    if (continueFlag) {
                                        // At 3 s each circle slides toward one of MainActivity's
                                        // four menu buttons.
                                        int[] location_target = new int[2];
                                        int[] location = new int[2];
                                        // size is half the width difference between the home
                                        // button and the blue circle, which is the offset that
                                        // centres a circle on a button. For example, a 200 px
                                        // button and an 80 px circle give (200 - 80) / 2 = 60 px,
                                        // and this one value is used for all four pairs.
                                        int size = (MainActivity.home.getWidth() - MainActivity.circle_blue.getWidth()) / 2;

                                        //blue
                                        MainActivity.home.getLocationOnScreen(location_target);
                                        MainActivity.circle_blue.getLocationInWindow(location);

                                        // Blue and orange move vertically by the y gap plus size,
                                        // while green and red move horizontally by the x gap plus
                                        // size. For example, a target y of 900, a circle y of 300
                                        // and a size of 60 give 900 - 300 + 60 = 660 px down.
                                        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, (location_target[1] - location[1]) + size);
                                        animation.setDuration(1000);
                                        animation.setRepeatMode(Animation.RESTART);
                                        // Fill-after keeps each circle at its end point once the 1
                                        // s slide finishes instead of snapping back.
                                        animation.setFillAfter(true);

                                        circle_blue.startAnimation(animation);

                                        //orange
                                        MainActivity.deals.getLocationOnScreen(location_target);
                                        MainActivity.circle_orange.getLocationInWindow(location);

                                        TranslateAnimation animation1 = new TranslateAnimation(0f, 0f, 0f, (location_target[1] - location[1]) + size);
                                        animation1.setDuration(1000);
                                        animation1.setRepeatMode(Animation.RESTART);
                                        animation1.setFillAfter(true);

                                        circle_orange.startAnimation(animation1);

                                        //green
                                        MainActivity.sportEvents.getLocationOnScreen(location_target);
                                        MainActivity.circle_green.getLocationInWindow(location);

                                        TranslateAnimation animation2 = new TranslateAnimation(0f, (location_target[0] - location[0]) + size, 0f, 0f);
                                        animation2.setDuration(1000);
                                        animation2.setRepeatMode(Animation.RESTART);
                                        animation2.setFillAfter(true);

                                        circle_green.startAnimation(animation2);

                                        //red
                                        MainActivity.explore.getLocationOnScreen(location_target);
                                        MainActivity.circle_red.getLocationInWindow(location);

                                        TranslateAnimation animation3 = new TranslateAnimation(0f, (location_target[0] - location[0]) + size, 0f, 0f);
                                        animation3.setDuration(1000);
                                        animation3.setRepeatMode(Animation.RESTART);
                                        animation3.setFillAfter(true);

                                        circle_red.startAnimation(animation3);

                                        // The person image and text fade with animations read from
                                        // SignInActivity's static fields, so those fields must be
                                        // set before this step runs.
                                        person.startAnimation(SignInActivity.fadeOut);
                                        person.setVisibility(View.GONE);

                                        text.startAnimation(SignInActivity.fadeOut);
                                        text.setVisibility(View.GONE);

                                        // The final reveal runs 1.1 s after the slides start,
                                        // about 4.1 s after readiness, once the 1 s slides are
                                        // done. It does not check continueFlag again, but it is
                                        // posted only from inside the step that does.
                                        handler.

                                                postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        MainActivity.appBarLayout.startAnimation(SignInActivity.fadeIn);
                                                        MainActivity.appBarLayout.setVisibility(View.VISIBLE);

                                                        background.startAnimation(SignInActivity.fadeIn);
                                                        background.setVisibility(View.VISIBLE);

                                                        linearLayout1.startAnimation(SignInActivity.fadeIn);
                                                        linearLayout1.setVisibility(View.VISIBLE);

                                                        linearLayout2.startAnimation(SignInActivity.fadeIn);
                                                        linearLayout2.setVisibility(View.VISIBLE);

                                                        MainActivity.splashBackground.startAnimation(SignInActivity.fadeOut);
                                                        MainActivity.splashBackground.setVisibility(View.GONE);

                                                    }
                                                }

                                                        , 1100);
                                    }
                                }
                            }

                        , 3000

                );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending callback and message, including the polling loop, so
        // no step touches views after this.
        handler.removeCallbacksAndMessages(null);
        // A splash cut short leaves the main screen as the splash ends it.
        MainActivity.sponsorLayout.setVisibility(View.GONE);
        MainActivity.progressBar.setVisibility(View.GONE);
        MainActivity.splashBackground.setVisibility(View.GONE);
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
    }
}
