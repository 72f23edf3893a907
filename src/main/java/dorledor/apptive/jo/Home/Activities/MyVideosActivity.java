/*
 * Shows the user's videos in a grid, with a floating add button that opens a VideoDialog. The
 * grid, an image, the progress bar and the video list are public static, so other classes can
 * reach them. onCreate assigns all of them except myVideos. getMyVideos on the Firebase singleton
 * is called once per creation, after Firebase.context points at this activity. A scroll listener
 * compares the first visible grid position with the last one seen, hiding the button while
 * scrolling down and showing it while scrolling up.
 */
package dorledor.apptive.jo.Home.Activities;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Dialogs.VideoDialog;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class MyVideosActivity extends RootActivity {

    public static GridView gridView;
    public static ImageView imageView;
    public static ProgressBar progressBar;
    public static ArrayList<String> myVideos;
    FloatingActionButton floatingActionButton;
    Firebase firebase;
    ImageView imageView2;
    TextView textView;
    /**
     * Starts at 0, the top position, so the first onScroll at the top neither hides nor shows the
     * button.
     */
    int mLastFirstVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_videos);

        Utility.Analytics(this,Utility.Screens.My_Videos_Screen);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        Firebase.context = this;
        firebase = Firebase.getInstance();

        textView = findViewById(R.id.textView);
        gridView = findViewById(R.id.gridView);
        // Field names and ids cross over here: the static imageView is bound to R.id.imageView2,
        // while imageView2 takes R.id.imageView, which gets the header icon below.
        imageView = findViewById(R.id.imageView2);
        imageView2 = findViewById(R.id.imageView);
        floatingActionButton = findViewById(R.id.floatingActionButton);
        progressBar = findViewById(R.id.progressBar);

        textView.setText("Videos");
        imageView2.setBackgroundResource(R.drawable.icon_videos_white);

        firebase.getMyVideos();

        // Hide the add button while scrolling down, show it again while scrolling up
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: moving from position 3 to 6 hides the button, moving from 6 back to 3
                // shows it, and an unchanged position does nothing. The isShown checks skip
                // redundant hide and show calls.
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    if (floatingActionButton.isShown()) {
                        floatingActionButton.hide();
                    }
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    if (!floatingActionButton.isShown()) {
                        floatingActionButton.show();
                    }
                }
                mLastFirstVisibleItem = firstVisibleItem;

            }
        });
    }

    /**
     * Public with a single View parameter, the signature an android:onClick handler needs. The
     * bundle's "type" is set to "home" for this screen.
     */
    public void addVideo(View view) {
        VideoDialog videoDialog = new VideoDialog();

        Bundle bundle = new Bundle();
        bundle.putString("type", "home");

        videoDialog.setArguments(bundle);
        // Shown with an empty tag, so it cannot be told apart by tag from other fragments shown
        // with an empty tag.
        videoDialog.show(getSupportFragmentManager(), "");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the context is restored on return, and the video list is not reloaded here.
        Firebase.context = this;
    }
}
