/*
 * Shows a grid of photo or video entries taken from the place or trainer held in ExploreActivity
 * or from the user held in ProfileActivity, chosen by the "type" and "content" extras and handed
 * to MediaAdapter. The static imageView and flag let other code reach this screen's image view and
 * check whether the screen is in front.
 */
package dorledor.apptive.jo.Utilities.Activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.MediaAdapter;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class MediaActivity extends RootActivity {
String type, content;
    TextView textView;
    GridView gridView;
    ArrayList<String> media;
    public static ImageView imageView;
    /**
     * Set to true only in onCreate and to false in onPause, so it stays false after the screen is
     * paused and resumed without being recreated.
     */
    public static boolean flag =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));
        flag=true;


        type = getIntent().getStringExtra("type");
        content = getIntent().getStringExtra("content");
        // Any content other than "photos" loads videos, and any type other than "place" or
        // "trainer" falls back to ProfileActivity.user.
        if (content.equals("photos")) {
            if (type.equals("place")) {
                media = ExploreActivity.place.getPhotos();
            } else if (type.equals("trainer")) {
                media = ExploreActivity.trainer.getPhotos();
            }else{
                media = ProfileActivity.user.getPhotos();
            }
        } else {
            if (type.equals("place")) {
                media = ExploreActivity.place.getVideos();
            } else if (type.equals("trainer")) {
                media = ExploreActivity.trainer.getVideos();
            }else{
                media = ProfileActivity.user.getVideos();
            }
        }

        textView = findViewById(R.id.textView);
        gridView = findViewById(R.id.gridView);
        imageView = findViewById(R.id.imageView);

        // Capitalises the title by replacing every lowercase p and v, so "photos" becomes "Photos"
        // and "videos" becomes "Videos".
        textView.setText(content.replace("p", "P").replace("v", "V"));
        // The adapter also gets type and content, so it knows which owner and which kind of media
        // the list came from.
        gridView.setAdapter(new MediaAdapter(this, type, content, media));

    }

    @Override
    protected void onPause() {
        super.onPause();
        flag=false;
    }
}
