/*
 * Shows the user's gyms in a grid, behind a one-time intro overlay. The title, placeholder text,
 * grid and progress bar are published through static fields, and getMyGyms is called with no
 * views, so these fields are what tie the loaded data to this screen. On a first visit the gym
 * list is not requested until "Got it" is tapped; once the intro flag is stored, it loads straight
 * away in onCreate. Firebase.context is set to this activity in onCreate and again in onResume.
 */
package dorledor.apptive.jo.Home.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class MyGymActivity extends RootActivity {

    /**
     * Public static and overwritten by each new instance, so they refer to the views of the latest
     * MyGymActivity.
     */
    public static TextView textView;
    public static TextView placeHolderText;
    public static GridView gridView;
    public static ProgressBar progressBar;

    Animation fadeIn, fadeOut;
    LinearLayout introLayout;
    Button gotIt;
    /**
     * Taken from Firebase.getInstance() after the context is set, and reused by the Got it handler
     * later.
     */
    Firebase firebase;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gym);

        Utility.setupToolbar(MyGymActivity.this, (Toolbar) findViewById(R.id.toolbar));

        // Set before getInstance and any getMyGyms call in this method.
        Firebase.context = MyGymActivity.this;
        firebase = Firebase.getInstance();



        textView = (TextView) findViewById(R.id.textView);
        placeHolderText = (TextView) findViewById(R.id.placeHolderText);
        gridView = (GridView) findViewById(R.id.gridView);
        introLayout = (LinearLayout) findViewById(R.id.introLayout);
        gotIt = (Button) findViewById(R.id.gotIt);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        SharedPreferences sharedPreferences = new SharedPreferences(MyGymActivity.this);
        if (!sharedPreferences.getIntro("myGym")) {



            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    introLayout.startAnimation(AnimationUtils.loadAnimation(MyGymActivity.this, R.anim.fade_in));
                    introLayout.setVisibility(View.VISIBLE);
                }
            }, 500);

            gotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SharedPreferences(MyGymActivity.this).setIntro("myGym");
                    introLayout.startAnimation(AnimationUtils.loadAnimation(MyGymActivity.this, R.anim.fade_out));
                    introLayout.setVisibility(View.GONE);

                    // Loading waits for the dismissal, so on a first visit the grid stays empty
                    // until the user taps Got it.
                    firebase.getMyGyms();

                }
            });

        }
        else
        {
            // Once the "myGym" intro flag is stored, the overlay is skipped and gyms load straight
            // away.
            firebase.getMyGyms();
        }



        // setFillAfter(true) makes each animation keep its end state once it has run.
        fadeIn = AnimationUtils.loadAnimation(MyGymActivity.this, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(MyGymActivity.this, R.anim.fade_out);
        fadeIn.setFillAfter(true);
        fadeOut.setFillAfter(true);

        textView.setText("My Gym");



    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = MyGymActivity.this;
    }
}
