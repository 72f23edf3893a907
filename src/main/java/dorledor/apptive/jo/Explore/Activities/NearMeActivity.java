/*
 * Shows the user's position and nearby places on a Google map. onCreate wires the views and
 * requests the map. onMapReady either asks for fine location (request code 1, answered in
 * onRequestPermissionsResult) or calls getLocation straight away. On every fix, the listener from
 * getLocation saves the location through Firebase, clears the map, draws the user's marker from
 * their profile image, centres the camera and has Firebase.getNearMe add the nearby markers. The
 * state lives in static fields that the static getLocation depends on. onPause and onBackPressed
 * stop updates, and onResume restarts them.
 */
package dorledor.apptive.jo.Explore.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dorledor.apptive.jo.Explore.Dialogs.NearMeDialog;
import dorledor.apptive.jo.Explore.Dialogs.RadiusDialog;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.HashMap;

public class NearMeActivity extends RootActivity implements OnMapReadyCallback {
    FloatingActionButton floatingActionButton;
    /**
     * type is always "place" here and is passed on to ExploreActivity. click holds the title of
     * the currently selected marker, and "" means none.
     */
    public static String type, click = "";
    public static TextView textView, radius;
    LinearLayout linearLayout;
    /**
     * Looked up by marker title to get the id handed to ExploreActivity.
     */
    public static HashMap<String, String> locations;
    public static GoogleMap googleMap;
    public static ImageView markerImageView;
    public static ProgressBar progressBar;
    public static View markerView;
    public static LocationManager locationManager;
    public static LocationListener locationListener;
    public static User user;
    public static int km = 1;
    /**
     * Numbers each fix so a slow image load from an older fix can tell it is stale.
     */
    public static int fixCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_me);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        // Firebase.context is shared with other screens, such as ProviderVeneals, that also assign
        // it, so it is set again in onResume.
        Firebase.context = this;
        user = SharedPreferences.getInstance(NearMeActivity.this).getUser();
        type = "place";
        linearLayout = findViewById(R.id.linearLayout);
        textView = findViewById(R.id.textView);
        radius = findViewById(R.id.radius);
        // Inflated once with no parent and reused as the template that
        // Utility.getMarkerBitmapFromView renders into marker icons.
        markerView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_marker, null);
        markerImageView = (ImageView) markerView.findViewById(R.id.profile_image);
        floatingActionButton = findViewById(R.id.floatingActionButton);
        progressBar = findViewById(R.id.progressBar);
        textView.setText("Near Me");

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearMeDialog nearMeDialog = new NearMeDialog();
                nearMeDialog.show(getSupportFragmentManager(), "");
            }
        });

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadiusDialog radiusDialog = new RadiusDialog();
                radiusDialog.show(getSupportFragmentManager(), "");
            }
        });

        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Assigns the static field, which the static getLocation and its listener read.
        this.googleMap = googleMap;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 must match the case in onRequestPermissionsResult, which calls
            // getLocation once access is granted.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            getLocation(this);
        }

        // First tap on a marker selects it, a second tap on the same marker opens its page
        this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Tapping the user's own "You" marker clears any selection. Returning false lets
                // the map run its default marker handling.
                if (marker.getTitle().equals("You")) {
                    click = "";
                    return false;
                } else {
                    if (click.isEmpty()) {
                        click = marker.getTitle();
                        // The toast is shown only when nothing was selected; tapping a different
                        // marker just moves the selection.
                        Toast.makeText(NearMeActivity.this, "Click again to open " + click + " page", Toast.LENGTH_SHORT).show();
                    } else {
                        if (click.equals(marker.getTitle())) {
                            Intent intent = new Intent(NearMeActivity.this, ExploreActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("id", locations.get(marker.getTitle()));
                            startActivity(intent);
                            click = "";
                            // Returning true consumes the tap, since a new screen is opening.
                            return true;
                        } else {
                            click = marker.getTitle();
                            return false;
                        }
                    }
                }
                return false;
            }
        });
    }

    public static void getLocation(final Context context) {
        // Removes any earlier listener so repeated calls don't stack registrations. On the first
        // call locationManager is still null, and the exception this throws is swallowed.
        try {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
            locationListener = null;
        } catch (Exception e) {
        }
        locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        // Shown here and hidden at the end of the first handled fix.
        progressBar.setVisibility(ProgressBar.VISIBLE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {
                // Fully qualified to tell the app's Location model apart from
                // android.location.Location.
                dorledor.apptive.jo.Objects.Location mylocation = new dorledor.apptive.jo.Objects.Location();
                mylocation.setLongitude(location.getLongitude());
                mylocation.setLatitude(location.getLatitude());
                Firebase.getInstance().editLocation(mylocation);

                if (googleMap != null) {
                    // Each fix redraws everything, so old user and nearby markers are removed
                    // first.
                    googleMap.clear();
                }
                // The markers are about to be replaced, so the previous selection no longer
                // applies.
                click = "";
                final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                final int fix = ++fixCount;
                Glide.with(context).load(user.getImage()).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // If another fix arrived while the image was loading, this load is older
                        // than the latest fix and draws nothing.
                        if (fix != fixCount) {
                            return;
                        }
                        googleMap.addMarker(new MarkerOptions().position(latLng).title("You")
                                .icon(BitmapDescriptorFactory.fromBitmap(Utility.getMarkerBitmapFromView(markerView, markerImageView, resource))));
                    }
                });
                // Camera moves at once to the new position at zoom 15, without waiting for the
                // profile image.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                Firebase.getInstance().getNearMe(googleMap, markerView, markerImageView, location.getLatitude(), location.getLongitude());
                progressBar.setVisibility(ProgressBar.GONE);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        // When GPS is off, the user gets a toast and the location settings screen after 1 s. Both
        // branches take updates from NETWORK_PROVIDER, or from GPS_PROVIDER when GPS is on and the
        // network off.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Please activate the GPS.", Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                }
            }, 1000);
        } else {
            // A minimum time and distance of 0 deliver every update. The network provider is
            // preferred whenever it is enabled.
            locationManager.requestLocationUpdates(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both fields stay null if getLocation never ran, e.g. when permission was denied.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. A denial closes the screen, since the map has nothing
        // to show without location.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1:
                    getLocation(this);
                    break;
            }
        } else {
            try {
                this.finish();
            } catch (Exception ex) {
                Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = NearMeActivity.this;
        if (locationManager != null && locationListener != null) {
            // Re-registers the existing listener only if getLocation already ran, with the same
            // provider choice as getLocation but without the GPS check.
            locationManager.requestLocationUpdates(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
    }
}
