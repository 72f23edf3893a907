package dorledor.apptive.jo.Home.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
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
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

/**
 * Grid of the user's photos with a floating add button, the photo twin of MyVideosActivity. A
 * picked image is uploaded by Firebase.uploadMyPhoto.
 */
public class MyPhotosActivity extends RootActivity {

    /**
     * Static so Firebase, MyPhotosAdapter, OptionsDialog and PhotosHolderActivity reach them. Each
     * onCreate replaces them.
     */
    public static GridView gridView;
    public static ImageView imageView;
    public static ProgressBar progressBar;
    public static ArrayList<String> myPhotos;
    FloatingActionButton floatingActionButton;
    Firebase firebase;
    TextView textView;
    int mLastFirstVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photos);

        Utility.Analytics(this, Utility.Screens.My_Photos_Screen);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        Firebase.context = this;
        firebase = Firebase.getInstance();

        textView = findViewById(R.id.textView);
        gridView = findViewById(R.id.gridView);
        imageView = findViewById(R.id.imageView2);
        floatingActionButton = findViewById(R.id.floatingActionButton);
        progressBar = findViewById(R.id.progressBar);

        textView.setText("Photos");

        firebase.getMyPhotos();

        // Hide the add button while scrolling down, show it again while scrolling up
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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
     * XML onClick of the add button: opens the image picker, after asking for storage access
     * when it is missing. The pick comes back in onActivityResult with request code 1.
     */
    public void addPhoto(View view) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            Utility.uploadImage(this, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Utility.uploadImage(this, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data.
        if (data == null)
            return;
        Utility.Analytics(this, Utility.Categories.My_Portfolio, Utility.Actions.Add_Image);
        imageView.setVisibility(View.GONE);
        firebase.uploadMyPhoto(progressBar, Utility.getPath(this, data));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = this;
    }
}
