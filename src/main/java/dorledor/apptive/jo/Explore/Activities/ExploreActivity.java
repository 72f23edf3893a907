/*
 * Shows one item's detail screen: a collapsing header with a map preview and a pager of fragments.
 * onCreate reads id, type and activityType from the launching intent into fields, wires the views
 * and builds the pager. The "explore" mode gets a Details and a Posts tab. Any other mode gets
 * only the Details page and different header and pager margins. Most views and item data live in
 * public static fields, so the last instance to run onCreate or onResume decides what every reader
 * sees. onMapReady reads objectLocation, objectName and objectLogo, so those must hold values
 * before the map reports ready.
 */
package dorledor.apptive.jo.Explore.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dorledor.apptive.jo.Explore.Fragments.DetailsFragment;
import dorledor.apptive.jo.Explore.Fragments.PostsFragment;
import dorledor.apptive.jo.Objects.Location;
import dorledor.apptive.jo.Objects.Place;
import dorledor.apptive.jo.Objects.Trainer;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.Profile.Dialogs.MessageDialog;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Adapters.ViewPagerAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

/**
 * Detail screen for one item, with a tabbed pager and a map preview. Views and item data are
 * static so they can be reached without an instance. Each onCreate overwrites them, and onResume
 * restores id and type.
 */
public class ExploreActivity extends RootActivity implements OnMapReadyCallback {

    /**
     * The message and share click handlers read these statics at click time, not when they are
     * wired, so a later change to them alters what those clicks send.
     */
    public static String id, type, objectName, objectLogo;
    public static Button like, sendMessage, share, join, follow;
    public static ImageView cover, logo;
    public static TextView likes, followers, name, title;
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    public static ProgressBar progressBar;
    View markerView;
    ImageView markerImageView;
    RelativeLayout line;
    /**
     * Holds the launch mode. It decides how many pager pages exist, whether custom tabs are built
     * and which header layout is applied.
     */
    String activityType;
    public static Place place;
    public static Trainer trainer;
    /**
     * onMapReady dereferences this without a null check, so it must be set before the map is
     * ready.
     */
    public static Location objectLocation;
    Firebase firebase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);

        // Set again in onResume so the shared context follows whichever activity is in front.
        Firebase.context = this;
        firebase = Firebase.getInstance();
        firebase.getFeatures();

        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        activityType = getIntent().getStringExtra("activityType");
        // With no "activityType" extra the screen behaves as the full explore view with both tabs.
        if (activityType == null)
            activityType = "explore";


        ProfileActivity.type = null;

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so it is never shown. It only serves as a template that
        // onMapReady turns into the marker bitmap.
        markerView = li.inflate(R.layout.item_marker, null);
        markerImageView = markerView.findViewById(R.id.profile_image);

        appBarLayout = findViewById(R.id.appBarLayout);
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        toolbar = findViewById(R.id.toolbar);
        cover = findViewById(R.id.cover);
        logo = findViewById(R.id.logo);
        likes = findViewById(R.id.likes);
        followers = findViewById(R.id.followers);
        title = findViewById(R.id.title);
        name = findViewById(R.id.name);
        like = findViewById(R.id.like);
        sendMessage = findViewById(R.id.sendMessage);
        share = findViewById(R.id.share);
        join = findViewById(R.id.join);
        follow = findViewById(R.id.follow);
        progressBar = findViewById(R.id.progressBar);
        line = findViewById(R.id.line);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        setSupportActionBar(toolbar);
        initiateCollapsingToolbar();
        // If the back-arrow drawable is not found, the exception is swallowed and the toolbar
        // keeps its default navigation icon, with no listener set here.
        try {
            Drawable backArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            // SRC_ATOP with opaque white recolours every visible pixel of the arrow white and
            // keeps its shape.
            backArrow.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(backArrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Resources.NotFoundException ignored) {

        }
        Utility.Analytics(this, Utility.Screens.Explore_Details_Screen);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, so every page change logs one of these two
                // screens.
                switch (position) {
                    case 0:
                        Utility.Analytics(ExploreActivity.this, Utility.Screens.Explore_Details_Screen);
                        break;
                    case 1:
                        Utility.Analytics(ExploreActivity.this, Utility.Screens.Explore_Posts_Screen);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupViewPager(this);
        tabLayout.setupWithViewPager(viewPager);
        // setupTab assumes two tabs, so it is only called in the mode where setupViewPager added
        // the Posts page.
        if (activityType.equals("explore"))
            setupTab();
        else {
            // Outside explore mode there is no tab row, so the line and pager are pushed down by
            // fixed offsets instead.
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(line.getLayoutParams());
            // applyDimension turns dp into pixels using the screen density. At density 2.0, 50dp
            // gives 100px, 55dp gives 110px and the 180dp header height gives 360px.
            params.setMargins(0, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())), 0, 0);
            params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            line.setLayoutParams(params);
            CoordinatorLayout.LayoutParams params1 = new CoordinatorLayout.LayoutParams(viewPager.getLayoutParams());
            params1.setMargins(0, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics())), 0, 0);
            params1.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            viewPager.setLayoutParams(params1);
            AppBarLayout.LayoutParams params3 = new AppBarLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics())));
            // The header scrolls off until only the collapsed toolbar remains, and on release it
            // snaps fully open or fully collapsed.
            params3.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            collapsingToolbarLayout.setLayoutParams(params3);
        }

        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is opened only when the guest check returns false.
                if (!Utility.checkIfGuest(ExploreActivity.this)) {
                    MessageDialog messageDialog = new MessageDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    bundle.putString("id", id);
                    bundle.putString("name", objectName);
                    bundle.putString("image", objectLogo);
                    messageDialog.setArguments(bundle);
                    messageDialog.show(getSupportFragmentManager(), "");
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(ExploreActivity.this, Utility.Categories.Explore, Utility.Actions.Share);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is a deep link built from the current static type and id.
                intent.putExtra(Intent.EXTRA_TEXT, Utility.createDeepLink(ExploreActivity.this, type, id));
                startActivity(Intent.createChooser(intent, "Share Via..."));
            }
        });
    }

    public void initiateCollapsingToolbar() {
        appBarLayout.setExpanded(true);
        // A blank title stops the collapsing layout from drawing its own text. The separate title
        // view shows the name instead.
        collapsingToolbarLayout.setTitle(" ");
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow records whether the title is currently displayed, so it is cleared only once
            // when the header starts expanding again.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read on the first callback and cached, since the
                // header's size is fixed after layout.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded to minus the scroll range when
                // collapsed. With a range of 400, an offset of -400 sums to 0 and the name is
                // shown. A later offset of -399 clears it.
                if (scrollRange + verticalOffset == 0) {
                    title.setText(objectName);
                    isShow = true;
                } else if (isShow) {
                    title.setText("");
                    isShow = false;
                }
            }
        });
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Panning is disabled so the small preview stays centred on the item's location.
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Utility.Analytics(ExploreActivity.this, Utility.Categories.Explore, Utility.Actions.Open_Location);
                // The query has the form loc:lat,lng with the name in parentheses, and the
                // explicit class name sends it straight to the Google Maps app.
                String url = "http://maps.google.com/maps?q=loc:" + objectLocation.getLatitude() + "," + objectLocation.getLongitude() + " (" + objectName + ")";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
                return true;
            }
        });
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Utility.Analytics(ExploreActivity.this, Utility.Categories.Explore, Utility.Actions.Open_Location);
                String url = "http://maps.google.com/maps?q=loc:" + objectLocation.getLatitude() + "," + objectLocation.getLongitude() + " (" + objectName + ")";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            }
        });
        final LatLng latLng = new LatLng(objectLocation.getLatitude(), objectLocation.getLongitude());
        // Zoom level 17 frames the street around the point.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));

        // The marker is added only after Glide delivers the logo bitmap, drawn into the off-screen
        // marker view. If the load never succeeds, no marker appears.
        Glide.with(this)
                .load(objectLogo)
                .asBitmap()
                .fitCenter()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        googleMap.addMarker(new MarkerOptions().position(latLng).title(objectName).icon(BitmapDescriptorFactory.fromBitmap(Utility.getMarkerBitmapFromView(markerView, markerImageView, resource))));
                    }
                });


    }

    public void setupViewPager(Context context) {
        // context must be a FragmentActivity, because its support fragment manager owns the
        // pager's fragments.
        ViewPagerAdapter adapter = new ViewPagerAdapter(((FragmentActivity) context).getSupportFragmentManager());
        DetailsFragment detailsFragment = new DetailsFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("activityType", activityType);
        detailsFragment.setArguments(bundle1);
        adapter.addFragment(detailsFragment, "");

        // Only explore mode gets the Posts page, so the pager then holds two pages instead of one.
        if (activityType.equals("explore")) {
            PostsFragment postsFragment = new PostsFragment();
            adapter.addFragment(postsFragment, "");
        }

        viewPager.setAdapter(adapter);
    }

    public void setupTab() {
        // Tabs 0 and 1 must already exist from setupWithViewPager. With a single page, getTabAt(1)
        // would return null.
        for (int i = 0; i < 2; i++) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_tabtest, null);
            if (i == 0)
                textView.setText("Details");
            else
                textView.setText("Posts");
            tabLayout.getTabAt(i).setCustomView(textView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = this;
        // Another ExploreActivity opened on top overwrites the shared static id and type in its
        // onCreate. Re-reading this instance's intent restores its own values on return.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
    }
}
