/*
 * Builds an admin menu whose rows load content from the CMS web service or the Firebase database,
 * then either open another screen with it or write it back into Firebase. onCreateView prepares
 * the image prefix, database root, Volley queue and retry policy that the actions share, and maps
 * each clicked row position to one action. Loader actions parse the response's data array into
 * model objects, keep them in public static lists and maps, and start AdminSortActivity,
 * UpdateActivity or SendActivity; other actions write straight to nodes under Screens, Places,
 * Places IDs or Search. Places, trainers and events run only after getFeatures, because their
 * parsing resolves feature ids through the features map it fills. The helpers getString, getImage,
 * getDouble and getLink turn empty or "null" text from the service into null or 0, and complete
 * relative image names and social handles.
 */
package dorledor.apptive.jo.Admin.Fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import dorledor.apptive.jo.Admin.Activities.AdminSortActivity;
import dorledor.apptive.jo.Admin.Activities.SendActivity;
import dorledor.apptive.jo.Admin.Activities.UpdateActivity;
import dorledor.apptive.jo.Admin.Adapters.AdminAdapter;
import dorledor.apptive.jo.Objects.Contacts;
import dorledor.apptive.jo.Objects.EventPost;
import dorledor.apptive.jo.Objects.Explore;
import dorledor.apptive.jo.Objects.Favourite;
import dorledor.apptive.jo.Objects.KeyValue;
import dorledor.apptive.jo.Objects.Link;
import dorledor.apptive.jo.Objects.List;
import dorledor.apptive.jo.Objects.Location;
import dorledor.apptive.jo.Objects.Offer;
import dorledor.apptive.jo.Objects.Option;
import dorledor.apptive.jo.Objects.Page;
import dorledor.apptive.jo.Objects.Place;
import dorledor.apptive.jo.Objects.Provider;
import dorledor.apptive.jo.Objects.Snippet;
import dorledor.apptive.jo.Objects.Sponsor;
import dorledor.apptive.jo.Objects.Trainer;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.InAppBillingService;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Fragment behind the admin options list. Its instance fields are set in onCreateView and must
 * exist before any row is clicked, while the static fields carry parsed results beyond the life of
 * each request callback.
 */
public class AdminFragment extends Fragment {

    ListView listView;
    /**
     * Made visible when an action starts and set to GONE in its success, parse-failure and
     * network-error paths. places(), trainers() and events() never make it visible themselves,
     * because getFeatures has already done so.
     */
    ProgressBar progressBar;
    String prefix; // the CMS image folder, set from the cms_link setting in onCreateView
    /**
     * Root reference of the Firebase database; every read and write in this class goes through a
     * child path of it.
     */
    DatabaseReference databaseReference;
    /**
     * Kept as a field together with childEventListener, so the value callback in sendNotifications
     * can detach both listeners from the query once the user list is complete.
     */
    ValueEventListener valueEventListener;
    ChildEventListener childEventListener;
    /**
     * Deals or events keyed by CMS id. deals() and events() both rebuild this map and
     * venealsBackup from scratch, so after either runs they hold only that load's items.
     */
    public static HashMap<Integer, Veneal> venealsHashMap;
    /**
     * Places keyed by PlaceId, built from the name-sorted placesBackup. If two places share a
     * PlaceId, the one later in sort order replaces the earlier one in this map.
     */
    public static HashMap<Integer, Place> placesHashMap;
    /**
     * Trainers keyed by TrainerId, built from the name-sorted trainersBackup in the same way as
     * placesHashMap.
     */
    public static HashMap<Integer, Trainer> trainersHashMap;
    /**
     * Complete parsed lists. The place and trainer lists are sorted by lowercase name, while
     * venealsBackup and classesBackup keep the order of the service's data array.
     */
    public static ArrayList<Veneal> venealsBackup;
    public static ArrayList<Place> placesBackup;
    public static ArrayList<Trainer> trainersBackup;
    /**
     * Filled from the Users node by sendNotifications and sorted by lowercase name before
     * SendActivity starts.
     */
    public static ArrayList<User> users;
    /**
     * Explore groups built by exploreScreen; only groups whose ExpList is non-empty are present.
     */
    public static ArrayList<Explore> exploreArrayList;
    /**
     * Detail and link pairs collected from favourites items, holding only items where both values
     * pass getString.
     */
    public static ArrayList<KeyValue> profilesFeeds;
    public static ArrayList<Favourite> favouritesArrayList;
    /**
     * One entry per deals group, named and imaged after the group's first deal item.
     */
    public static ArrayList<List> dealsArrayList;
    public static ArrayList<Sponsor> sponsorsArrayList;
    /**
     * Classes keyed by the provider id, " - " and the class id, so provider 12 with class 7 gives
     * the key "12 - 7".
     */
    public static HashMap<String, dorledor.apptive.jo.Objects.Class> classesHashMap;
    public static ArrayList<dorledor.apptive.jo.Objects.Class> classesBackup;
    /**
     * Volley queue created in each onCreateView; every CMS request in this class is added to it
     * with retryPolicy attached.
     */
    RequestQueue requestQueue;
    RetryPolicy retryPolicy;
    /**
     * Maps a feature id to a List carrying the feature's name and image. getFeatures replaces it
     * before it calls places(), trainers() or events(), which look up FeatureNameIds here.
     */
    public static HashMap<Integer, List> features;
    /**
     * Search snippets keyed by CMS id, built next to placesHashMap and trainersHashMap, with name,
     * id, logo, type, location and feature names.
     */
    public static HashMap<Integer, Snippet> placesSearchHashMap;
    public static HashMap<Integer, Snippet> trainersSearchHashMap;

    /**
     * Prepares the shared helpers first and then the menu. The click handler can fire only after
     * this returns, so the actions can rely on prefix, databaseReference, requestQueue and
     * retryPolicy being set.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The int overload resolves a string resource through Fragment, not the String helper at
        // the bottom of this class. The resulting folder prefix is what getImage puts in front of
        // bare image names.
        prefix = getString(R.string.cms_link) + "dist/img/";

        View view = inflater.inflate(R.layout.fragment_admin_options, container, false);

        listView = (ListView) view.findViewById(R.id.listView);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        databaseReference = FirebaseDatabase.getInstance().getReference();

        requestQueue = Volley.newRequestQueue(getActivity());

        // Initial timeout of 10000 ms, at most 2 retries and a backoff multiplier of 2. Volley
        // adds timeout times multiplier on each retry, so the attempts wait about 10 s, 30 s and
        // 90 s before the error listener is reached.
        retryPolicy = new DefaultRetryPolicy(
                10000,
                2,
                (float) 2);

        // The order of this list is the contract with the switch below: position 0 is Send
        // Notifications and position 16 is the last row. Inserting a row means renumbering every
        // later case.
        ArrayList<Option> options = new ArrayList<>();
        options.add(new Option("Send Notifications", R.drawable.icon_send_white));
        options.add(new Option("Update Explore Screen", R.drawable.icon_explore));
        options.add(new Option("Update Favourites Screen", R.drawable.icon_favourites_white));
        options.add(new Option("Update Deals Screen", R.drawable.icon_deal_offers_white));
        options.add(new Option("Update Sponsors Menu", R.drawable.icon_sponsors));
        options.add(new Option("Update Places", R.drawable.icon_places));
        options.add(new Option("Update Trainers", R.drawable.icon_trainers));
        options.add(new Option("Update Classes", R.drawable.icon_classes));
        options.add(new Option("Update Deals", R.drawable.icon_deal_offers_white));
        options.add(new Option("Update Events", R.drawable.icon_calendar_white));
        options.add(new Option("Update Events Feeds", R.drawable.icon_feeds_white));
        options.add(new Option("Update Locations", R.drawable.icon_location_white));
        options.add(new Option("Update Places Types", R.drawable.icon_types));
        options.add(new Option("Pay", R.drawable.icon_pay));
        options.add(new Option("Fabogo", R.drawable.iconapp));
        options.add(new Option("Fabogo to Search", R.drawable.iconapp));
        options.add(new Option("Qatpedia", R.drawable.iconapp));

        listView.setAdapter(new AdminAdapter(getActivity(), options));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

                // Each case starts an asynchronous load or write and returns at once; results
                // arrive later in Volley, Firebase or AsyncTask callbacks on the main thread.
                switch (position) {

                    case 0:
                    {
                        sendNotifications();
                        break;
                    }

                    case 1:
                    {
                        exploreScreen();
                        break;
                    }

                    case 2:
                    {
                        favouritesScreen();
                        break;
                    }

                    case 3:
                    {
                        dealsScreen();
                        break;
                    }

                    case 4:
                    {
                        sponsorsMenu();
                        break;
                    }

                    case 5:
                    {
                        // Places, trainers and events share one entry point, getFeatures, which
                        // loads the feature table first and then picks the loader from this type
                        // text.
                        getFeatures("places");
                        break;
                    }

                    case 6:
                    {
                        getFeatures("trainers");
                        break;
                    }

                    case 7:
                    {
                        classes();
                        break;
                    }

                    case 8:
                    {
                        deals();
                        break;
                    }

                    case 9:
                    {
                        getFeatures("events");
                        break;
                    }

                    case 10:
                    {
                        eventsFeeds();
                        break;
                    }

                    case 11:
                    {
                        locations();
                        break;
                    }

                    case 12:
                    {
                        placesTypes();
                        break;
                    }

                    case 13:
                    {
                        startActivity(new Intent(getActivity(), InAppBillingService.class));
                        break;
                    }

                    case 14:
                    {
                        // Jsoup's network calls block, so scraping runs in an AsyncTask. A new
                        // task object is created per click because an AsyncTask instance can
                        // execute only once.
                        new fobogo().execute();
                        break;
                    }

                    case 15:
                    {
                        fabogoToSearch();
                        break;
                    }

                    case 16:
                    {
                        qatpedia();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Reads every child of Users into a fresh list, sorts it and opens SendActivity. The progress
     * bar stays up until the full initial load has arrived.
     */
    public void sendNotifications() {

        progressBar.setVisibility(View.VISIBLE);

        users = new ArrayList<>();

        final Query query = databaseReference.child("Users");

        // Receives each existing child once as the listener attaches. Later additions would also
        // arrive here, which is why the value callback detaches it.
        childEventListener = new ChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                // Each child snapshot is converted to a User by Firebase's property mapping and
                // appended in arrival order; sorting waits for the value event.
                users.add(dataSnapshot.getValue(User.class));
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        };

        // Firebase raises the initial child-added events for a location before the value event on
        // it, so users already holds every child when onDataChange runs.
        valueEventListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Compares lowercase names so "apple" and "Banana" sort as apple before Banana,
                // instead of all capitalised names coming first.
                Collections.sort(users, new Comparator<User>() {
                    public int compare(User lhs, User rhs) {

                        return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                    }
                });

                // SendActivity is started only after sorting, so the list it can reach is already
                // in name order.
                Intent intent = new Intent(getActivity(), SendActivity.class);
                startActivity(intent);

                progressBar.setVisibility(View.GONE);

                // Removing both listeners right after the first full load means later changes
                // under Users neither append to users nor open SendActivity a second time.
                query.removeEventListener(childEventListener);
                query.removeEventListener(valueEventListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        };

        query.addChildEventListener(childEventListener);
        query.addValueEventListener(valueEventListener);
    }

    /**
     * Loads explore groups from GetExploreItems. Each non-empty group becomes an Explore whose
     * pages hold List items, and AdminSortActivity opens with type "explore".
     */
    public void exploreScreen() {

        progressBar.setVisibility(View.VISIBLE);

        String url = getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/GetExploreItems";

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // A missing data key or a value of the wrong type throws JSONException. The
                    // catch turns it into the error toast and hides the progress bar.
                    JSONArray dataArray = response.getJSONArray("data");

                    // Replaced, not cleared, so a reference held to the previous list is left
                    // unchanged.
                    exploreArrayList = new ArrayList<>();

                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONArray itemsList = dataArray.getJSONObject(i).getJSONArray("ExpList");

                        // Groups whose ExpList is empty are skipped. A kept group takes its name
                        // and image from its first item, so items A, B and C give an Explore named
                        // after A with pages A, B and C.
                        if (itemsList.length() != 0) {

                            ArrayList<Page> pages = new ArrayList<>();
                            ArrayList<List> list;

                            Explore explore = new Explore();
                            explore.setName(itemsList.getJSONObject(0).getString("Name"));
                            explore.setImage(getImage(itemsList.getJSONObject(0).getString("Image")));

                            for (int g = 0; g < itemsList.length(); g++) {

                                JSONObject jsonObjectMain = itemsList.getJSONObject(g);
                                JSONArray favouritesList = jsonObjectMain.getJSONArray("FavList");

                                Page page = new Page();
                                page.setName(jsonObjectMain.getString("PageName"));

                                // A page without FavList entries is still added, but its list is
                                // never set.
                                if (favouritesList.length() == 0) {

                                    pages.add(page);
                                }

                                else {

                                    // A fresh list per page, so pages never share items.
                                    list = new ArrayList<>();

                                    for (int j = 0; j < favouritesList.length(); j++) {

                                        JSONObject jsonObject = favouritesList.getJSONObject(j);

                                        List fab = new List();
                                        fab.setName(jsonObject.getString("Details"));
                                        // QImageName goes through getImage, so a bare file name
                                        // gets the CMS image folder in front, and a value getImage
                                        // rejects becomes null.
                                        fab.setImage(getImage(jsonObject.getString("QImageName")));

                                        list.add(fab);
                                    }

                                    page.setList(list);
                                    pages.add(page);
                                }
                            }

                            explore.setPages(pages);
                            exploreArrayList.add(explore);
                        }
                    }

                    // Started only after the whole response has parsed. A failure on any item
                    // leaves exploreArrayList partly filled and shows the toast instead of opening
                    // the screen.
                    Intent intent = new Intent(getActivity(), AdminSortActivity.class);
                    intent.putExtra("type", "explore");
                    intent.putExtra("title", "Explore Screen");
                    startActivity(intent);

                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {

                    Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }
        });

        // Each CMS request in this class shares the retry policy built in onCreateView before
        // being queued.
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads favourites from GetFavouriteItems into favouritesArrayList and collects detail and
     * link pairs into profilesFeeds as a side list. It then opens AdminSortActivity with type
     * "favourites".
     */
    public void favouritesScreen() {

        progressBar.setVisibility(View.VISIBLE);

        String url = getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/GetFavouriteItems";

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray dataArray = response.getJSONArray("data");

                    // Both lists are replaced before parsing, so profilesFeeds always matches the
                    // favourites from this same response.
                    favouritesArrayList = new ArrayList<>();
                    profilesFeeds = new ArrayList<>();

                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject jsonObject = dataArray.getJSONObject(i);

                        Favourite favourite = new Favourite();
                        favourite.setName(jsonObject.getString("Name"));
                        favourite.setImage(getImage(jsonObject.getString("Image")));

                        JSONArray itemsList = jsonObject.getJSONArray("FavList");

                        ArrayList<String> list = new ArrayList<>();
                        String detail;
                        String link;

                        for (int j = 0; j < itemsList.length(); j++) {

                            // The untrimmed Details text goes into the favourite's list, while the
                            // trimmed copy below only feeds profilesFeeds.
                            list.add(itemsList.getJSONObject(j).getString("Details"));

                            // This is the String overload of getString: it trims the text and
                            // turns values that Utility.isEmptyOrNull flags, or the literal
                            // "null", into null.
                            detail = getString(itemsList.getJSONObject(j).getString("Details"));
                            link = getString(itemsList.getJSONObject(j).getString("Links"));

                            // A pair is kept only when both detail and link pass getString, so an
                            // item with a blank Links value appears in list but not in
                            // profilesFeeds.
                            if (!Utility.isEmptyOrNull(detail) && !Utility.isEmptyOrNull(link)) {

                                profilesFeeds.add(new KeyValue(detail, link));
                            }
                        }

                        favourite.setList(list);
                        favouritesArrayList.add(favourite);
                    }

                    Intent intent = new Intent(getActivity(), AdminSortActivity.class);
                    intent.putExtra("type", "favourites");
                    intent.putExtra("title", "Favourites Screen");
                    startActivity(intent);

                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {

                    Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads deal groups from GetDealItems, keeping one List per group, and opens AdminSortActivity
     * with type "deals".
     */
    public void dealsScreen() {

        progressBar.setVisibility(View.VISIBLE);

        String url = getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/GetDealItems";

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray dataArray = response.getJSONArray("data");

                    dealsArrayList = new ArrayList<>();

                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject jsonObjectMain = dataArray.getJSONObject(i);
                        JSONArray itemsList = jsonObjectMain.getJSONArray("dealItems");

                        // Only the first item of each non-empty dealItems array is read; later
                        // items in the group don't affect the entry, and empty groups are dropped.
                        if (itemsList.length() != 0) {

                            List list = new List();
                            list.setName(itemsList.getJSONObject(0).getString("Name"));
                            list.setImage(getImage(itemsList.getJSONObject(0).getString("Image")));

                            dealsArrayList.add(list);
                        }
                    }

                    Intent intent = new Intent(getActivity(), AdminSortActivity.class);
                    intent.putExtra("type", "deals");
                    intent.putExtra("title", "Deals Screen");
                    startActivity(intent);

                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {

                    Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads the sponsor menu from GetSponserMenue, one Sponsor per data entry, and opens
     * AdminSortActivity with type "sponsors".
     */
    public void sponsorsMenu() {

        progressBar.setVisibility(View.VISIBLE);

        String url = getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/GetSponserMenue";

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray dataArray = response.getJSONArray("data");

                    sponsorsArrayList = new ArrayList<>();

                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject jsonObject = dataArray.getJSONObject(i);

                        Sponsor sponsor = new Sponsor();
                        // The sponsor's link is read from the Details key.
                        sponsor.setLink(jsonObject.getString("Details"));
                        sponsor.setImage(getImage(jsonObject.getString("Image")));

                        sponsorsArrayList.add(sponsor);
                    }

                    Intent intent = new Intent(getActivity(), AdminSortActivity.class);
                    intent.putExtra("type", "sponsors");
                    intent.putExtra("title", "Sponsors Menu");
                    startActivity(intent);

                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {

                    Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reached only through getFeatures, after features is filled. It loads every place with its
     * media, offers, trainers, branches, features, location and contacts, then builds the lookup
     * maps and opens UpdateActivity with type "place".
     */
    public void places() {

        String url = getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/GetPlaces";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            public void onResponse(JSONObject response) {

                try {

                    // All three containers are replaced at the start, so a failed parse leaves
                    // them partly filled instead of holding the previous load.
                    placesBackup = new ArrayList<>();
                    placesHashMap = new HashMap<>();
                    placesSearchHashMap = new HashMap<>();

                    JSONArray placesArray = response.getJSONArray("data");

                    for (int i = 0; i < placesArray.length(); i++) {

                        JSONObject jsonObject = placesArray.getJSONObject(i);

                        Place place = new Place();
                        place.setName(getString(jsonObject.getString("Name")));
                        place.setCms(jsonObject.getInt("PlaceId"));
                        place.setAbout(getString(jsonObject.getString("About")));
                        place.setLogo(getImage(jsonObject.getString("LogoImage")));
                        place.setCover(getImage(jsonObject.getString("CoverImage")));
                        place.setFeatureImage1(getImage(jsonObject.getString("FeatureImage1")));
                        place.setFeatureImage2(getImage(jsonObject.getString("FeatureImage2")));
                        place.setEnable(jsonObject.getBoolean("EnableRating"));
                        place.setAddress(getString(jsonObject.getString("AddressDetails")));
                        place.setOpeningHours(getString(jsonObject.getString("OpeningHours")));
                        place.setMainType(getString(jsonObject.getString("Type")));
                        place.setSubType(getString(jsonObject.getString("SubType")));

                        //Place photos
                        JSONArray photosList = jsonObject.getJSONArray("ImgList");
                        String photo;
                        ArrayList<String> photosArrayList;

                        // Photos, videos, offers, trainers and branches are set only when their
                        // array is non-empty; an empty array leaves that property unset rather
                        // than setting an empty list.
                        if (photosList.length() != 0) {

                            photosArrayList = new ArrayList<>();

                            for (int j = 0; j < photosList.length(); j++) {

                                photo = getImage(photosList.getJSONObject(j).getString("ImageName"));

                                photosArrayList.add(photo);
                            }

                            place.setPhotos(photosArrayList);
                        }

                        //Place videos
                        JSONArray videosList = jsonObject.getJSONArray("VedioList");
                        ArrayList<String> videosArrayList;
                        String video;

                        if (videosList.length() != 0) {

                            videosArrayList = new ArrayList<>();

                            for (int j = 0; j < videosList.length(); j++) {

                                // Video links are stored as given, without getImage, since they
                                // are not names in the CMS image folder.
                                video = videosList.getJSONObject(j).getString("Link");

                                videosArrayList.add(video);
                            }

                            place.setVideos(videosArrayList);
                        }

                        //Place offers
                        JSONArray offersList = jsonObject.getJSONArray("OfferList");
                        ArrayList<Offer> offersArrayList;

                        if (offersList.length() != 0) {

                            offersArrayList = new ArrayList<>();

                            for (int j = 0; j < offersList.length(); j++) {

                                Offer offer = new Offer();
                                offer.setName(getString(offersList.getJSONObject(j).getString("CollectionName")));
                                offer.setDetails(getString(offersList.getJSONObject(j).getString("Details")));
                                offer.setPrice(getString(offersList.getJSONObject(j).getString("Price")));

                                offersArrayList.add(offer);
                            }

                            place.setOffers(offersArrayList);
                        }

                        //Place trainers
                        JSONArray trainersList = jsonObject.getJSONArray("TrainerList");
                        ArrayList<Trainer> trainersArrayList;

                        if (trainersList.length() != 0) {

                            trainersArrayList = new ArrayList<>();

                            for (int j = 0; j < trainersList.length(); j++) {

                                // Nested trainers carry only name, id and logo; their full records
                                // come from trainers().
                                Trainer trainer = new Trainer();
                                trainer.setName(trainersList.getJSONObject(j).getString("Name"));
                                trainer.setCms(trainersList.getJSONObject(j).getInt("TrainerId"));
                                trainer.setLogo(getImage(trainersList.getJSONObject(j).getString("LogoImage")));

                                trainersArrayList.add(trainer);
                            }

                            place.setTrainers(trainersArrayList);
                        }

                        //Place branches
                        JSONArray branchesList = jsonObject.getJSONArray("BranchesList");
                        ArrayList<Location> branchesArrayList;

                        if (branchesList.length() != 0) {

                            branchesArrayList = new ArrayList<>();

                            for (int j = 0; j < branchesList.length(); j++) {

                                Location branch = new Location();
                                branch.setName(getString(branchesList.getJSONObject(j).getString("Details")));
                                branch.setLatitude(getDouble(branchesList.getJSONObject(j).getString("Latitude")));
                                // Branch longitude is read from the key Longitud, while the
                                // place's own longitude further down uses Longitude. getDouble
                                // turns empty or "null" into 0.
                                branch.setLongitude(getDouble(branchesList.getJSONObject(j).getString("Longitud")));

                                branchesArrayList.add(branch);
                            }

                            place.setBranches(branchesArrayList);
                        }

                        //Place features
                        String listFeatures = getString(jsonObject.getString("FeatureNameIds"));
                        String[] allIds;
                        ArrayList<List> list;

                        // FeatureNameIds is a comma list such as "3, 5": split gives "3" and " 5",
                        // and trim and parseInt give 3 and 5, each looked up in features. An id
                        // not in the map adds null; a non-numeric part throws
                        // NumberFormatException, which ends the whole load in the catch.
                        if (!Utility.isEmptyOrNull(listFeatures)) {

                            list = new ArrayList<>();
                            allIds = listFeatures.split(",");

                            int id;

                            for (String ids : allIds) {

                                id = Integer.parseInt(ids.trim());
                                list.add(features.get(id));
                            }

                            place.setFeatures((ArrayList) list);
                        }

                        //Place location
                        Location location = new Location();
                        location.setName(getString(jsonObject.getString("Location")));
                        location.setLatitude(getDouble(jsonObject.getString("Latitude")));
                        location.setLongitude(getDouble(jsonObject.getString("Longitude")));

                        place.setLocation(location);

                        //Place contacts
                        Contacts contacts = new Contacts();
                        contacts.setEmail(getString(jsonObject.getString("Email")));
                        contacts.setPhone(getString(jsonObject.getString("Phone")));
                        contacts.setWebsite(getString(jsonObject.getString("Website")));
                        // getLink turns a bare handle into a full profile address for the given
                        // site and leaves values that already contain http: or https: as they are.
                        contacts.setFacebook(getLink(jsonObject.getString("Facebook"), socialMedia.facebook));
                        contacts.setTwitter(getLink(jsonObject.getString("Twitter"), socialMedia.twitter));
                        contacts.setInstagram(getLink(jsonObject.getString("Instagram"), socialMedia.instagram));
                        contacts.setSnapchat(getLink(jsonObject.getString("Snapchat"), socialMedia.snapchat));
                        contacts.setYoutube(getLink(jsonObject.getString("Youtube"), socialMedia.youtube));
                        contacts.setGoogle(getLink(jsonObject.getString("Google"), socialMedia.google));

                        place.setContacts(contacts);

                        //Adding the place to the lists
                        placesBackup.add(place);
                    }

                    // Sorting happens before the maps and snippets are built, so placesBackup is
                    // in lowercase name order when UpdateActivity starts.
                    Collections.sort(placesBackup, new Comparator<Place>() {
                        public int compare(Place lhs, Place rhs) {

                            return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                        }
                    });

                    //Creating the hashmaps
                    Place place;
                    Snippet search;

                    // One pass over the sorted list fills placesHashMap and placesSearchHashMap
                    // under the same PlaceId key.
                    for (int i = 0; i < placesBackup.size(); i++) {

                        place = placesBackup.get(i);

                        placesHashMap.put(place.getCms(), place);

                        search = new Snippet();
                        search.setName(place.getName());
                        search.setId(place.getId());
                        search.setLogo(place.getLogo());
                        search.setType("place");
                        search.setLocation(place.getLocation());

                        // Search snippets carry feature names only. A place without FeatureNameIds
                        // gets no feature list on its snippet.
                        if (place.getFeatures() != null) {

                            ArrayList<String> listFeatures = new ArrayList<>();

                            for (List feature : (ArrayList<List>) (ArrayList) place.getFeatures()) {

                                listFeatures.add(feature.getName());
                            }

                            search.setFeatures(listFeatures);
                        }

                        placesSearchHashMap.put(place.getCms(), search);
                    }

                    // The activity is started only after both maps are complete, and the bar is
                    // hidden afterwards.
                    Intent intent = new Intent(getActivity(), UpdateActivity.class);
                    intent.putExtra("type", "place");
                    intent.putExtra("title", "Places");
                    startActivity(intent);

                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {

                    Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reached only through getFeatures. It follows the same steps as places() for trainers, adding
     * qualifications, experiences and linked places, then builds trainersHashMap and
     * trainersSearchHashMap and opens UpdateActivity with type "trainer".
     */
    public void trainers() {

        String url = getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/GetTrainers";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            public void onResponse(JSONObject response) {

                try {

                    // Replaced at the start like the place containers, so nothing from an earlier
                    // trainers load survives a new one.
                    trainersBackup = new ArrayList<>();
                    trainersHashMap = new HashMap<>();
                    trainersSearchHashMap = new HashMap<>();

                    JSONArray trainersArray = response.getJSONArray("data");

                    for (int i = 0; i < trainersArray.length(); i++) {

                        JSONObject jsonObject = trainersArray.getJSONObject(i);

                        Trainer trainer = new Trainer();
                        trainer.setName(getString(jsonObject.getString("Name")));
                        trainer.setCms(jsonObject.getInt("TrainerId"));
                        trainer.setAbout(getString(jsonObject.getString("About")));
                        trainer.setLogo(getImage(jsonObject.getString("LogoImage")));
                        trainer.setCover(getImage(jsonObject.getString("CoverImage")));
                        trainer.setFeatureImage1(getImage(jsonObject.getString("FeatureImage1")));
                        trainer.setFeatureImage2(getImage(jsonObject.getString("FeatureImage2")));
                        trainer.setEnable(jsonObject.getBoolean("EnableRating"));
                        trainer.setMainType(getString(jsonObject.getString("Type")));
                        trainer.setSubType(getString(jsonObject.getString("SubType")));
                        trainer.setGender(getString(jsonObject.getString("Gender")));
                        trainer.setExperience(getString(jsonObject.getString("YearOfExperiance")));
                        trainer.setLanguage(getString(jsonObject.getString("Language")));

                        //Trainer photos
                        JSONArray photosList = jsonObject.getJSONArray("ImgList");
                        String photo;
                        ArrayList<String> photosArrayList;

                        if (photosList.length() != 0) {

                            photosArrayList = new ArrayList<>();

                            for (int j = 0; j < photosList.length(); j++) {

                                photo = getImage(photosList.getJSONObject(j).getString("ImageName"));

                                photosArrayList.add(photo);
                            }

                            trainer.setPhotos(photosArrayList);
                        }

                        //Trainer videos
                        JSONArray videosList = jsonObject.getJSONArray("VedioList");
                        String video;
                        ArrayList<String> videosArrayList;

                        if (videosList.length() != 0) {

                            videosArrayList = new ArrayList<>();

                            for (int j = 0; j < videosList.length(); j++) {

                                video = videosList.getJSONObject(j).getString("Link");

                                videosArrayList.add(video);
                            }

                            trainer.setVideos(videosArrayList);
                        }

                        //Trainer qualifications
                        JSONArray qualificationsList = jsonObject.getJSONArray("QualificationsList");
                        ArrayList<Link> qualificationsArrayList;

                        if (qualificationsList.length() != 0) {

                            qualificationsArrayList = new ArrayList<>();

                            for (int j = 0; j < qualificationsList.length(); j++) {

                                if (!Utility.isEmptyOrNull(qualificationsList.getJSONObject(j).getString("QImageName"))) {

                                }

                                // Each qualification becomes a Link: its link is the qualification
                                // image, completed by getImage, and its name is the trimmed
                                // Details text.
                                Link link = new Link();
                                link.setName(getString(qualificationsList.getJSONObject(j).getString("Details")));
                                link.setLink(getImage(qualificationsList.getJSONObject(j).getString("QImageName")));

                                qualificationsArrayList.add(link);
                            }

                            trainer.setQualifications((ArrayList) qualificationsArrayList);
                        }

                        //Trainer qualifications as lists
                        JSONArray qualificationsListList = jsonObject.getJSONArray("Qualifications2List");
                        ArrayList<String> listAsList;

                        // Qualifications2List holds plain text entries. Each Details value is
                        // added as one string after getString, which can turn an entry into null.
                        if (qualificationsListList.length() != 0) {

                            listAsList = new ArrayList<>();

                            for (int j = 0; j < qualificationsListList.length(); j++) {

                                String description = getString(qualificationsListList.getJSONObject(j).getString("Details"));

                                listAsList.add(description);
                            }

                            trainer.setQualificationsList(listAsList);
                        }

                        //Trainer experiences
                        JSONArray experiencesList = jsonObject.getJSONArray("ExperienceList");

                        ArrayList<Link> experiencesArrayList;

                        if (experiencesList.length() != 0) {

                            experiencesArrayList = new ArrayList<>();

                            for (int j = 0; j < experiencesList.length(); j++) {

                                if (!Utility.isEmptyOrNull(experiencesList.getJSONObject(j).getString("QImageName"))) {

                                }

                                // Experiences are built like the qualifications: Details becomes
                                // the name and the QImageName image, completed by getImage,
                                // becomes the link.
                                Link link = new Link();
                                link.setName(getString(experiencesList.getJSONObject(j).getString("Details")));
                                link.setLink(getImage(experiencesList.getJSONObject(j).getString("QImageName")));

                                experiencesArrayList.add(link);
                            }

                            trainer.setExperiences(experiencesArrayList);
                        }

                        //Trainer places
                        String listPlacesStrings = getString(jsonObject.getString("PlaceNameIds"));
                        String listPlacesNames = getString(jsonObject.getString("PlaceName"));
                        String[] arrayPlacesStrings;
                        String[] arrayPlacesNames;

                        ArrayList<Place> listPlaces;
                        Place place;

                        // PlaceNameIds and PlaceName are parallel comma lists. Names are attached
                        // only when both have the same count, and the name index runs backward, so
                        // ids "1,2,3" with names "A,B,C" pair 1 with C, 2 with B and 3 with A.
                        if (!Utility.isEmptyOrNull(listPlacesStrings)) {

                            arrayPlacesStrings = listPlacesStrings.split(",");
                            // A null PlaceName gives an empty name array, so the counts differ and
                            // the places keep only their ids.
                            arrayPlacesNames = listPlacesNames != null ? listPlacesNames.split(",") : new String[0];

                            listPlaces = new ArrayList<>();

                            for (int j = 0; j < arrayPlacesStrings.length; j++) {

                                place = new Place();
                                // parseInt on a non-numeric id throws, which ends the whole
                                // trainers load in the catch.
                                place.setCms(Integer.parseInt(arrayPlacesStrings[j].trim()));
                                if (arrayPlacesNames.length == arrayPlacesStrings.length) {

                                    place.setName(arrayPlacesNames[(arrayPlacesStrings.length - 1) - j].trim());
                                }

                                listPlaces.add(place);
                            }

                            trainer.setPlaces(listPlaces);
                        }

                        //Trainer features
                        String listFeatures = getString(jsonObject.getString("FeatureNameIds"));
                        String[] allIds;
                        ArrayList<List> list;

                        if (!Utility.isEmptyOrNull(listFeatures)) {

                            list = new ArrayList<>();
                            allIds = listFeatures.split(",");

                            int id;

                            for (String ids : allIds) {

                                id = Integer.parseInt(ids.trim());
                                list.add(features.get(id));
                            }

                            trainer.setFeatures((ArrayList) list);
                        }

                        //Trainer location
                        Location location = new Location();
                        location.setName(getString(jsonObject.getString("Location")));
                        location.setLatitude(getDouble(jsonObject.getString("Latitude")));
                        location.setLongitude(getDouble(jsonObject.getString("Longitude")));

                        trainer.setLocation(location);

                        //Trainer contacts
                        Contacts contacts = new Contacts();
                        contacts.setEmail(getString(jsonObject.getString("Email")));
                        contacts.setPhone(getString(jsonObject.getString("Phone")));
                        contacts.setWebsite(getString(jsonObject.getString("Website")));
                        contacts.setFacebook(getLink(jsonObject.getString("Facebook"), socialMedia.facebook));
                        contacts.setTwitter(getLink(jsonObject.getString("Twitter"), socialMedia.twitter));
                        contacts.setInstagram(getLink(jsonObject.getString("Instagram"), socialMedia.instagram));
                        contacts.setSnapchat(getLink(jsonObject.getString("Snapchat"), socialMedia.snapchat));
                        contacts.setYoutube(getLink(jsonObject.getString("Youtube"), socialMedia.youtube));
                        contacts.setGoogle(getLink(jsonObject.getString("Google"), socialMedia.google));

                        trainer.setContacts(contacts);

                        trainersBackup.add(trainer);
                    }

                    // Same lowercase name sort as for places, applied before the maps are filled.
                    Collections.sort(trainersBackup, new Comparator<Trainer>() {
                        public int compare(Trainer lhs, Trainer rhs) {
                            return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                        }
                    });

                    //Creating the hashmaps
                    Trainer trainer;
                    Snippet search;

                    for (int i = 0; i < trainersBackup.size(); i++) {

                        trainer = trainersBackup.get(i);

                        // Keyed by TrainerId after sorting; the snippet map below uses the same
                        // key.
                        trainersHashMap.put(trainer.getCms(), trainer);

                        search = new Snippet();
                        search.setName(trainer.getName());
                        search.setId(trainer.getId());
                        search.setLogo(trainer.getLogo());
                        search.setType("trainer");
                        search.setLocation(trainer.getLocation());

                        if (trainer.getFeatures() != null) {

                            ArrayList<String> listFeatures = new ArrayList<>();

                            for (List feature : (ArrayList<List>) (ArrayList) trainer.getFeatures()) {

                                listFeatures.add(feature.getName());
                            }

                            search.setFeatures(listFeatures);
                        }

                        trainersSearchHashMap.put(trainer.getCms(), search);
                    }

                    Intent intent = new Intent(getActivity(), UpdateActivity.class);
                    intent.putExtra("type", "trainer");
                    intent.putExtra("title", "Trainers");
                    startActivity(intent);

                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {

                    Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads classes from GetClass into classesBackup and classesHashMap and opens UpdateActivity
     * with type "class". Unlike the place, trainer and event loaders, it needs no feature table.
     */
    public void classes() {

        progressBar.setVisibility(View.VISIBLE);

        String url = getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/GetClass";

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray dataArray = response.getJSONArray("data");

                    classesBackup = new ArrayList<>();
                    classesHashMap = new HashMap<>();

                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject jsonObject = dataArray.getJSONObject(i);

                        dorledor.apptive.jo.Objects.Class classItem = new dorledor.apptive.jo.Objects.Class();
                        classItem.setId(jsonObject.getInt("ClassId"));
                        classItem.setName(getString(jsonObject.getString("Name")));
                        classItem.setDay(getString(jsonObject.getString("Day")));
                        classItem.setTime(getString(jsonObject.getString("Time")));

                        // A Place name that passes getString makes the provider a place with
                        // PlaceId. Otherwise a Trainer name makes it a trainer with TrainerId.
                        // With neither, no provider fields are set here.
                        if (!Utility.isEmptyOrNull(getString(jsonObject.getString("Place")))) {

                            classItem.setProviderCMS(jsonObject.getInt("PlaceId"));
                            classItem.setProviderName(getString(jsonObject.getString("Place")));
                            classItem.setProviderType("Place");
                        }

                        else if (!Utility.isEmptyOrNull(getString(jsonObject.getString("Trainer")))) {

                            classItem.setProviderCMS(jsonObject.getInt("TrainerId"));
                            classItem.setProviderName(getString(jsonObject.getString("Trainer")));
                            classItem.setProviderType("Trainer");
                        }

                        classItem.setDetails(getString(jsonObject.getString("Details")));
                        // getInt throws if ClassSize is absent or not numeric, which stops the
                        // whole load in the catch.
                        classItem.setSize(jsonObject.getInt("ClassSize"));

                        classesBackup.add(classItem);
                        //Key is the provider id, " - " and the class id
                        classesHashMap.put(classItem.getProviderCMS() + " - " + classItem.getId(), classItem);
                    }

                    Intent intent = new Intent(getActivity(), UpdateActivity.class);
                    intent.putExtra("type", "class");
                    intent.putExtra("title", "Classes");
                    startActivity(intent);

                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {

                    Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads deals from GetDeals into venealsBackup and venealsHashMap, which events() also uses,
     * and opens UpdateActivity with type "deal".
     */
    public void deals() {

        progressBar.setVisibility(View.VISIBLE);

        String url = getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/GetDeals";

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray dataArray = response.getJSONArray("data");

                    // Both containers are replaced before parsing, which discards whatever
                    // events() loaded into them earlier.
                    venealsBackup = new ArrayList<>();
                    venealsHashMap = new HashMap<>();

                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject jsonObject = dataArray.getJSONObject(i);

                        Veneal veneal = new Veneal();

                        veneal.setName(jsonObject.getString("DealName"));
                        veneal.setCms(jsonObject.getInt("DealId"));
                        veneal.setImage(getImage(jsonObject.getString("Image")));
                        veneal.setCover(getImage(jsonObject.getString("CoverImage")));
                        veneal.setAdImage(getImage(jsonObject.getString("AdvertismentImage")));
                        veneal.setDetails(jsonObject.getString("Details"));
                        // The deal type is lowercased here, whereas events() keeps its Type text
                        // as trimmed by getString.
                        veneal.setMainType(jsonObject.getString("Type").toLowerCase());
                        veneal.setBook(jsonObject.getBoolean("EnableBook"));
                        veneal.setBuy(jsonObject.getBoolean("EnableBuy"));
                        veneal.setInterest(jsonObject.getBoolean("EnableIntrest"));
                        // Start and end times are joined with " - ". getString returns null for a
                        // missing part, and string concatenation writes that as the text null.
                        veneal.setTime(getString(jsonObject.getString("DealTimeId")) + " - " + getString(jsonObject.getString("ToTimeId")));

                        // A price that fails getString is stored as 0; any other text must parse
                        // as a double, or the load ends in the catch.
                        if (!Utility.isEmptyOrNull(getString(jsonObject.getString("Price")))) {

                            veneal.setPrice(Double.parseDouble(getString(jsonObject.getString("Price"))));
                        }

                        else {

                            veneal.setPrice(0);
                        }

                        veneal.setPolicy(getString(jsonObject.getString("Policy")));
                        veneal.setPoints(jsonObject.getInt("Points"));
                        veneal.setSeats(jsonObject.getInt("AvailableSeats"));

                        // The date arrives as milliseconds wrapped in a /Date(...)/ marker. Both
                        // regex replacements strip the marker, leaving digits for Long.parseLong,
                        // e.g. "/Date(86400000)/" becomes 86400000.
                        if (!Utility.isEmptyOrNull(getString(jsonObject.getString("DealDate")))) {

                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(Long.parseLong(getString(jsonObject.getString("DealDate")).replaceAll("\\/Date\\(", "").replaceAll("\\)\\/", "")));

                            int mYear = cal.get(Calendar.YEAR);
                            // Calendar.MONTH counts from 0, so 1 is added. The parts are joined as
                            // day/month/year without zero padding in the device's default time
                            // zone, so the first day of the first month reads 1/1 followed by the
                            // year.
                            int mMonth = cal.get(Calendar.MONTH) + 1;
                            int mDay = cal.get(Calendar.DATE);

                            veneal.setDate(mDay + "/" + mMonth + "/" + mYear);
                        }

                        Location location = new Location();
                        location.setName(getString(jsonObject.getString("Location")));
                        location.setLatitude(getDouble(jsonObject.getString("Latitude")));
                        location.setLongitude(getDouble(jsonObject.getString("Longitude")));

                        veneal.setLocation(location);

                        String placeName = getString(jsonObject.getString("Place"));
                        String trainerName = getString(jsonObject.getString("Trainer"));

                        Provider provider = new Provider();

                        // The provider is chosen in order: place name, then trainer name, then the
                        // dealer's own name and image. Only the first two carry a type and a CMS
                        // id.
                        if (placeName != null) {

                            provider.setName(placeName);
                            provider.setType("place");
                            provider.setCms(jsonObject.getInt("PlaceId"));
                        }

                        else if (trainerName != null) {

                            provider.setName(trainerName);
                            provider.setType("trainer");
                            provider.setCms(jsonObject.getInt("TrainerId"));
                        }

                        else {

                            provider.setName(getString(jsonObject.getString("DealerName")));
                            provider.setLogo(getString(jsonObject.getString("DealerImage")));
                        }

                        veneal.setProvider(provider);

                        venealsBackup.add(veneal);
                        // A repeated DealId keeps the later deal in the map, while the backup list
                        // keeps both.
                        venealsHashMap.put(veneal.getCms(), veneal);
                    }

                    Intent intent = new Intent(getActivity(), UpdateActivity.class);
                    intent.putExtra("type", "deal");
                    intent.putExtra("title", "Deals");
                    startActivity(intent);

                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {

                    Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reached only through getFeatures with a type other than places or trainers. It loads events
     * into venealsBackup and venealsHashMap, builds a comma-joined feature text, and opens
     * UpdateActivity with type "event".
     */
    public void events() {

        String url = getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/GetEvents";

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray dataArray = response.getJSONArray("data");

                    // These are the same two containers deals() fills, so loading events discards
                    // the deals loaded before, and the reverse.
                    venealsBackup = new ArrayList<>();
                    venealsHashMap = new HashMap<>();

                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject jsonObject = dataArray.getJSONObject(i);

                        Veneal veneal = new Veneal();

                        veneal.setName(getString(jsonObject.getString("Name")));
                        veneal.setCms(jsonObject.getInt("EventId"));
                        veneal.setMainType(getString(jsonObject.getString("Type")));
                        veneal.setSubType(getString(jsonObject.getString("SubType")));
                        veneal.setImage(getImage(jsonObject.getString("Image")));
                        veneal.setCover(getImage(jsonObject.getString("CoverImage")));
                        veneal.setAdImage(getImage(jsonObject.getString("AdvertismentImage")));
                        veneal.setDetails(getString(jsonObject.getString("Details")));
                        veneal.setBook(jsonObject.getBoolean("EnableBook"));
                        veneal.setBuy(jsonObject.getBoolean("EnableBuy"));
                        veneal.setInterest(jsonObject.getBoolean("EnableIntrest"));

                        if (!Utility.isEmptyOrNull(getString(jsonObject.getString("Price")))) {

                            veneal.setPrice(Double.parseDouble(getString(jsonObject.getString("Price"))));
                        }

                        else {

                            veneal.setPrice(0);
                        }

                        veneal.setPolicy(getString(jsonObject.getString("Policy")));
                        veneal.setPoints(jsonObject.getInt("Points"));
                        veneal.setSeats(jsonObject.getInt("AvailableSeats"));

                        // The time range is set only when TimeId has a value; the end part may
                        // still be null and then reads as the text null.
                        if (getString(jsonObject.getString("TimeId")) != null) {

                            veneal.setTime(getString(jsonObject.getString("TimeId")) + " - " + getString(jsonObject.getString("ToTimeId")));
                        }

                        if (!Utility.isEmptyOrNull(getString(jsonObject.getString("EventDate")))) {

                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(Long.parseLong(getString(jsonObject.getString("EventDate")).replaceAll("\\/Date\\(", "").replaceAll("\\)\\/", "")));

                            int mYear = cal.get(Calendar.YEAR);
                            int mMonth = cal.get(Calendar.MONTH) + 1;
                            int mDay = cal.get(Calendar.DATE);

                            veneal.setDate(mDay + "/" + mMonth + "/" + mYear);
                        }

                        String listFeatures = getString(jsonObject.getString("FeatureNameIds"));
                        String[] allIds;
                        ArrayList<List> list;

                        // Builds the feature text by appending ", " and a name per id, then drops
                        // the first ", ". Ids 3 and 5 named Pool and Sauna give ", Pool, Sauna"
                        // and then "Pool, Sauna". An id missing from features makes getName throw,
                        // ending the load in the catch.
                        if (!Utility.isEmptyOrNull(listFeatures)) {

                            // Starting from an empty string rather than the current value keeps
                            // the first concatenation from carrying a leading null.
                            veneal.setFeatures("");
                            list = new ArrayList<>();
                            allIds = listFeatures.split(",");

                            int id;

                            for (String ids : allIds) {

                                id = Integer.parseInt(ids.trim());
                                list.add(features.get(id));
                                veneal.setFeatures(veneal.getFeatures() + ", " + features.get(id).getName());
                            }

                            veneal.setFeatures(veneal.getFeatures().replaceFirst(", ", ""));
                        }

                        Location location = new Location();
                        location.setName(getString(jsonObject.getString("Location")));
                        location.setLatitude(getDouble(jsonObject.getString("Latitude")));
                        location.setLongitude(getDouble(jsonObject.getString("Longitude")));

                        veneal.setLocation(location);

                        String placeName = getString(jsonObject.getString("Place"));
                        String trainerName = getString(jsonObject.getString("Trainer"));

                        Provider provider = new Provider();

                        if (placeName != null) {

                            provider.setName(placeName);
                            provider.setType("place");
                            provider.setCms(jsonObject.getInt("PlaceId"));
                        }

                        else if (trainerName != null) {

                            provider.setName(trainerName);
                            provider.setType("trainer");
                            provider.setCms(jsonObject.getInt("TrainerId"));
                        }

                        else {

                            // With neither place nor trainer, the provider takes ProviderName and
                            // ProviderImage, with the image completed by getImage.
                            provider.setName(getString(jsonObject.getString("ProviderName")));
                            provider.setLogo(getImage(jsonObject.getString("ProviderImage")));
                        }

                        veneal.setProvider(provider);

                        venealsBackup.add(veneal);
                        venealsHashMap.put(veneal.getCms(), veneal);
                    }

                    Intent intent = new Intent(getActivity(), UpdateActivity.class);
                    intent.putExtra("type", "event");
                    intent.putExtra("title", "Events");
                    startActivity(intent);

                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {

                    Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads event feed posts from GetEventsFeeds and writes the whole list to Screens/Events Feeds
     * instead of opening a screen.
     */
    public void eventsFeeds() {

        progressBar.setVisibility(View.VISIBLE);

        String url = getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/GetEventsFeeds";

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray dataArray = response.getJSONArray("data");

                    ArrayList<EventPost> eventsPosts = new ArrayList<>();

                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject jsonObject = dataArray.getJSONObject(i);

                        EventPost eventPost = new EventPost();
                        // Image becomes the profile image and Logo the details image, both
                        // completed by getImage; Link is stored trimmed, without going through
                        // getLink.
                        eventPost.setName(getString(jsonObject.getString("Name")));
                        eventPost.setProfileImage(getImage(jsonObject.getString("Image")));
                        eventPost.setDetailsImage(getImage(jsonObject.getString("Logo")));
                        eventPost.setText(getString(jsonObject.getString("Text")));
                        eventPost.setLink(getString(jsonObject.getString("Link")));

                        if (!Utility.isEmptyOrNull(getString(jsonObject.getString("EventFeedDate")))) {

                            Calendar cal = Calendar.getInstance();
                            // Same /Date(...)/ stripping as for deals: the remaining digits are
                            // milliseconds, read in the default time zone and formatted as
                            // day/month/year with the month moved from 0-based to 1-based.
                            cal.setTimeInMillis(Long.parseLong(getString(jsonObject.getString("EventFeedDate")).replaceAll("\\/Date\\(", "").replaceAll("\\)\\/", "")));

                            int mYear = cal.get(Calendar.YEAR);
                            int mMonth = cal.get(Calendar.MONTH) + 1;
                            int mDay = cal.get(Calendar.DATE);

                            eventPost.setDate(mDay + "/" + mMonth + "/" + mYear);
                        }

                        eventsPosts.add(eventPost);
                    }

                    // setValue replaces everything under Events Feeds with this list, indexed from
                    // 0. No completion listener is attached, so the Done toast follows the call
                    // rather than a confirmed write.
                    databaseReference.child("Screens").child("Events Feeds").setValue(eventsPosts);
                    Toast.makeText(getActivity(), "Done", Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {

                    Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reads location names from GetUserLocations and writes them as a list to Screens/Locations,
     * replacing what was there.
     */
    public void locations() {

        progressBar.setVisibility(View.VISIBLE);

        String url = getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/GetUserLocations";

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray dataArray = response.getJSONArray("data");

                    ArrayList<String> locations = new ArrayList<>();

                    for (int i = 0; i < dataArray.length(); i++) {

                        locations.add(dataArray.getJSONObject(i).getString("Name"));
                    }

                    // The whole Locations node is overwritten in one call, and the toast appears
                    // as soon as the write is issued.
                    databaseReference.child("Screens").child("Locations").setValue(locations);
                    Toast.makeText(getActivity(), "Done", Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {

                    Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reads place type texts from the DataTypeContents key of GetPlaceTypes and writes them to
     * Screens/Places Types, replacing the old list.
     */
    public void placesTypes() {

        progressBar.setVisibility(View.VISIBLE);

        String url = getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/GetPlaceTypes";

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray dataArray = response.getJSONArray("data");

                    ArrayList<String> types = new ArrayList<>();

                    for (int i = 0; i < dataArray.length(); i++) {

                        types.add(dataArray.getJSONObject(i).getString("DataTypeContents"));
                    }

                    databaseReference.child("Screens").child("Places Types").setValue(types);
                    Toast.makeText(getActivity(), "Done", Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {

                    Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Scrapes one directory listing page and follows each venue link, building a Place for each
     * venue page that has a name. The collected places are written to Firebase in onPostExecute.
     * The fields are reused across loop passes and reset per venue.
     */
    public class fobogo extends AsyncTask<Object, Object, Object> {

        Place place;
        List list;
        Location location;
        String map;
        String latitude;
        String longitude;
        /**
         * links and logos are filled in doInBackground, and places is read in onPostExecute;
         * AsyncTask makes the background results visible to the main thread by the time
         * onPostExecute runs.
         */
        ArrayList<String> links = new ArrayList<>();
        ArrayList<String> logos = new ArrayList<>();
        ArrayList<Place> places = new ArrayList<>();
        ArrayList<String> photos;
        Elements elementsPhotos;
        ArrayList<List> features;
        Elements elementsFeatures;
        /**
         * Starts at -1 and is incremented first thing in each loop pass, before any continue, so
         * it equals the current index in links and picks the matching entry in logos.
         */
        int counter = -1;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // onPreExecute runs on the main thread, so the progress bar can be touched here but
            // not in doInBackground.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {

            try {

                // The listing address is the directory_link resource plus a fixed path. If that
                // page can't be loaded, the outer catch ends the scrape with no places.
                String url = getString(R.string.directory_link) + "/dubai/salons-and-spas/diet-consulting?fabtrack=nav+diet-consulting";

                Document document = Jsoup.connect(url).get();
                Elements elements = document.getElementsByAttributeValueContaining("class", "single-business-element");

                // links and logos are filled in the same pass from each listing card, so the two
                // lists stay index-aligned even when an attribute is missing and yields empty
                // text.
                for (Element data : elements) {

                    // The venue link is the href of the card's link-single-venue element. When it
                    // is absent, attr gives empty text, which fails to load inside the per-link
                    // try, so that card is skipped.
                    links.add(data.getElementsByClass("link-single-venue").attr("href"));
                    // The logo is the src of the element whose class starts with
                    // border-left-radius-3; it also serves as the source for the cover below.
                    logos.add(data.getElementsByAttributeValueStarting("class", "border-left-radius-3").attr("src"));
                }

                for (String link : links) {

                    counter++;

                    try {

                        // A venue page that fails to load is skipped; the counter has already
                        // advanced, so alignment with logos holds.
                        document = Jsoup.connect(link).get();
                    }

                    catch (Exception e) {

                        continue;
                    }

                    place = new Place();
                    list = new List();
                    location = new Location();
                    photos = new ArrayList<>();
                    features = new ArrayList<>();

                    //Getting places names
                    Element nameElement = document.getElementsByAttributeValueContaining("class", "fs200").last();

                    // A page without the name element is skipped before any field is read; a name
                    // that is empty text skips it at the next check.
                    if (nameElement == null) {

                        continue;
                    }

                    place.setName(nameElement.text());

                    if (!Utility.isEmptyOrNull(place.getName())) {

                        //Getting places about and addresses
                        try {

                            // About, address, opening hours, logo and cover share one try, so the
                            // first missing element stops the rest of this block but not the later
                            // ones.
                            place.setAbout(document.getElementsByAttributeValueContaining("class", "pb15").first().select("span").text());

                            place.setAddress(document.getElementsByAttributeValueEnding("class", "pt10").first().text());

                            //Getting places opening time
                            place.setOpeningHours(document.getElementsByAttributeValueEnding("class", "mr10").first().text());
                            // The opening hours text appears inside the address element, so it is
                            // cut out of the address after both are read.
                            place.setAddress(place.getAddress().replace(place.getOpeningHours(), ""));

                            //Getting places logos and covers
                            place.setLogo(logos.get(counter));
                            // The cover is the listing logo address with "medium" swapped for
                            // "large".
                            place.setCover(logos.get(counter).replace("medium", "large"));
                        }

                        catch (Exception e) {

                        }

                        //Getting places maps
                        latitude = null;
                        // Both coordinates are reset for every venue, so a page without a map
                        // doesn't inherit the previous venue's values.
                        longitude = null;

                        try {

                            // The map link holds a directions address ending in "lat,lng". After
                            // the fixed prefix is removed, splitting "25.2,55.3" on the comma
                            // gives latitude "25.2" and longitude "55.3".
                            map = document.getElementsByAttributeValueContaining("class", "item-map-holder").last().select("a").attr("href");
                            map = map.replace("https://www.google.com/maps/dir/Current+Location/", "");
                            latitude = map.split(",")[0];
                            longitude = map.split(",")[1];
                        }

                        catch (Exception e) {

                        }

                        //Getting places locations
                        try {

                            // The location name is the address text before the first "›". It is
                            // set before parseDouble runs, so a null coordinate still leaves the
                            // name on the location.
                            location.setName(place.getAddress().split("›")[0]);
                            location.setLatitude(Double.parseDouble(latitude));
                            location.setLongitude(Double.parseDouble(longitude));
                        }

                        catch (Exception e) {

                        }

                        //Adding the location to the place
                        try {

                            // The location is attached before the photos are read, so a page
                            // without a photos block still keeps its location.
                            place.setLocation(location);

                            //Getting places photos
                            elementsPhotos = document.getElementsByClass("photos-holder").first().select("a");

                            for (Element eachData : elementsPhotos) {

                                photos.add(eachData.attr("href"));
                            }

                            place.setPhotos(photos);
                        }

                        catch (Exception e) {

                        }

                        //Getting places features
                        try {

                            // Features come from the spans in the second element whose class
                            // contains medium-gray. A page with fewer than two such elements
                            // leaves features empty.
                            elementsFeatures = document.getElementsByAttributeValueContaining("class", "medium-gray").get(1).select("span");

                            for (Element eachData : elementsFeatures) {

                                list = new List();
                                list.setName(eachData.text());
                                list.setImage("");
                                features.add(list);
                            }
                        }

                        catch (Exception e) {

                        }

                        // Set even when empty, so each scraped place has a features list.
                        place.setFeatures((ArrayList) features);

                        //Getting places main and sub type
                        place.setMainType("Fitness");
                        place.setSubType("Diet Consulting");

                        // Contacts are filled with empty strings rather than left unset.
                        Contacts contacts = new Contacts();
                        contacts.setEmail("");
                        contacts.setFacebook("");
                        contacts.setGoogle("");
                        contacts.setInstagram("");
                        contacts.setPhone("");
                        contacts.setSnapchat("");
                        contacts.setYoutube("");
                        contacts.setWebsite("");
                        contacts.setTwitter("");

                        place.setContacts(contacts);

                        //Adding the place to the list
                        places.add(place);
                    }
                }
            }

            catch (Exception e) {

                // Any failure outside the per-venue tries, such as the listing page not loading,
                // ends the scrape; places keeps whatever was added before it.
                System.out.println(1);
            }

            return null;
        }

        /**
         * Runs on the main thread after doInBackground, so the database writes start here rather
         * than on the background thread.
         */
        @Override
        protected void onPostExecute(Object o) {

            super.onPostExecute(o);

            progressBar.setVisibility(View.GONE);

            System.out.println(places.size());

            //Adding the places to the database
            for (Place place : places) {

                // push().getKey() creates a unique key locally without writing anything. The fixed
                // prefix lets fabogoToSearch select these places by key range.
                String id = "0-FABOGO" + databaseReference.child("Places").push().getKey();
                place.setId(id);

                // Written with setValue under Places and the new id, so each scraped place lands
                // at its own fresh key.
                databaseReference.child("Places").child(id).setValue(place);

                Snippet search = new Snippet();
                search.setId(id);
                search.setLogo(place.getLogo());
                search.setName(place.getName());
                search.setLocation(place.getLocation());
                search.setType(place.getMainType());

                // The snippet's type is the main type text. It is stored under Places IDs, main
                // type, subtype and id, which is Fitness/Diet Consulting/id for scraped places.
                databaseReference.child("Places IDs").child(place.getMainType()).child(place.getSubType()).child(id).setValue(search);
            }
        }
    }

    /**
     * Copies every place whose key starts with the prefix used by the scraping task into
     * Search/Explore as a Snippet of type place. It uses a child listener that is removed once the
     * initial load is done.
     */
    public void fabogoToSearch() {

        Snippet search = new Snippet();

        final ChildEventListener childEventListener = new ChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                // The id written to Search/Explore comes from the stored place's id field, which
                // onPostExecute set to the same value as its key.
                Place place = dataSnapshot.getValue(Place.class);

                Snippet fab = new Snippet();
                fab.setId(place.getId());
                fab.setName(place.getName());
                fab.setLogo(place.getLogo());

                // Location is copied only when present, so snippets of places without one carry no
                // location.
                if (place.getLocation() != null) {

                    fab.setLocation(place.getLocation());
                }

                fab.setType("place");

                if (place.getFeatures() != null) {

                    // Read back from the database, Place gives each feature item by its name.
                    String featuresString = "";

                    for (int i = 0; i < place.getFeatures().size(); i++) {

                        if (i != place.getFeatures().size() - 1) {

                            featuresString = featuresString + place.getFeatures().get(i) + ", ";
                        }

                        else {

                            featuresString = featuresString + place.getFeatures().get(i);
                        }
                    }

                    // The feature items are cast to String, relying on the stored form noted
                    // above.
                    ArrayList<String> listFeatures = new ArrayList<>();

                    for (Object feature : place.getFeatures()) {

                        listFeatures.add((String) feature);
                    }

                    fab.setFeatures(listFeatures);
                }

                // Writing under the place id means running this twice overwrites the same entries
                // instead of adding copies.
                databaseReference.child("Search").child("Explore").child(place.getId()).setValue(fab);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        };

        final Query query = databaseReference.child("Places").orderByKey().startAt("0-FABOGO").endAt("0-FABOGO\uf8ff");

        query.addChildEventListener(childEventListener);
        // A single-value event on the same query fires after its initial child events, so removing
        // the child listener here processes the existing places once and ignores later additions.
        // The same removal on cancel stops it if the read is refused.
        query.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                query.removeEventListener(childEventListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                query.removeEventListener(childEventListener);
            }
        });
    }

    /**
     * Builds a fixed set of places from values written in the code and writes each to Places, to
     * Places IDs under both Fitness/Weight Loss and Fitness/Gym, and to Search/Explore. Nothing is
     * fetched and no progress bar is shown.
     */
    public void qatpedia() {

        ArrayList<Place> places = new ArrayList<>();
        ArrayList<String> photos;
        Place place1, place2, place3, place4, place5, place6, place7, place8, place9, place10, place11, place12, place13, place14, place15, place16;
        Location location;
        Contacts contacts;
        String about;
        ArrayList<Location> branches;

        //Silver Fitness
        place1 = new Place();
        // Each id is a fixed prefix plus a fresh push key, so calling this again writes a second
        // copy of every place under new ids.
        place1.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place1.setName("Silver Fitness Centre");
        place1.setLogo("http://www.qatpedia.com/public/uploads/images/logo/1442757782Silver%20Fitness%20Centre%20Gym%20logo.jpg");
        place1.setOpeningHours("5.00am-1.00am(SAT-THU)/4.00pm-9.00pm(FRI)");
        contacts = new Contacts();
        contacts.setPhone("+974 00000001");
        place1.setContacts(contacts);

        // Coordinates are given in decimal degrees, latitude first, and only the first three
        // entries set them.
        location = new Location();
        location.setName("2nd Floor, Othman bin Affan Street, Al Azizia, Doha, Qatar");
        location.setLatitude(25.2512);
        location.setLongitude(51.4540);

        place1.setLocation(location);

        photos = new ArrayList<>();
        photos.add("http://www.qatpedia.com/public/uploads/gallery/1846011035.jpg");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/1489355381.jpg");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/722888256.jpg");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/1833559385.jpg");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/1041505099.jpg");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/264148453.jpg");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/871169444.jpg");

        place1.setPhotos(photos);

        about = "The SILVER FITNESS CENTRE is a creation from professionals who have been in the industry for decades who essentially wants to create an impact on the society with health and fitness awareness therby helping people to stay fit and feel great. Our phenomenal growth that we have achieved in the short time frame could be be attributed directly to the trust that our customers have in us, and the benefits they derive from our expert advice, supervision, on-going facility upgrades and our result-oriented approach.";

        place1.setAbout(about);

        // Branches carry only a name; no coordinates are set on them.
        branches = new ArrayList<>();
        branches.add(new Location("Al Hilal - Silver Fitness Centre"));
        branches.add(new Location("Kharthiat - German Fitness Centre"));
        branches.add(new Location("Al Khor - Silver Fitness Centre"));
        branches.add(new Location("Umm Salal Mohammed -  German Fitness Centre"));
        branches.add(new Location("Muntaza - Kaza Fitness Centre"));

        place1.setBranches(branches);

        // The main type Fitness matches the Places IDs/Fitness path used when writing; the
        // combined subtype text is kept on the place itself.
        place1.setMainType("Fitness");
        place1.setSubType("Weight Loss, Gym");

        places.add(place1);

        //Amazon Gym
        place2 = new Place();
        place2.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place2.setName("Amazon Gym");
        place2.setLogo("http://www.qatpedia.com/public/uploads/images/logo/1444658752Amazon%20Gym%20Logo.jpg");
        place2.setOpeningHours("5.00am - 12.00am (SAT-THU)");
        contacts = new Contacts();
        contacts.setPhone("+974 00000002");
        place2.setContacts(contacts);

        location = new Location();
        location.setName("Bin Mahmoud, Al Jazira, Doha, Qatar");
        location.setLatitude(25.2858);
        location.setLongitude(51.5072);

        place2.setLocation(location);

        photos = new ArrayList<>();
        photos.add("http://www.qatpedia.com/public/uploads/gallery/1325329753.jpg");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/1574731169.JPG");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/1993471462.JPG");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/114524244.JPG");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/1258421114.jpg");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/88822768.jpg");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/77119695.jpg");

        place2.setPhotos(photos);

        about = " AMAZON GYM “ A COMPLETE FITNESS FACTORY ” was inaugurated on NOVEMBER 8TH 2013, by the stylish fitness freak of Indian film industry MR RIYAZ KHAN. The name “AMAZON” has been taken from its mother company” AMAZON TRADING COMPANY” . AMAZON GYM is located at AL-WAKRAH city, in EASTERN QATAR, just SOUTH of DOHA.AMAZON GYM facilitates the members with standardized machines , and energetic atmosphere and with skilled professional trainers who have proved themselves in the field of bodybuilding. AMAZON GYM is having 1000 strong members in a short panel of time, this is all because of the care in terms of training which AMAZON GYM is providing to all the members which helps to fulfill their desire that is why AMAZON GYM “ A COMPLETE FITNESS FACTORY “ called “ THE PEOPLE’S CHOICE GYM”";

        place2.setAbout(about);
        place2.setMainType("Fitness");
        place2.setSubType("Weight Loss, Gym");

        places.add(place2);

        //Baattitude Spa
        place3 = new Place();
        place3.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place3.setName("Battitude");
        place3.setLogo("http://www.qatpedia.com/public/uploads/images/logo/1444650728Baattitude%20Spa%20LOGOQAT.jpg");
        place3.setOpeningHours("10:00am - 10:00pm");
        contacts = new Contacts();
        contacts.setPhone("+974 00000003");
        place3.setContacts(contacts);

        location = new Location();
        location.setName("Beverly Hills Tower, 2nd Floor, West Bay, Doha, Qatar");
        location.setLatitude(25.3259);
        location.setLongitude(51.5357);

        place3.setLocation(location);

        photos = new ArrayList<>();
        photos.add("http://www.qatpedia.com/public/uploads/gallery/1933257653.jpg");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/1727855828.jpg");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/2147462495.jpg");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/1058418083.jpg");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/1111636784.jpg");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/592999738.jpg");
        photos.add("http://www.qatpedia.com/public/uploads/gallery/71569770.jpg");

        place3.setPhotos(photos);

        about = "Divided into a male and female part, B/ATTITUDE presents a unique space in Doha that features all the wellness facilities that a modern individual might want in one place: Buddha Bar Spa, Gym and Fitness rooms, Beauty Salon, Aqua Suites with Jacuzzi, Steam and Sauna rooms, and Retail and Relaxation areas outdoors.";

        place3.setAbout(about);
        place3.setMainType("Fitness");
        place3.setSubType("Weight Loss, Gym");

        places.add(place3);

        //MTM Active
        place4 = new Place();
        place4.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place4.setName("MTM Active");
        place4.setLogo("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/123.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        place4.setOpeningHours("8.00am - 6.00pm (SAT-THU)");
        contacts = new Contacts();
        contacts.setPhone("+974 00000004");
        place4.setContacts(contacts);

        // From this entry on, locations get only a name; latitude and longitude are not set.
        location = new Location();
        location.setName("Salwa Road, Doha, Qatar");

        place4.setLocation(location);

        place4.setMainType("Fitness");
        place4.setSubType("Weight Loss, Gym");

        places.add(place4);

        //Al Qamra Group
        place5 = new Place();
        place5.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place5.setName("Al Qamra Group");
        place5.setLogo("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/123.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        place5.setOpeningHours("8.00am - 6.00pm (SAT-THU)");
        contacts = new Contacts();
        contacts.setPhone("+974 00000005");
        place5.setContacts(contacts);

        location = new Location();
        location.setName("Madina Khalifa South, Doha, Qatar");

        place5.setLocation(location);

        place5.setMainType("Fitness");
        place5.setSubType("Weight Loss, Gym");

        places.add(place5);

        //General Sports
        place6 = new Place();
        place6.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place6.setName("General Sports");
        place6.setLogo("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/123.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        place6.setOpeningHours("8.00am - 9.00pm (SAT-THU)");
        contacts = new Contacts();
        contacts.setPhone("+974 00000006");
        place6.setContacts(contacts);

        location = new Location();
        location.setName("Bin Mahmoud, Doha, Qatar");

        place6.setLocation(location);

        place6.setMainType("Fitness");
        place6.setSubType("Weight Loss, Gym");

        places.add(place6);

        //Fitness First
        place7 = new Place();
        place7.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place7.setName("Fitness First");
        place7.setLogo("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/123.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        place7.setOpeningHours("8.00am - 12.30pm / 5.00pm - 10.00pm");
        contacts = new Contacts();
        contacts.setPhone("+974 00000007");
        place7.setContacts(contacts);

        location = new Location();
        location.setName("City Center, Westbay, Doha, Qatar");

        place7.setLocation(location);

        place7.setMainType("Fitness");
        place7.setSubType("Weight Loss, Gym");

        places.add(place7);

        //Sports Village
        place8 = new Place();
        place8.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place8.setName("Sports Village");
        place8.setLogo("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/123.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        place8.setOpeningHours("8.00am - 6.00pm (SAT-THU)");
        contacts = new Contacts();
        contacts.setPhone("+974 00000008");
        place8.setContacts(contacts);

        location = new Location();
        location.setName("Salwa Road, Doha, Qatar");

        place8.setLocation(location);

        place8.setMainType("Fitness");
        place8.setSubType("Weight Loss, Gym");

        places.add(place8);

        //Al Garrafa World
        place9 = new Place();
        place9.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place9.setName("Al Garrafa World");
        place9.setLogo("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/123.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        place9.setOpeningHours("8.00am - 6.00pm (SAT-THU)");
        contacts = new Contacts();
        contacts.setPhone("+974 00000009");
        place9.setContacts(contacts);

        location = new Location();
        location.setName("Gharrafa, Doha, Qatar");

        place9.setLocation(location);

        place9.setMainType("Fitness");
        place9.setSubType("Weight Loss, Gym");

        places.add(place9);

        //Al A Ali Sports
        place10 = new Place();
        place10.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place10.setName("Al A Ali Sports");
        place10.setLogo("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/123.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        place10.setOpeningHours("8.00am - 8.00pm");
        contacts = new Contacts();
        contacts.setPhone("+974 00000010");
        place10.setContacts(contacts);

        location = new Location();
        location.setName("Shop 25, West Corner Centre, Midmac R/A, Salwa Road, Doha, Qatar");

        place10.setLocation(location);

        place10.setMainType("Fitness");
        place10.setSubType("Weight Loss, Gym");

        places.add(place10);

        //CityGym
        place11 = new Place();
        place11.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place11.setName("CityGym");
        place11.setLogo("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/123.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        place11.setOpeningHours("8.00am - 6.00pm (SAT-THU)");
        contacts = new Contacts();
        contacts.setPhone("+974 00000011");
        place11.setContacts(contacts);

        location = new Location();
        location.setName("Crazy Signal, Near Logic Hyper Market, Doha, Qatar");

        place11.setLocation(location);

        place11.setMainType("Fitness");
        place11.setSubType("Weight Loss, Gym");

        places.add(place11);

        //Anytime Fitness
        place12 = new Place();
        place12.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place12.setName("Anytime Fitness");
        place12.setLogo("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/123.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        place12.setOpeningHours("24/7");
        contacts = new Contacts();
        contacts.setPhone("+974 00000012");
        place12.setContacts(contacts);

        location = new Location();
        location.setName("Oryx Bldg, Almuftah Plaza, Al Rayyan Road, Doha, Qatar");

        place12.setLocation(location);

        place12.setMainType("Fitness");
        place12.setSubType("Weight Loss, Gym");

        places.add(place12);

        //Al A Ali Sports
        place13 = new Place();
        place13.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place13.setName("Al A Ali Sports");
        place13.setLogo("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/123.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        place13.setOpeningHours("8.00am - 8.00pm");
        contacts = new Contacts();
        contacts.setPhone("+974 00000010");
        place13.setContacts(contacts);

        location = new Location();
        location.setName("Shop 25, West Corner Centre, Midmac R/A, Salwa Road, Doha, Qatar");

        place13.setLocation(location);

        place13.setMainType("Fitness");
        place13.setSubType("Weight Loss, Gym");

        places.add(place13);

        //Al Bahar Sports
        place14 = new Place();
        place14.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place14.setName("Al Bahar Sports");
        place14.setLogo("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/123.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        place14.setOpeningHours("8.30am-12.30pm/4.00am-9.30pm");
        contacts = new Contacts();
        contacts.setPhone("+974 00000013");
        place14.setContacts(contacts);

        location = new Location();
        location.setName("Al Mergab St, Frij Al Nasr, Doha, Qatar");

        place14.setLocation(location);

        place14.setMainType("Fitness");
        place14.setSubType("Weight Loss, Gym");

        places.add(place14);

        //Dayana Beauty Centre and Fitness Centre
        place15 = new Place();
        place15.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place15.setName("Dayana Beauty Centre and Fitness Centre");
        place15.setLogo("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/123.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        contacts = new Contacts();
        contacts.setPhone("+974 00000014");
        place15.setContacts(contacts);

        location = new Location();
        location.setName("Opp. Almeera, Bin Omran, Doha, Qatar");

        place15.setLocation(location);

        place15.setMainType("Fitness");
        place15.setSubType("Weight Loss, Gym");

        places.add(place15);

        //Sports & Fitness Solution
        place16 = new Place();
        place16.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place16.setName("Sports & Fitness Solution");
        place16.setLogo("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/123.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        place16.setOpeningHours("7.00am - 1.00pm / 4.00pm - 6.00pm (SAT-THU)");
        contacts = new Contacts();
        contacts.setPhone("+974 00000015");
        place16.setContacts(contacts);

        location = new Location();
        location.setName("Old Airport Road, Doha, Qatar");

        place16.setLocation(location);

        place16.setMainType("Fitness");
        place16.setSubType("Weight Loss, Gym");

        places.add(place16);

        //Q Gym
        place13 = new Place();
        // place13 now points at a new object. The one assigned earlier is already in places, so
        // both are written.
        place13.setId("0-QATPEDIA" + databaseReference.child("Places").push().getKey());
        place13.setName("Q Gym");
        place13.setLogo("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/123.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        place13.setOpeningHours("24 Hours");
        contacts = new Contacts();
        contacts.setPhone("+974 00000016");
        place13.setContacts(contacts);

        location = new Location();
        location.setName("Inside Al Sadd Sports Club, Doha, Qatar");

        place13.setLocation(location);

        place13.setMainType("Fitness");
        place13.setSubType("Weight Loss, Gym");

        places.add(place13);

        // Each place gets one snippet written to three index paths. The paths use the Fitness main
        // type and split the "Weight Loss, Gym" subtype into its two parts by hand.
        for (Place place : places) {

            Snippet search = new Snippet();
            search.setName(place.getName());
            search.setType("place");

            if (place.getLocation() != null) {

                search.setLocation(place.getLocation());
            }

            search.setLogo(place.getLogo());
            search.setId(place.getId());

            // The place itself is stored under its generated id, the same key the snippet
            // references.
            databaseReference.child("Places").child(place.getId()).setValue(place);
            databaseReference.child("Places IDs").child("Fitness").child("Weight Loss").child(place.getId()).setValue(search);
            databaseReference.child("Places IDs").child("Fitness").child("Gym").child(place.getId()).setValue(search);
            databaseReference.child("Search").child("Explore").child(place.getId()).setValue(search);
        }
    }

    /**
     * Overloads Fragment's getString(int), so a String argument lands here. Returns null for
     * values Utility.isEmptyOrNull flags and for the literal text "null" as sent by the service,
     * and otherwise the trimmed text, so "  Gym " becomes "Gym".
     */
    public String getString(String data) {

        if (Utility.isEmptyOrNull(data) || data.equals("null")) {

            return null;
        }

        return data.trim();
    }

    /**
     * Selects which site's profile base getLink puts in front of a bare handle.
     */
    public enum socialMedia {

        facebook,
        youtube,
        snapchat,
        instagram,
        google,
        twitter
    }

    /**
     * Returns null for empty or "null" input, and returns the value unchanged when it already
     * contains http: or https:. Otherwise it prefixes the chosen site's base profile address, so
     * handle "myclub" with twitter becomes that base address followed by myclub.
     */
    public String getLink(String link, socialMedia sm) {

        if (Utility.isEmptyOrNull(link) || link.equals("null")) {

            link = null;
        }

        else if (!link.contains("https:") && !link.contains("http:")) {

            // Each constant maps to its own base: a youtube handle is placed after a channel path,
            // a snapchat handle after an add path, and a google handle after a user path.
            switch (sm) {

                case facebook:
                {
                    link = "https://www.facebook.com/" + link;

                    break;
                }

                case youtube:
                {
                    link = "https://www.youtube.com/channel/" + link;

                    break;
                }

                case snapchat:
                {
                    link = "https://www.snapchat.com/add/" + link;

                    break;
                }

                case instagram:
                {
                    link = "https://www.instagram.com/" + link;

                    break;
                }

                case google:
                {
                    link = "https://plus.google.com/u/0/" + link;

                    break;
                }

                case twitter:
                {
                    link = "https://twitter.com/" + link;

                    break;
                }
            }
        }

        return link;
    }

    /**
     * Empty or "null" input gives 0 rather than failing. Any other non-numeric text throws
     * NumberFormatException, which the calling loader's catch turns into the error toast.
     */
    public double getDouble(String data) {

        if (Utility.isEmptyOrNull(data) || (data.equals("null"))) {

            return 0;
        }

        return Double.parseDouble(data);
    }

    /**
     * Returns null for empty input, "null", or a value that is nothing but the prefix. Otherwise
     * it removes the prefix and puts one prefix in front, so "a.png" and prefix plus "a.png" both
     * become prefix plus "a.png" without doubling.
     */
    public String getImage(String data) {

        if (Utility.isEmptyOrNull(data) || (data.equals("null")) || data.replace(prefix, "").isEmpty()) {

            return null;
        }

        else {

            return prefix + data.replaceAll(prefix, "");
        }
    }

    /**
     * Loads the feature table from GetFeatures into a fresh features map and then calls places(),
     * trainers() or events(). Those loaders read features, so they must not run before this
     * response is parsed.
     */
    public void getFeatures(final String type) {

        progressBar.setVisibility(View.VISIBLE);

        // Replaced before the request is sent, so the map is empty rather than stale until the
        // response fills it.
        features = new HashMap<>();

        String url = getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/GetFeatures";

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray dataArray = response.getJSONArray("data");

                    List list;

                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject jsonObject = dataArray.getJSONObject(i);

                        list = new List();
                        list.setName(getString(jsonObject.getString("Details")));
                        list.setImage(getImage(jsonObject.getString("Image")));

                        // Keys are the service's id values; a repeated id keeps the last entry.
                        features.put(jsonObject.getInt("id"), list);
                    }

                    // "places" and "trainers" pick their loaders, and any other text, including
                    // "events", goes to events(). The progress bar shown above stays visible until
                    // that loader finishes or fails.
                    if (type.equals("places")) {

                        places();
                    }

                    else if (type.equals("trainers")) {

                        trainers();
                    }

                    else {

                        events();
                    }

                } catch (Exception e) {

                    Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Ann error has occurred", Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }
        });


        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }
}
