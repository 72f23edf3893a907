/*
 * Shows a list of sort options and, when one is tapped, reorders the shared explore list through
 * ExploreAdapter.sort, refreshes the shared adapter and map, and closes the screen. The "Distance"
 * option is left out when the intent's "type" is "Trainer". Picking "Distance" with no stored
 * coordinates first asks for fine location permission and then waits for one location fix before
 * sorting. The answer comes back through onRequestPermissionsResult or through the listener built
 * in getUserLocation.
 */
package dorledor.apptive.jo.Explore.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import dorledor.apptive.jo.Explore.Adapters.ExploreAdapter;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Adapters.SortAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class SortActivity extends RootActivity {

    ArrayList<String> arrayList;
    String type;

    TextView textView;
    ImageView imageView;
    ListView listView;
    ProgressBar progressBar;

    LocationManager locationManager;
    LocationListener locationListener;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);

        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        // The caller must pass a "type" extra, because the equals call below throws if it is
        // missing.
        type = getIntent().getStringExtra("type");

        // Defining the list of sorting
        arrayList = new ArrayList<>();
        if(!type.equals("Trainer"))
            arrayList.add("Distance");
        arrayList.add("Popularity");
        arrayList.add("Star Rating");
        arrayList.add("Price (Low to High)");
        arrayList.add("A - Z");

        // Defining the UI views
        textView = (TextView) findViewById(R.id.textView);
        imageView = (ImageView) findViewById(R.id.imageView);
        listView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        textView.setText("Sort");
        imageView.setBackgroundResource(R.drawable.icon_sort);

        // Setting the adapter
        listView.setAdapter(new SortAdapter(this, arrayList));

        // Applying the sort
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This reduces to: the option is "Distance" and either stored coordinate is
                // exactly 0. So "Distance" with both ExploreListActivity.latitude and longitude
                // non-zero skips the location fetch and sorts at once in the else branch, like
                // every other option.
                if(arrayList.get(position).equals("Distance") && (!arrayList.get(position).equals("Distance") || ExploreListActivity.latitude == 0 || ExploreListActivity.longitude == 0)) {
                    if (ActivityCompat.checkSelfPermission(SortActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // onRequestPermissionsResult does not check request code 1, so it treats
                        // any permission result as this request.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    } else
                        getUserLocation();
                } else {
                    // Order matters: the static list is reordered first, then the shared adapter
                    // redraws it, the map follows the new order, and only then does the screen
                    // close.
                    ExploreAdapter.sort(arrayList.get(position));
                    Firebase.exploreAdapter.notifyDataSetChanged();
                    ExploreListActivity.updateMap(SortActivity.this);
                    onBackPressed();
                }
            }
        });
    }

    // Method that gets the user's location for the distance sort method
    public void getUserLocation() {

        // Stays visible until the first fix arrives or the permission is refused.
        progressBar.setVisibility(View.VISIBLE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(android.location.Location location) {
                // The first fix is saved through Firebase.editLocation and copied into the static
                // coordinates, so later Distance taps can skip fetching again.
                dorledor.apptive.jo.Objects.Location locationNew = new dorledor.apptive.jo.Objects.Location();
                locationNew.setLongitude(location.getLongitude());
                locationNew.setLatitude(location.getLatitude());
                Firebase.getInstance().editLocation(locationNew);
                ExploreListActivity.latitude = location.getLatitude();
                ExploreListActivity.longitude = location.getLongitude();
                progressBar.setVisibility(View.GONE);
                ExploreAdapter.sort("Distance");
                Firebase.exploreAdapter.notifyDataSetChanged();
                ExploreListActivity.updateMap(SortActivity.this);
                // Updates are removed after the first fix, so each tap uses only one location.
                locationManager.removeUpdates(locationListener);
                onBackPressed();
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) { }
            @Override
            public void onProviderEnabled(String s) { }
            @Override
            public void onProviderDisabled(String s) { }
        };

        // With GPS off, the settings screen opens after one second. Updates come from the network
        // and GPS providers in both branches, with time and distance limits of 0.
        if (!locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SortActivity.this, "Please activate the GPS.", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    Utility.requestLocationUpdates(locationManager, locationListener);
                }
            }, 1000);

        } else {
            Utility.requestLocationUpdates(locationManager, locationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or cancelled request (empty grantResults) only hides the progress bar; the list
        // stays unsorted and the screen stays open.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            getUserLocation();
        else
            progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending one-second settings runnable and stops location updates, so neither of
        // them fires after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (locationManager != null && locationListener != null)
            locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }
}
