/*
 * Shows a list of places or trainers for a chosen main type and subtype, and lets the user switch
 * that list to a map with one marker per located entry plus a marker for the user. The list data
 * lives in Firebase.list and its backups, which the search box, the back button and the map code
 * all read and replace, so every change to the list is followed by a notifyDataSetChanged and an
 * updateMap call. Views, the map and the last known coordinates are held in static fields so the
 * static updateMap and linearLayoutVisibility can reach them. The map is filled only after
 * onMapReady has stored googleMap and a location fix or cached coordinates exist.
 */
package dorledor.apptive.jo.Explore.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Explore.Adapters.GalleryAdapter;
import dorledor.apptive.jo.Objects.Snippet;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that drives the explore list and its map mode; it also receives the map through
 * onMapReady.
 */
public class ExploreListActivity extends RootActivity implements OnMapReadyCallback {

    /**
     * Points at the current activity instance; updateMap builds its GalleryAdapter from this
     * context rather than the one passed in.
     */
    public static Context context;

    TextView textView;

    EditText searchEditText;

    public static RecyclerView recyclerView;

    public static LinearLayout linearLayout;

    public static LinearLayout sortLayout;

    public static LinearLayout filterLayout;

    public static LinearLayout mapLayout;

    Button sortButton;

    Button filterButton;

    Button mapButton;

    FloatingActionButton floatingActionButton;

    public static ImageView imageView;

    public static Gallery gallery;

    RelativeLayout introLayout;

    Button gotIt;

    ProgressBar progressBar;

    public static View map;

    /**
     * Marker layout inflated once with no parent and reused for every marker, so each marker
     * bitmap is rendered from this same view and its markerImageView.
     */
    public static View markerView;
    public static ImageView markerImageView;

    public static ImageView mapImage;

    public static RelativeLayout sortSeparator1;

    public static RelativeLayout sortSeparator2;

    /**
     * Entry kind from the intent; "Trainer" selects trainer loading and wording, any other value
     * selects places.
     */
    public static String type;
    public static String mainType;
    public static String subType;
    /**
     * Title of the last tapped place marker still waiting for a confirming second tap; empty means
     * none is pending.
     */
    String click = "";

    /**
     * Built from Firebase.list on each map rebuild; with duplicate names the later id wins, and
     * here only its emptiness is read.
     */
    public static HashMap<String, String> locations;
    /**
     * Maps each Google Maps marker id to the snippet id it was built for, and is cleared whenever
     * the map is cleared.
     */
    public static HashMap<String, String> markerIds = new HashMap<>();
    /**
     * Raised on every marker rebuild; each Glide callback captures the value current at its start
     * and drops its bitmap if a newer rebuild has begun, so late images never land on a cleared
     * map.
     */
    static int markerGeneration;
    public static ArrayList<Snippet> locationsList;
    public static GoogleMap googleMap;
    LocationManager locationManager;
    LocationListener locationListener;
    /**
     * Delays the GPS prompt; its pending callbacks are removed in onDestroy.
     */
    Handler locationHandler = new Handler();
    /**
     * True until the first location fix has moved the camera and set the gallery adapter for this
     * instance.
     */
    boolean flag = true;
    Animation fadeIn;
    Animation fadeOut;
    public static GalleryAdapter galleryAdapter;

    /**
     * Last known user position, shared across instances; zero in either coordinate is read as no
     * position yet, and both are reset to zero when the screen is left.
     */
    public static double latitude;
    public static double longitude;

    /**
     * Binds the views, loads the list through Firebase according to type, wires search, sort,
     * filter, map and gallery actions, and asks for the map last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_list);
        Utility.Analytics(this, Utility.Screens.Explore_List_Screen);
        Utility.setupToolbar(ExploreListActivity.this, (Toolbar) findViewById(R.id.toolbar));
        // Firebase keeps a static context, so it is pointed at this screen before any loading
        // starts.
        Firebase.context = ExploreListActivity.this;
        context = ExploreListActivity.this;

        type = getIntent().getStringExtra("type");
        mainType = getIntent().getStringExtra("mainType");
        subType = getIntent().getStringExtra("subType");

        textView = (TextView) findViewById(R.id.textView);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        sortLayout = (LinearLayout) findViewById(R.id.sortLayout);
        filterLayout = (LinearLayout) findViewById(R.id.filterLayout);
        mapLayout = (LinearLayout) findViewById(R.id.mapLayout);
        sortButton = (Button) findViewById(R.id.sortButton);
        filterButton = (Button) findViewById(R.id.filterButton);
        mapButton = (Button) findViewById(R.id.mapButton);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        imageView = (ImageView) findViewById(R.id.imageView);
        gallery = (Gallery) findViewById(R.id.gallery);
        introLayout = (RelativeLayout) findViewById(R.id.introLayout);
        gotIt = (Button) findViewById(R.id.gotIt);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        map = findViewById(R.id.map);

        // The marker layout is inflated outside the hierarchy since it is only drawn into bitmaps.
        markerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_marker, null);
        markerImageView = (ImageView) markerView.findViewById(R.id.profile_image);
        mapImage = (ImageView) findViewById(R.id.mapImage);
        sortSeparator1 = (RelativeLayout) findViewById(R.id.sortSeparator1);
        sortSeparator2 = (RelativeLayout) findViewById(R.id.sortSeparator2);

        map.setVisibility(View.GONE);
        // The title is set and then hidden right away; the search box takes its place.
        textView.setText(mainType + " - " + subType);
        if (!type.equals("Trainer"))
            searchEditText.setHint("search by provider name");
        else
            searchEditText.setHint("search by trainer name");

        textView.setVisibility(View.GONE);
        searchEditText.setVisibility(View.VISIBLE);
        fadeIn = AnimationUtils.loadAnimation(ExploreListActivity.this, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(ExploreListActivity.this, R.anim.fade_out);
        // Fill-after keeps the final alpha of each animation, so the intro stays at the faded
        // state it ends in.
        fadeIn.setFillAfter(true);
        fadeOut.setFillAfter(true);
        // The intro overlay appears only until the user taps its button, which stores the
        // "explore" flag; it fades in after half a second.
        if (!new SharedPreferences(this).getIntro("explore")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    introLayout.startAnimation(ExploreListActivity.this.fadeIn);
                    introLayout.setVisibility(View.VISIBLE);
                }
            }, 500);
            gotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SharedPreferences(ExploreListActivity.this).setIntro("explore");
                    introLayout.startAnimation(ExploreListActivity.this.fadeOut);
                    introLayout.setVisibility(View.GONE);
                }
            });
        }
        // Both loaders receive the RecyclerView and ProgressBar and fill Firebase.list for this
        // main type and subtype.
        if (!type.equals("Trainer"))
            Firebase.getInstance().getPlaces(recyclerView, progressBar, mainType, subType);
        else
            Firebase.getInstance().getTrainers(recyclerView, progressBar, mainType, subType);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A first visible position of 0, or -1 when nothing is shown, hides the
                // scroll-to-top button; any later position shows it.
                if (Firebase.gridLayoutManager.findFirstVisibleItemPosition() <= 0) {
                    floatingActionButton.hide();
                } else {
                    floatingActionButton.show();
                }
            }
        });
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(ExploreListActivity.this, Utility.Categories.Explore, Utility.Actions.Search_List);
                searchEditText.startAnimation(fadeIn);
                textView.startAnimation(fadeOut);
                textView.setText("");
                searchEditText.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
                // The full list is saved when the search box is tapped while empty. The empty-query
                // branch below restores from this snapshot.
                if (searchEditText.getText().toString().trim().isEmpty())
                    Firebase.listSnippetsBackup = Firebase.list;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty or whitespace-only query restores the snapshot taken on tapping the box
                // and shows the bar again; any other text is trimmed and passed to
                // exploreAdapter.search, and the map is rebuilt from the resulting list.
                if (searchEditText.getText().toString().trim().isEmpty()) {
                    imageView.setVisibility(View.GONE);
                    linearLayoutVisibility(true);
                    Firebase.list = Firebase.listSnippetsBackup;
                    Firebase.exploreAdapter.notifyDataSetChanged();
                    updateMap(ExploreListActivity.this);
                } else {
                    Firebase.exploreAdapter.search(searchEditText.getText().toString().trim());
                    Firebase.exploreAdapter.notifyDataSetChanged();
                    updateMap(ExploreListActivity.this);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(ExploreListActivity.this, Utility.Categories.Explore, Utility.Actions.Sort);
                // Sort and filter open their own screens with only the type; onResume re-points
                // Firebase.context here when they return.
                Intent intent = new Intent(ExploreListActivity.this, SortActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        // The buttons forward to their layouts so both targets share one handler.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortLayout.performClick();
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(ExploreListActivity.this, Utility.Categories.Explore, Utility.Actions.Filter);
                Intent intent = new Intent(ExploreListActivity.this, FilterActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterLayout.performClick();
            }
        });
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button text doubles as the mode flag: "Map" means the list is showing,
                // anything else means the map is showing.
                if (mapButton.getText().toString().equals("Map")) {
                    Utility.Analytics(ExploreListActivity.this, Utility.Categories.Explore, Utility.Actions.Map_View);
                    // Without fine location permission the map is not opened yet;
                    // onRequestPermissionsResult opens it once the grant arrives.
                    if (ActivityCompat.checkSelfPermission(ExploreListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    } else {
                        showMap(true);
                    }
                } else {
                    Utility.Analytics(ExploreListActivity.this, Utility.Categories.Explore, Utility.Actions.List_View);
                    showMap(false);
                }
            }
        });
        // Gallery positions index locationsList directly, so the adapter must be built from the
        // same list; the type is sent lowercased, e.g. "Trainer" becomes "trainer".
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ExploreListActivity.this, ExploreActivity.class);
                intent.putExtra("id", locationsList.get(i).getId());
                intent.putExtra("type", type.toLowerCase());
                startActivity(intent);
            }
        });
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Selecting a gallery card centers the map on that entry at zoom 15.
                LatLng latLng = new LatLng(locationsList.get(i).getLocation().getLatitude(), locationsList.get(i).getLocation().getLongitude());
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapLayout.performClick();
            }
        });
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady; until then googleMap is null.
        mapFragment.getMapAsync(this);
    }

    /**
     * True shows the map and gallery, hides the scroll button and starts locating; false hides
     * both and restores the "Map" label, leaving the scroll button to the scroll listener.
     */
    public void showMap(boolean flag) {
        if (flag) {
            map.setVisibility(View.VISIBLE);
            gallery.setVisibility(View.VISIBLE);
            mapButton.setText("List");
            mapImage.setBackgroundResource(R.drawable.icon_main);
            floatingActionButton.hide();
            getLocation();
        } else {
            map.setVisibility(View.GONE);
            gallery.setVisibility(View.GONE);
            mapButton.setText("Map");
            mapImage.setBackgroundResource(R.drawable.icon_location_white);
        }
    }

    /**
     * With cached coordinates the markers are rebuilt at once; otherwise one fix is requested,
     * used to draw the map and then the listener is removed.
     */
    public void getLocation() {
        if (latitude != 0 && longitude != 0) {
            updateMap(this);
            gallery.setAdapter(new GalleryAdapter(context));
        } else {
            // The progress bar stays visible until the first fix arrives.
            progressBar.setVisibility(View.VISIBLE);
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    dorledor.apptive.jo.Objects.Location userLocation;
                    userLocation = new dorledor.apptive.jo.Objects.Location();
                    userLocation.setLongitude(location.getLongitude());
                    userLocation.setLatitude(location.getLatitude());
                    // Each fix is also written back to Firebase as the user's location before the
                    // map is redrawn.
                    Firebase.getInstance().editLocation(userLocation);
                    if(googleMap!=null) googleMap.clear();
                    markerIds.clear();
                    // A new generation here invalidates image loads still running from an earlier
                    // rebuild.
                    final int generation = ++markerGeneration;

                    // Clearing the map removes all markers, so a pending tap on one of them is
                    // dropped.
                    click = "";
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    Glide.with(ExploreListActivity.this).load(Utility.getUser(ExploreListActivity.this).getImage()).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (generation != markerGeneration) return;
                            googleMap.addMarker(new MarkerOptions()
                                    .position(latLng)
                                    .title("You")
                                    .icon(BitmapDescriptorFactory.fromBitmap(Utility.getMarkerBitmapFromView(markerView, markerImageView, resource))));
                        }
                    });
                    // locations maps name to id. Marker taps look up the id in markerIds, so
                    // snippets sharing a name each open their own page.
                    // locationsList keeps snippet order, and gallery positions are read as indices
                    // into it.
                    locations = new HashMap<>();
                    locationsList = new ArrayList<>();
                    // Only snippets with a non-empty location get a marker and a gallery entry;
                    // the logo loads asynchronously, so markers appear in whatever order their
                    // images finish.
                    for (final Snippet snippet : Firebase.list) {
                        if (!Utility.isEmptyOrNull(snippet.getLocation())) {
                            locations.put(snippet.getName(), snippet.getId());
                            locationsList.add(snippet);
                            Glide.with(ExploreListActivity.this).load(snippet.getLogo()).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    if (generation != markerGeneration) return;
                                    Marker marker = googleMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(snippet.getLocation().getLatitude(), snippet.getLocation().getLongitude()))
                                            .title(snippet.getName()).icon(BitmapDescriptorFactory.fromBitmap(Utility.getMarkerBitmapFromView(markerView, markerImageView, resource))));
                                    markerIds.put(marker.getId(), snippet.getId());
                                }
                            });
                        }
                    }
                    // The empty-result toast shows only when the map is on screen.
                    if (locations.isEmpty() && map.getVisibility() == View.VISIBLE)
                        Toast.makeText(ExploreListActivity.this, "No Results Found", Toast.LENGTH_SHORT).show();
                    if (flag) {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                        gallery.setAdapter(new GalleryAdapter(context));
                        flag = !flag;
                    }
                    progressBar.setVisibility(View.GONE);
                    // Listening stops after the first fix, so later position changes do not redraw
                    // the map.
                    removeListeners();
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            };
            // With GPS off the user is prompted after a one-second delay and sent to the location
            // settings screen.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ExploreListActivity.this, "Please activate the GPS.", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        // The requests go to the network and GPS providers, one second after the
                        // settings screen is opened, whether or not GPS was turned on.
                        Utility.requestLocationUpdates(locationManager, locationListener);
                    }
                }, 1000);
            } else {
                Utility.requestLocationUpdates(locationManager, locationListener);
            }
        }
    }

    /**
     * Rebuilds all markers and the gallery from Firebase.list using the cached coordinates; it
     * does nothing until a position is known, so search and back calls before the first fix leave
     * the map untouched.
     */
    public static void updateMap(final Context context) {
        if (latitude != 0 && longitude != 0) {
            try {
                if(googleMap!=null) googleMap.clear();
                markerIds.clear();
                final int generation = ++markerGeneration;
                // The "You" marker uses the user's profile image, drawn through the shared marker
                // view.
                Glide.with(context).load(Utility.getUser(context).getImage()).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (generation != markerGeneration) return;
                        googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(latitude, longitude))
                                .title("You")
                                .icon(BitmapDescriptorFactory.fromBitmap(Utility.getMarkerBitmapFromView(markerView, markerImageView, resource))));
                    }
                });
                locations = new HashMap<>();
                locationsList = new ArrayList<>();
                for (final Snippet snippet : Firebase.list) {
                    if (!Utility.isEmptyOrNull(snippet.getLocation())) {
                        locations.put(snippet.getName(), snippet.getId());
                        locationsList.add(snippet);
                        Glide.with(context).load(snippet.getLogo()).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (generation != markerGeneration) return;
                                Marker marker = googleMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(snippet.getLocation().getLatitude(), snippet.getLocation().getLongitude()))
                                        .title(snippet.getName()).icon(BitmapDescriptorFactory.fromBitmap(Utility.getMarkerBitmapFromView(markerView, markerImageView, resource))));
                                markerIds.put(marker.getId(), snippet.getId());
                            }
                        });

                    }
                }
                // A fresh adapter is set so gallery positions match the rebuilt locationsList.
                gallery.setAdapter(new GalleryAdapter(ExploreListActivity.context));
                if (locations.isEmpty() && map.getVisibility() == View.VISIBLE)
                    Toast.makeText(context, "No Results Found", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                ((Activity) context).onBackPressed();
            }
        }
    }

    /**
     * Stops location updates and drops the manager and listener; a second call finds the manager
     * null and the resulting exception is swallowed, so it can be called from several places.
     */
    public void removeListeners() {
        try {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
            locationListener = null;
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Firebase's static context may have moved to another screen, so it is reset whenever this
        // one returns.
        Firebase.context = ExploreListActivity.this;

    }

    @Override
    protected void onDestroy() {
        // Pending GPS prompts are cancelled first so they cannot open settings or request updates
        // after this activity is gone.
        locationHandler.removeCallbacksAndMessages(null);
        removeListeners();
        super.onDestroy();
    }

    /**
     * Back first undoes a narrowed list: when Firebase.list differs in size from listBackup it
     * restores the backup, clears the search, redraws and hides the keyboard; only with equal
     * sizes does it stop location, forget coordinates and leave. When Firebase.list is null
     * neither branch runs and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        try {
            if (Firebase.list != null) {
                if (Firebase.list.size() != Firebase.listBackup.size()) {
                    // Clearing the text fires onTextChanged's empty branch before listBackup is
                    // assigned, so the final list is listBackup.
                    searchEditText.setText("");
                    Firebase.list = Firebase.listBackup;
                    Firebase.exploreAdapter.notifyDataSetChanged();
                    updateMap(this);
                    InputMethodManager inputMethodManager = (InputMethodManager) ExploreListActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(ExploreListActivity.this.getWindow().getDecorView().getRootView().getWindowToken(), 0);
                } else {
                    removeListeners();
                    latitude = 0;
                    longitude = 0;
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            // If the restore throws, the screen is left anyway with coordinates reset.
            try {
                removeListeners();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            latitude = 0;
            longitude = 0;
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked; a grant opens the map, a denial leaves the list as is.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            showMap(true);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored statically so the static updateMap and the gallery handlers can reach it.
        ExploreListActivity.googleMap = googleMap;
        ExploreListActivity.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Place markers need two taps: the first stores the title and shows a hint, a
                // second tap on the same title opens the page, and a tap on a different place only
                // moves the pending title to it; the "You" marker cancels any pending tap.
                if (marker.getTitle().equals("You"))
                    click = "";
                else if (click.isEmpty()) {
                    click = marker.getTitle();
                    Toast.makeText(ExploreListActivity.this, "Click again to open " + marker.getTitle() + " page", Toast.LENGTH_SHORT).show();
                } else if (click.equals(marker.getTitle())) {
                    Intent intent = new Intent(ExploreListActivity.this, ExploreActivity.class);
                    intent.putExtra("type", type.toLowerCase());
                    // The id is looked up by marker, using the ids stored in markerIds when the
                    // markers were built.
                    intent.putExtra("id", markerIds.get(marker.getId()));
                    startActivity(intent);
                    click = "";
                    // Returning true on the opening tap skips the default marker behavior; every
                    // other tap returns false and keeps it.
                    return true;
                } else
                    click = marker.getTitle();
                return false;
            }
        });
        // Move the map's location button up so it is not covered at the bottom
        View locationButton = ((View) map.findViewById(Integer.parseInt("1")).
                getParent()).findViewById(Integer.parseInt("4"));

        // The location button sits in a RelativeLayout, so its params are cast to that type.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)
                locationButton.getLayoutParams();
        // The bottom margin is 100 dp in pixels, e.g. 200 px at a density of 2.0; the other three
        // margins are 10 raw pixels.
        int x = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()));
        rlp.setMargins(10, 10, 10, x);

    }

    /**
     * Decides the bar under the toolbar: hidden while imageView is visible, fully shown for the
     * five listed main types, and otherwise shown with only the map option left.
     */
    public static void linearLayoutVisibility(boolean flag) {
        if (imageView.getVisibility() == View.VISIBLE)
            linearLayout.setVisibility(View.GONE);
        else if (mainType.equals("Fitness") || mainType.equals("MMA") || mainType.equals("Yoga") || mainType.equals("Sports") || mainType.equals("Dancing"))
            linearLayout.setVisibility(View.VISIBLE);
        else {
            linearLayout.setVisibility(View.VISIBLE);
            filterLayout.setVisibility(View.GONE);
            sortLayout.setVisibility(View.GONE);
            sortSeparator1.setVisibility(View.GONE);
            sortSeparator2.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
        }
    }
}
