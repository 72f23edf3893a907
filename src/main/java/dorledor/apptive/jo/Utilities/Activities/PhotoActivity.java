package dorledor.apptive.jo.Utilities.Activities;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;

/**
 * Shows the image whose URL is the "image" extra, full screen. A null or empty extra leaves the
 * screen blank.
 */
public class PhotoActivity extends RootActivity {
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // As in PhotosHolderActivity: coming back keeps the profile's pages as they are.
        ProfileActivity.resumeActivities = false;

        imageView = findViewById(R.id.imageView);
        Glide.with(this).load(getIntent().getStringExtra("image")).fitCenter().dontAnimate().into(imageView);
    }
}
