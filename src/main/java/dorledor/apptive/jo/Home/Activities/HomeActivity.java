/*
 * Builds the home dashboard: a header with the user's avatar over a cover image, and tiles that
 * open the other screens. onCreate loads the avatar with a placeholder and shows a default cover
 * at once. It then either loads the user's own cover and blurs it when that load ends, or falls
 * back to a second placeholder cover with no blur. relativeLayout is made visible only once one of
 * those paths has finished. startActivity(View) is the shared click target for the tiles, routing
 * each view id to its screen, and it blocks most routes for guests.
 */
package dorledor.apptive.jo.Home.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import dorledor.apptive.jo.Groups.Activities.GroupHolderActivity;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import jp.wasabeef.blurry.Blurry;

public class HomeActivity extends RootActivity {

    TextView textView;
    ImageView imageView;
    ImageView profile,profileBack;
    RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home2);

        Utility.setupToolbar(HomeActivity.this,(Toolbar) findViewById(R.id.toolbar));

        textView = (TextView)findViewById(R.id.textView);
        imageView = (ImageView)findViewById(R.id.imageView);
        profile = (ImageView)findViewById(R.id.profile);
        profileBack = (ImageView)findViewById(R.id.profileBack);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

        textView.setText("Home");
        imageView.setBackgroundResource(R.drawable.icon_home);

        // The member placeholder is shown while the avatar loads.
        Glide.with(HomeActivity.this).load(Utility.getUser(HomeActivity.this).getImage()).placeholder(R.drawable.placeholder_member).into(profile);
        // The first placeholder cover is shown straight away so the header is not blank while the
        // real cover is chosen below. Both branches then load over it into the same view.
        Glide.with(HomeActivity.this).load(R.drawable.placeholder_cover1).into(profileBack);



        // The user's cover is loaded only when its value is non-empty. Utility.getUser is called
        // again for each property read.
        if (!Utility.isEmptyOrNull(Utility.getUser(HomeActivity.this).getCover()))
        {
            // Blur the cover once its load has finished
            Glide.with(HomeActivity.this).load(Utility.getUser(HomeActivity.this).getCover()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().listener(new RequestListener<String, GlideDrawable>() {
                // Both callbacks blur, so a failed load still blurs whatever profileBack shows and
                // reveals relativeLayout. Returning false leaves Glide to set the image or error
                // drawable itself, right after the listener returns.
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    blurCover();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    blurCover();
                    return false;
                }
            }).into(profileBack);
        }
        else
        {
            // Without a user cover, the second placeholder is centre-cropped and shown unblurred,
            // and the header is revealed at once instead of waiting for a blur.
            Glide.with(HomeActivity.this).load(R.drawable.placeholder_cover2).centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(profileBack);

            relativeLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Posts to profileBack's queue instead of blurring inline. The listener fires before Glide
     * sets the drawable, so the capture must run after that. Memory and disk caching are skipped
     * and the request uses dontAnimate, so the capture sees the finished image rather than a
     * crossfade.
     */
    private void blurCover() {
        profileBack.post(new Runnable() {
            @Override
            public void run() {
                // Blurry captures whatever profileBack shows once the load has finished. Sampling
                // 5 downscales the capture fivefold before the radius-10 blur. relativeLayout
                // stays hidden until this runs.
                Blurry.with(HomeActivity.this).radius(10).sampling(5).capture(profileBack).into(profileBack);
                relativeLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Takes a View, so it overloads Activity.startActivity(Intent), and the inner calls that pass
     * an Intent reach the framework method, not this one. Ids not listed here do nothing.
     */
    public void startActivity(View view) {

        Intent intent;

        switch (view.getId()) {
            case R.id.myGroups:
                intent = new Intent(HomeActivity.this, GroupHolderActivity.class);
                startActivity(intent);
                break;
            case R.id.myGym:
                // checkIfGuest is true for guests. For them, myGym, favourites, mySchedule and
                // myProfile open nothing, while myGroups and myPortfolio still open.
                if (!Utility.checkIfGuest(HomeActivity.this))
                {
                    intent = new Intent(HomeActivity.this, MyGymActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.favourites:
                if (!Utility.checkIfGuest(HomeActivity.this))
                {
                    intent = new Intent(HomeActivity.this, FavouritesActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.myPortfolio:
                intent = new Intent(HomeActivity.this, MyPortfolioActivity.class);
                startActivity(intent);
                break;
            case R.id.mySchedule:
                if (!Utility.checkIfGuest(HomeActivity.this))
                {
                    intent = new Intent(HomeActivity.this, BookingsAndScheduleActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.myProfile:
                if (!Utility.checkIfGuest(HomeActivity.this))
                {
                    intent = new Intent(HomeActivity.this, ProfileActivity.class);
                    // ProfileActivity receives the signed-in user's own id under "id".
                    intent.putExtra("id",Utility.getUser(HomeActivity.this).getId());
                    startActivity(intent);
                }
                break;
        }
    }
}
