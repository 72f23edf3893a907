/*
 * Displays the user's favourites in a grid loaded from Firebase, with a one-time intro overlay and
 * a button that returns the grid to the top. onCreate logs the screen, sets up the toolbar and
 * header, makes itself Firebase.context, and hands the grid, empty-state image and progress bar to
 * getFavourites. Unless the "favourites" intro flag is already stored, the intro fades in after
 * half a second, and "Got it" stores the flag and fades it out. A scroll listener shows the
 * floating button while scrolling down the grid and hides it when scrolling back up.
 */
package dorledor.apptive.jo.Home.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class FavouritesActivity extends RootActivity {

    TextView textView;
    ImageView imageView;
    GridView gridView;
    /**
     * Public static, so code outside this class can show or hide the empty-state image. It points
     * at the latest instance's view.
     */
    public static ImageView noResult;
    FloatingActionButton floatingActionButton;
    /**
     * First visible grid position from the previous scroll callback. It starts at 0 and is
     * compared with each new value to find the scroll direction.
     */
    int mLastFirstVisibleItem;

    LinearLayout introLayout;
    Button gotIt;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        
        
        Utility.Analytics(FavouritesActivity.this, Utility.Screens.Favourites_Screen);

        Utility.setupToolbar(FavouritesActivity.this,(Toolbar) findViewById(R.id.toolbar));

        // Firebase.context is a single shared static field, so each screen sets it to itself here,
        // and again in onResume in case another screen replaced it in the meantime.
        Firebase.context = FavouritesActivity.this;


        textView = (TextView)findViewById(R.id.textView);
        imageView = (ImageView)findViewById(R.id.imageView);
        gridView = (GridView)findViewById(R.id.gridView);
        noResult = (ImageView) findViewById(R.id.noResult);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        introLayout = (LinearLayout) findViewById(R.id.introLayout);
        gotIt = (Button) findViewById(R.id.gotIt);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        SharedPreferences sharedPreferences = new SharedPreferences(FavouritesActivity.this);
        // The overlay and its button are set up only while no intro flag is stored for
        // "favourites". The Got it handler stores that flag, so the overlay keeps appearing until
        // it is first dismissed.
        if (!sharedPreferences.getIntro("favourites")) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    introLayout.startAnimation(AnimationUtils.loadAnimation(FavouritesActivity.this, R.anim.fade_in));
                    introLayout.setVisibility(View.VISIBLE);
                }
            }, 500);

            gotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SharedPreferences(FavouritesActivity.this).setIntro("favourites");
                    introLayout.startAnimation(AnimationUtils.loadAnimation(FavouritesActivity.this, R.anim.fade_out));
                    introLayout.setVisibility(View.GONE);
                }
            });

        }

        textView.setText("Favourites");
        imageView.setBackgroundResource(R.drawable.icon_favourites_white);


        Firebase.getInstance().getFavourites(gridView,noResult,progressBar);


        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: a first visible item moving from 3 to 6 shows the button, moving from 6
                // to 2 hides it, and an equal value changes nothing.
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    if (!floatingActionButton.isShown())
                        floatingActionButton.show();
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    if (floatingActionButton.isShown())
                        floatingActionButton.hide();
                }

                // Stored after both checks so the next callback compares against this position.
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });


        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to the first item. The resulting upward scroll then hides the
                // button through the listener above.
                gridView.smoothScrollToPosition(0);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = FavouritesActivity.this;
    }
}
