/*
 * Offers sort options for the shared event or deal list and applies the one tapped. venealList
 * refers to Firebase.eventList or Firebase.dealList, so sorting it reorders that shared list in
 * place. A-Z, Price and Distance are sorted here and then passed to showEvents. Popularity and
 * Star Rating are passed by label to Firebase.sortVeneals with the progress bar showing.
 * showEvents pushes the list into the static views of EventsActivity or DealsListActivity and then
 * closes this screen.
 */
package dorledor.apptive.jo.Utilities.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import dorledor.apptive.jo.Deals.Activities.DealsListActivity;
import dorledor.apptive.jo.Events.Activities.EventsActivity;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.SortAdapter;
import dorledor.apptive.jo.Utilities.Adapters.VenealAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortActivity extends RootActivity {
    ArrayList<String> arrayList;
    /**
     * Assigning the Firebase list copies only the reference, so the sorting and the removals done
     * here change Firebase's own list.
     */
    public static ArrayList<Veneal> venealList;
    public static String type;
    ListView listView;
    TextView textView;
    ImageView imageView;
    LocationListener locationListener;
    LocationManager locationManager;
    Handler handler = new Handler();
    double latitude, longitude;
    /**
     * Static, so code outside this instance can reach the progress bar that is shown while a sort
     * is running.
     */
    public static ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);

        Firebase.context = this;
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));
        arrayList = new ArrayList<>();

        type = getIntent().getStringExtra("type");
        // Any type other than "event" uses the deal list.
        if (type.equals("event")) {
            venealList = Firebase.eventList;
        } else {
            venealList = Firebase.dealList;
        }

        // Option order, e.g. for a deal that is not "PT Sessions": Distance, Popularity, Star
        // Rating, Price, A - Z. For a PT deal: the same without Distance. For an event:
        // Popularity, Star Rating, A - Z.
        if (type.equals("deal")) {
            if (!getIntent().getStringExtra("subType").equals("PT Sessions")) {
                arrayList.add("Distance");
            }
        }
        arrayList.add("Popularity");
        arrayList.add("Star Rating");

        if (type.equals("deal")) {
            arrayList.add("Price");
        }

        arrayList.add("A - Z");

        textView = findViewById(R.id.textView);
        imageView = findViewById(R.id.imageView);
        listView = findViewById(R.id.listView);
        progressBar = findViewById(R.id.progressBar);

        textView.setText("Sort");
        imageView.setBackgroundResource(R.drawable.icon_sort);


        listView.setAdapter(new SortAdapter(this, arrayList));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Branches match on the label text, so these strings must stay identical to the
                // ones added above.
                if (arrayList.get(position).equals("Distance")) {
                    if (ActivityCompat.checkSelfPermission(SortActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // The result comes back in onRequestPermissionsResult, which starts
                        // getUserLocation if access is granted.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    } else {
                        getUserLocation();
                    }

                } else if (arrayList.get(position).equals("A - Z")) {
                    Collections.sort(venealList, new Comparator<Veneal>() {
                        @Override
                        public int compare(Veneal lhs, Veneal rhs) {
                            // Comparing lowercased names makes the order case-insensitive, so
                            // "apple" sorts before "Banana".
                            return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                        }
                    });

                    showEvents(SortActivity.this);

                } else if (arrayList.get(position).equals("Price")) {
                    // A price of 0 sorts as if it were 10.0; the items keep their own prices.
                    // E.g. prices 0, 5, 12 sort as 5, 0, 12.
                    Collections.sort(venealList, new Comparator<Veneal>() {
                        @Override
                        public int compare(Veneal lhs, Veneal rhs) {
                            double lhsPrice = lhs.getPrice();
                            double rhsPrice = rhs.getPrice();
                            if (lhsPrice == 0) {
                                lhsPrice = 10.0;
                            }

                            if (rhsPrice == 0) {
                                rhsPrice = 10.0;
                            }

                            return Double.compare(lhsPrice, rhsPrice);
                        }
                    });

                    showEvents(SortActivity.this);

                } else {
                    // These options are not followed by showEvents here; the list is only shown
                    // once the Firebase sort finishes.
                    progressBar.setVisibility(View.VISIBLE);
                    Firebase.getInstance().sortVeneals(arrayList.get(position));
                }
            }
        });
    }

    /**
     * Waits for a location fix, stores it through editLocation, drops items without a
     * location, sorts the rest by ascending distance and shows them.
     */
    public void getUserLocation() {
        progressBar.setVisibility(View.VISIBLE);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                dorledor.apptive.jo.Objects.Location lastLocation = new dorledor.apptive.jo.Objects.Location();
                lastLocation.setLongitude(location.getLongitude());
                lastLocation.setLatitude(location.getLatitude());
                // The fix is saved through editLocation before any item is dropped or sorted.
                Firebase.getInstance().editLocation(lastLocation);

                latitude = location.getLatitude();
                longitude = location.getLongitude();

                progressBar.setVisibility(View.GONE);

                // After a removal, the later items shift left, so i-- checks the same index again.
                // For example, if items 2 and 3 both lack a location, removing item 2 moves item 3
                // to index 2, and that index is checked again.
                for (int i = 0; i < SortActivity.venealList.size(); i++) {
                    if (Utility.isEmptyOrNull(venealList.get(i).getLocation())) {
                        SortActivity.venealList.remove(i);
                        i--;
                    }
                }

                // Each comparison builds fresh Location objects and compares the straight-line
                // distances from the user's fix, so the nearest item comes first; "1" and "2" are
                // only provider labels.
                Collections.sort(SortActivity.venealList, new Comparator<Veneal>() {
                    @Override
                    public int compare(Veneal lhs, Veneal rhs) {
                        android.location.Location loc = new android.location.Location("1");
                        loc.setLatitude(latitude);
                        loc.setLongitude(longitude);

                        android.location.Location loc1 = new android.location.Location("2");
                        loc1.setLatitude(lhs.getLocation().getLatitude());
                        loc1.setLongitude(lhs.getLocation().getLongitude());

                        float distance1 = loc.distanceTo(loc1);

                        loc1 = new android.location.Location("2");
                        loc1.setLatitude(rhs.getLocation().getLatitude());
                        loc1.setLongitude(rhs.getLocation().getLongitude());

                        float distance2 = loc.distanceTo(loc1);

                        return Float.compare(distance1, distance2);

                    }
                });

                // Updates stop after the first fix, so the list is filtered, sorted and shown only
                // once per request.
                locationManager.removeUpdates(locationListener);
                showEvents(SortActivity.this);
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

        // If GPS is off, after 1 s a toast shows and location settings open, and updates come from
        // NETWORK_PROVIDER. If GPS is on, updates come from both NETWORK_PROVIDER and
        // GPS_PROVIDER, and the first fix is used.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SortActivity.this, "Please activate the GPS.", Toast.LENGTH_SHORT).show();
                    // Network updates are requested right after the settings screen opens, without
                    // waiting for the user to turn GPS on.
                    startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                }
            }, 1000);
        } else {
            Utility.requestLocationUpdates(locationManager, locationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or cancelled request, where grantResults is empty, leaves the list unsorted and
        // only hides the progress bar.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getUserLocation();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = this;
    }

    @Override
    protected void onDestroy() {
        // Drops a pending GPS prompt and any active location listener, so neither fires after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * Works only on the statics venealList and type. The context must be an Activity, and for
     * deals its intent must carry "subType". It ends by calling that activity's onBackPressed.
     */
    public static void showEvents(Context context) {
        // With an empty list, for example after every item was dropped for lacking a location, the
        // list views are hidden, the placeholder image is shown and the floating button is hidden.
        if (venealList.isEmpty()) {
            if (type.equals("event")) {
                EventsActivity.recyclerView.setVisibility(View.GONE);
                EventsActivity.linearLayout.setVisibility(View.GONE);
                EventsActivity.listView.setVisibility(View.GONE);
                EventsActivity.imageView.setVisibility(View.VISIBLE);

                EventsActivity.floatingActionButton.hide();
            } else {

                DealsListActivity.recyclerView.setVisibility(View.GONE);
                DealsListActivity.linearLayout.setVisibility(View.GONE);
                DealsListActivity.imageView.setVisibility(View.VISIBLE);

                DealsListActivity.floatingActionButton.hide();
            }
        } else {
            if (type.equals("event")) {
                EventsActivity.recyclerView.setVisibility(View.VISIBLE);
                EventsActivity.linearLayout.setVisibility(View.VISIBLE);
                EventsActivity.listView.setVisibility(View.GONE);
                EventsActivity.imageView.setVisibility(View.GONE);

                // A new adapter is built on every call over the same venealList object.
                EventsActivity.venealAdapter = new VenealAdapter(venealList, "event", true);
                EventsActivity.recyclerView.setLayoutManager(EventsActivity.gridLayoutManager);
                EventsActivity.recyclerView.setAdapter(EventsActivity.venealAdapter);
                EventsActivity.venealAdapter.notifyDataSetChanged();
            } else {

                DealsListActivity.recyclerView.setVisibility(View.VISIBLE);
                DealsListActivity.linearLayout.setVisibility(View.VISIBLE);
                DealsListActivity.imageView.setVisibility(View.GONE);

                // Deals that are not "PT Sessions" get false as the adapter's third argument, PT
                // deals get true, and events above always get true.
                if (!((Activity) context).getIntent().getStringExtra("subType").equals("PT Sessions")) {
                    DealsListActivity.venealAdapter = new VenealAdapter(venealList, "deal", false);
                } else {
                    DealsListActivity.venealAdapter = new VenealAdapter(venealList, "deal", true);
                }
                DealsListActivity.recyclerView.setLayoutManager(DealsListActivity.linearLayoutManager);
                DealsListActivity.recyclerView.setAdapter(DealsListActivity.venealAdapter);
                DealsListActivity.venealAdapter.notifyDataSetChanged();
            }
        }

        ((Activity) context).onBackPressed();
    }
}
