/*
 * onCreate sets Firebase.context and has Firebase fill the category grid. A keyboard search calls
 * searchExploreMain, which is given the grid, the results list, the empty image and the progress
 * bar. The sort button opens SortFilterDialogMain with the options "A - Z" and "Distance". The
 * static getLocation takes one location fix and saves it through editLocation. It then builds a
 * SearchExploreAdapterMain sorted by "Distance" in the results list. A non-null locationListener
 * marks a fix that is still pending. onPause, onResume, onBackPressed and onDestroy check it
 * together with locationManager before they pause, resume or cancel updates.
 */
package dorledor.apptive.jo.Explore.Activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import dorledor.apptive.jo.Explore.Adapters.SearchExploreAdapterMain;
import dorledor.apptive.jo.Explore.Dialogs.SortFilterDialogMain;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

/**
 * Explore home: the category grid from Screens/Explore and a search over every place and trainer.
 * Search results replace the grid in a two-column list that the sort dialog reorders. Its state is
 * public static so SortFilterDialogMain, Firebase and the static getLocation can reach it.
 */
public class ExploreMainActivity extends RootActivity {

    /**
     * Results list. getLocation, running outside any instance, sets its layout manager and
     * adapter.
     */
    public static RecyclerView recyclerView;
    /**
     * One two-column layout manager, created in onCreate and reused by getLocation for the results
     * list.
     */
    public static GridLayoutManager gridLayoutManager;
    /**
     * The last fix stored by getLocation. Both stay 0 until the first fix arrives.
     */
    public static double latitude, longitude;
    public static ProgressBar progressBar;
    /**
     * Starts as null and is set on the first getLocation call. Until then the lifecycle checks
     * skip all location work.
     */
    public static LocationManager locationManager;
    /**
     * Non-null only while a fix is pending. onLocationChanged and onDestroy set it back to null.
     */
    public static LocationListener locationListener;
    TextView textView;
    EditText searchEditText;
    Button sortButton;
    GridView gridView;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_main);

        Utility.Analytics(this, Utility.Screens.Explore_Main_Screen);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        // Firebase keeps one static context. It is set here and again in onResume, so it points to
        // this screen whenever it is in front.
        Firebase.context = this;

        textView = findViewById(R.id.textView);
        searchEditText = findViewById(R.id.searchEditText);
        sortButton = findViewById(R.id.sortButton);
        gridView = findViewById(R.id.gridView);
        recyclerView = findViewById(R.id.recyclerView);
        imageView = findViewById(R.id.imageView);
        progressBar = findViewById(R.id.progressBar);

        gridLayoutManager = new GridLayoutManager(this, 2);

        textView.setText("Explore");

        // The grid is filled asynchronously. The progress bar is passed in so the loading state
        // can be shown while it loads.
        Firebase.getInstance().getExploreScreen(gridView, progressBar);

        // The search runs when the keyboard's search key is pressed. searchExploreMain only
        // lower-cases the names, so the query is lower-cased here. An empty query brings the
        // category grid back.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // trim() makes whitespace-only input count as empty, so it also restores the grid.
                String query = searchEditText.getText().toString().trim().toLowerCase();
                if (query.isEmpty()) {
                    // Hiding the results list here also turns off sorting, because the sort button
                    // checks that list's visibility.
                    imageView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                } else {
                    Utility.Analytics(ExploreMainActivity.this, Utility.Categories.Explore, Utility.Actions.Search_Main);
                    Firebase.getInstance().searchExploreMain(query, gridView, recyclerView, imageView, progressBar);
                }
                // The search runs for any editor action. The event is reported as handled only for
                // the search action; other actions are passed on.
                return actionId == EditorInfo.IME_ACTION_SEARCH;
            }
        });

        // Sorting works on the shown search results only.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is the only signal used. After an empty query hides the list, taps on
                // sort do nothing.
                if (recyclerView.getVisibility() != View.VISIBLE)
                    return;
                Utility.Analytics(ExploreMainActivity.this, Utility.Categories.Explore, Utility.Actions.Sort);
                // The labels are also sort keys: getLocation builds SearchExploreAdapterMain with
                // the same "Distance" string.
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("A - Z");
                arrayList.add("Distance");

                SortFilterDialogMain sortFilterDialogMain = new SortFilterDialogMain();
                Bundle bundle = new Bundle();
                bundle.putString("button", "sort");
                // The options reach the dialog through its arguments Bundle. putSerializable
                // accepts the ArrayList because ArrayList is Serializable.
                bundle.putSerializable("arrayList", arrayList);
                bundle.putString("type", "main");
                sortFilterDialogMain.setArguments(bundle);
                sortFilterDialogMain.show(getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * Takes one fix, stores it in latitude/longitude and the user's location, then shows
     * the search results sorted by distance. Any earlier listener is removed first. The caller
     * must hold the location permission.
     */
    public static void getLocation(final Context context) {
        // On the first call locationManager and locationListener are still null, so this throws
        // and the empty catch absorbs it. On later calls it cancels the fix still pending, so at
        // most one listener stays registered.
        try {
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
        }
        // LOCATION_SERVICE is the constant inherited from Context.
        locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        // The bar is hidden only in onLocationChanged, so it stays visible until a fix arrives.
        progressBar.setVisibility(View.VISIBLE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Removing itself makes the listener one-shot. Setting the static field to null
                // tells the delayed GPS prompt and the lifecycle methods that nothing is pending.
                locationManager.removeUpdates(this);
                locationListener = null;
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                // The name is fully qualified because the app's Location class clashes with the
                // imported android.location.Location.
                dorledor.apptive.jo.Objects.Location mylocation = new dorledor.apptive.jo.Objects.Location();
                mylocation.setLatitude(latitude);
                mylocation.setLongitude(longitude);
                Firebase.getInstance().editLocation(mylocation);

                // The new adapter goes into the dialog's static field, so the dialog and this
                // screen refer to the same adapter.
                SortFilterDialogMain.searchExploreAdapterMain = new SearchExploreAdapterMain("Distance");
                // The shared layout manager is set again so the list is laid out in two columns
                // even if nothing set it before.
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(SortFilterDialogMain.searchExploreAdapterMain);
                SortFilterDialogMain.searchExploreAdapterMain.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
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
        // With GPS off the user is sent to the location settings after 1 s; the fix comes from the
        // network or GPS provider either way.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // new Handler() binds to the calling thread's Looper, so getLocation must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A null listener means nothing is pending, for example when onDestroy ran
                    // during the 1 s delay. In that case the prompt is skipped.
                    if (locationListener == null)
                        return;
                    Toast.makeText(context, "Please activate the GPS.", Toast.LENGTH_SHORT).show();
                    // Opening the settings pauses this activity. onPause removes updates, and
                    // onResume registers them again because the listener is still non-null.
                    context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    // Updates are requested right away, so a fix can arrive from another provider
                    // before the user returns from settings.
                    Utility.requestLocationUpdates(locationManager, locationListener);
                }
            }, 1000);
        } else {
            Utility.requestLocationUpdates(locationManager, locationListener);
        }
    }

    @Override
    public void onBackPressed() {
        // The back press is handled first, then updates stop. The listener stays set here and is
        // cleared in onDestroy.
        super.onBackPressed();
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = this;
        // Registers the pending listener again after a pause, such as a return from the location
        // settings.
        if (locationManager != null && locationListener != null) {
            Utility.requestLocationUpdates(locationManager, locationListener);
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
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        // Setting the static listener to null also cancels the delayed GPS prompt if it has not
        // run yet.
        locationListener = null;
    }
}
