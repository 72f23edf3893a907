/*
 * Shows the portfolio hub: logs a screen view, sets up the toolbar, fills the header with a title
 * and icon, and sends taps on the photos, videos and notes tiles to their own activities. A
 * one-time intro overlay is keyed by "portfolio" in the app's SharedPreferences wrapper. It fades
 * in half a second after creation, and once "got it" is tapped the key is stored so later launches
 * skip it. Each tile first calls Utility.checkIfGuest and opens its screen only when that returns
 * false.
 */
package dorledor.apptive.jo.Home.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class MyPortfolioActivity extends RootActivity {

    LinearLayout introLayout;
    Button gotIt;
    TextView textView;
    ImageView imageView;
    RelativeLayout photos, videos, notes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_portfolio2);

        Utility.Analytics(this, Utility.Screens.My_Portfolio_Screen);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        textView = findViewById(R.id.textView);
        imageView = findViewById(R.id.imageView);
        photos = findViewById(R.id.photos);
        videos = findViewById(R.id.videos);
        notes = findViewById(R.id.notes);
        introLayout = findViewById(R.id.introLayout);
        gotIt = findViewById(R.id.gotIt);

        // If getIntro returns true, neither the delayed fade-in nor the got-it handler is
        // installed, so the overlay keeps whatever visibility the layout gives it.
        SharedPreferences sharedPreferences = new SharedPreferences(this);

        // Show the intro overlay until the user dismisses it once
        if (!sharedPreferences.getIntro("portfolio")) {
            // The no-argument Handler binds to the looper of the thread running onCreate, the main
            // thread, so the fade-in runs on the UI thread 500 ms after creation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    introLayout.startAnimation(AnimationUtils.loadAnimation(MyPortfolioActivity.this, R.anim.fade_in));
                    introLayout.setVisibility(View.VISIBLE);
                }
            }, 500);
            gotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences = new SharedPreferences(MyPortfolioActivity.this);

                    // The flag is stored before the overlay hides, so it stays dismissed on every
                    // later launch and not just for this session.
                    sharedPreferences.setIntro("portfolio");

                    introLayout.startAnimation(AnimationUtils.loadAnimation(MyPortfolioActivity.this, R.anim.fade_out));
                    // GONE rather than INVISIBLE, so the overlay no longer takes layout space or
                    // receives touches.
                    introLayout.setVisibility(View.GONE);
                }
            });
        }

        // The header title and icon are set in code rather than in the layout.
        textView.setText("My Portfolio");
        imageView.setBackgroundResource(R.drawable.icon_my_portfolio);

        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkIfGuest returns true, nothing is started. The same check guards all
                // three tiles.
                if (!Utility.checkIfGuest(MyPortfolioActivity.this)) {
                    startActivity(new Intent(MyPortfolioActivity.this, MyPhotosActivity.class));
                }
            }
        });

        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.checkIfGuest(MyPortfolioActivity.this)) {
                    startActivity(new Intent(MyPortfolioActivity.this, MyVideosActivity.class));
                }
            }
        });

        notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.checkIfGuest(MyPortfolioActivity.this)) {
                    startActivity(new Intent(MyPortfolioActivity.this, MyNotesActivity.class));
                }
            }
        });

    }
}
