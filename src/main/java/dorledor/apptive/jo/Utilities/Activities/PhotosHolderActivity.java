/*
 * Shows a swipeable pager of photos, one PhotoFragment per photo string, taken from the place,
 * trainer or user as set by the "type" extra, or from MyPhotosActivity.myPhotos. Each fragment
 * gets its photo through the "photo" argument, and the pager opens at the index in the "position"
 * extra.
 */
package dorledor.apptive.jo.Utilities.Activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Explore.Fragments.PhotoFragment;
import dorledor.apptive.jo.Home.Activities.MyPhotosActivity;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ViewPagerAdapter;

import java.util.ArrayList;

public class PhotosHolderActivity extends RootActivity {
    ViewPager viewPager;
    ArrayList<String> photos;
    String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_holder);
        ProfileActivity.resumeActivities=false;

        type=getIntent().getStringExtra("type");

        viewPager = findViewById(R.id.viewPager);
        ViewPagerAdapter viewPagerAdapter=new ViewPagerAdapter(getSupportFragmentManager());

        // Any type other than "place", "trainer" or "user" selects MyPhotosActivity.myPhotos.
        if (type.equals("place")) {
            photos=ExploreActivity.place.getPhotos();
        } else if (type.equals("trainer")) {
            photos=ExploreActivity.trainer.getPhotos();
        } else if (type.equals("user")) {
            photos=ProfileActivity.user.getPhotos();
        } else {
            photos=MyPhotosActivity.myPhotos;
        }


        for(String photo:photos){
            PhotoFragment photoFragment=new PhotoFragment();
            Bundle bundle=new Bundle();
            bundle.putString("photo",photo);
            photoFragment.setArguments(bundle);

            // The photo string is also given as the page's title.
            viewPagerAdapter.addFragment(photoFragment,photo);
        }

        viewPager.setAdapter(viewPagerAdapter);
        // Pages follow the order of the photos list, so "position" is an index into that list; it
        // defaults to 0, the first photo.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
