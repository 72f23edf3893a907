/*
 * Runs the Explore screens under Robolectric against app data that AppHost holds, reset and
 * reseeded before each test. The seed method writes the category tree, four gym places, one pool
 * place and one trainer, then clears static fields that outlive a single test. Helper methods walk
 * the screens in order: a guest sign-in, the main menu, Explore, a category, a page and then a
 * list. The tests then check search, sort, filter, the map and Near Me. Each location fix goes to
 * Robolectric's shadow LocationManager, and assertions read the static result lists the activities
 * and adapters fill.
 */
package dorledor.apptive.jo.Explore;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import dorledor.apptive.jo.AppHost;
import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Explore.Activities.NearMeActivity;
import dorledor.apptive.jo.Explore.Adapters.SearchExploreAdapterMain;
import dorledor.apptive.jo.Explore.Dialogs.NearMeDialog;
import dorledor.apptive.jo.Explore.Dialogs.RadiusDialog;
import dorledor.apptive.jo.Explore.Dialogs.SortFilterDialogMain;
import dorledor.apptive.jo.Explore.Activities.ExploreHolderActivity;
import dorledor.apptive.jo.Explore.Activities.ExploreListActivity;
import dorledor.apptive.jo.Explore.Activities.ExploreMainActivity;
import dorledor.apptive.jo.Explore.Activities.FilterActivity;
import dorledor.apptive.jo.Explore.Activities.SortActivity;
import dorledor.apptive.jo.Objects.Filter;
import dorledor.apptive.jo.Objects.Snippet;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Main.Activities.SignInActivity;
import dorledor.apptive.jo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Explore from the main menu: the home with its categories and global search, a category's
 * pages, the list of a sub-category with its search, sort, filter and map, and Near Me.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreJobsTest {

    @Before
    public void seed() throws Exception {
        // AppHost is reset before anything is written, so each test starts from only the records
        // below plus whatever it writes itself.
        AppHost.reset();
        // Category order matters to the helpers. Row 0 is Near Me, row 1 is Fitness (pages
        // Providers with eight sub-lists and Trainers with one) and row 2 is Pools, whose Swimming
        // page has no "list" key.
        AppHost.write("Screens/Explore", Arrays.asList(map("name", "Near Me"),
                map("name", "Fitness", "pages", Arrays.asList(
                        map("name", "Providers", "list", Arrays.asList(map("name", "Gym"), map("name", "Cardio"), map("name", "Boxing"),
                                map("name", "Spinning"), map("name", "Pilates"), map("name", "Crossfit"), map("name", "Zumba"), map("name", "Karate"))),
                        map("name", "Trainers", "list", Arrays.asList(map("name", "Gym"))))),
                map("name", "Pools", "pages", Arrays.asList(map("name", "Swimming")))));
        // The pool place is written only to its index path. It has no Places or Search/Explore
        // record.
        AppHost.write("Places IDs/Pools/Swimming/p5", map("id", "p5", "name", "Blue Lane", "type", "place",
                "location", map("name", "Amman", "latitude", 31.96, "longitude", 35.9)));
        // The three Amman places carry distinct prices, ratings and review counts so each sort
        // gives its own order: price 5, 8, 20; rating 2, 4, 4.6; reviews 9, 3, 10 for Aqua, Zen
        // and Iron.
        place("p1", "Iron Gym", 31.95, 35.91, 4f, 20f, 10);
        place("p2", "Aqua Club", 31.99, 35.85, 2f, 5f, 9);
        place("p3", "Zen Spa", 31.90, 35.93, 4.6f, 8f, 3);
        // This is the only place far from Amman. The inDoha test expects it alone in the Doha
        // list, and the Amman lists leave it out.
        place("0-QATPEDIAp4", "Doha Fit", 25.28, 51.52, 5f, 1f, 1);
        // The trainer sits about 0.2 km from Iron Gym. It is inside Near Me's 1 km radius once the
        // type is switched to trainers, and it ranks first in the distance sorts that fix at its
        // own coordinates.
        trainer("t1", "Sami Coach", 31.952, 35.912);
        // These fields are static, so their values survive from one test to the next in the same
        // JVM. They are set back to known starting values here.
        SortFilterDialogMain.searchExploreAdapterMain = null;
        ExploreListActivity.latitude = 0;
        ExploreListActivity.longitude = 0;
        // The default Near Me radius is 1 km. With the test fix about 0.14 km from Iron Gym, that
        // keeps Iron Gym in range and the other Amman places, roughly 6 to 7 km away, out of it.
        NearMeActivity.km = 1;
    }

    /**
     * Builds a map from alternating keys and values. Keys must be Strings at even positions. An
     * odd count throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** A place as the admin import publishes it: Places/<id>, its search entry and its index. */
    static void place(String id, String name, double lat, double lng, float rating, float price, int reviews) {
        // One location map and one search map are shared by all three paths. The Places record
        // adds mainType Fitness and subType Gym, which match the index path Places
        // IDs/Fitness/Gym.
        Map<String, Object> location = map("name", "Amman", "latitude", lat, "longitude", lng);
        Map<String, Object> search = map("id", id, "name", name, "logo", "http://127.0.0.1:8089/CMS.GM/dist/img/place-11-logo.jpg",
                "type", "place", "location", location, "rating", rating, "reviews", reviews, "price", price);
        AppHost.write("Places/" + id, map("id", id, "name", name, "mainType", "Fitness", "subType", "Gym",
                "enable", true, "location", location, "about", name + " about"));
        AppHost.write("Search/Explore/" + id, search);
        // The list screens read from this index path. The tests overwrite fields under it, such as
        // rating or features, to change what a list sees without touching the Search/Explore copy.
        AppHost.write("Places IDs/Fitness/Gym/" + id, search);
    }

    /** A trainer as the admin import publishes it: Trainers/<id>, its search entry and its index. */
    static void trainer(String id, String name, double lat, double lng) {
        Map<String, Object> location = map("name", "Amman", "latitude", lat, "longitude", lng);
        // Trainers get a fixed rating of 3, 1 review and a price of 15. Gender, experience and
        // languages are written only here.
        Map<String, Object> search = map("id", id, "name", name, "logo", "http://127.0.0.1:8089/CMS.GM/dist/img/trainer-21-logo.jpg",
                "type", "trainer", "location", location, "rating", 3f, "reviews", 1, "price", 15f, "gender", "Male",
                "experience", "5 years", "languages", "Arabic, English");
        AppHost.write("Trainers/" + id, map("id", id, "name", name, "mainType", "Fitness", "subType", "Gym",
                "enable", true, "location", location, "about", name + " about", "gender", "Male"));
        AppHost.write("Search/Explore/" + id, search);
        // The trainer index sits under "Trainers IDs", not "Places IDs". The Trainers page of
        // Fitness lists from there.
        AppHost.write("Trainers IDs/Fitness/Gym/" + id, search);
    }

    static MainActivity mainMenu() {
        // The sign-in screen is fully set up, and its guest button leads on. The mapShows test
        // later reads Users/guest, so this path keys the user as "guest".
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AppHost.click(signIn, R.id.guest);
        return AppHost.next(MainActivity.class);
    }

    static ExploreMainActivity explore() {
        return explore(mainMenu());
    }

    static ExploreMainActivity explore(MainActivity main) {
        // Tapping the explore entry of the main menu leads to the Explore home. The inDoha test
        // shows that another screen can follow at once when a city is set.
        AppHost.click(main, R.id.explore);
        return AppHost.next(ExploreMainActivity.class);
    }

    @Test
    public void homeListsTheCategoriesAndOpensOne() {
        ExploreMainActivity home = explore();
        // AppHost.screen is matched for text, so this only checks that the label appears somewhere
        // on screen.
        assertTrue(AppHost.screen(home).contains("Near Me"));
        // Each category's white name stands on 120dp of its colour.
        View row = ((GridView) home.findViewById(R.id.gridView)).getChildAt(1);
        // The expected pixel height is 120 dp times the display density, rounded. For example, a
        // density of 1.5 gives 180 px.
        assertEquals(Math.round(120 * home.getResources().getDisplayMetrics().density), row.findViewById(R.id.background).getHeight());
        ExploreHolderActivity holder = category(home, 1);
        assertTrue(AppHost.screen(holder).contains("Providers"));
        assertTrue(AppHost.screen(holder).contains("Trainers"));
        ViewPager pager = holder.findViewById(R.id.viewPager);
        // Page 0 is Providers with eight entries. Its grid reports 8 items, the last of which is
        // the "More +" tile.
        GridView grid = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.gridView);
        assertEquals(8, grid.getCount());
        assertEquals("More +", ((dorledor.apptive.jo.Objects.List) grid.getItemAtPosition(7)).getName());
        // Tapping "More +" at position 7 puts the eighth entry, Karate, in that slot. No activity
        // is started, which the null next-started-activity check confirms.
        grid.performItemClick(null, 7, 7);
        assertEquals("Karate", ((dorledor.apptive.jo.Objects.List) grid.getItemAtPosition(7)).getName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static ExploreHolderActivity category(ExploreMainActivity home, int row) {
        GridView grid = home.findViewById(R.id.gridView);
        // The row view is built fresh from the adapter and its inner relativeLayout is clicked, so
        // the click does not depend on which grid children have been laid out.
        grid.getAdapter().getView(row, null, grid).findViewById(R.id.relativeLayout).performClick();
        return AppHost.next(ExploreHolderActivity.class);
    }

    /** Main menu (a guest's unless given), Explore, Fitness, the given page's "Gym" tile. */
    static ExploreListActivity list(int page) {
        return list(mainMenu(), page);
    }

    /**
     * Both Fitness pages put a "Gym" tile at position 0. Page 0 therefore lists places from Places
     * IDs/Fitness/Gym, and page 1 lists trainers from Trainers IDs/Fitness/Gym.
     */
    public static ExploreListActivity list(MainActivity main, int page) {
        ExploreHolderActivity holder = category(explore(main), 1);
        ViewPager pager = holder.findViewById(R.id.viewPager);
        // The page is selected and the looper idled before its fragment view is read. Without
        // that, getView() on a page not yet shown could be null.
        pager.setCurrentItem(page);
        AppHost.idle();
        GridView grid = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.gridView);
        grid.performItemClick(null, 0, 0);
        return AppHost.next(ExploreListActivity.class);
    }

    /**
     * Reads the snippet names from Firebase.list, a static list that the list screen fills and
     * that its search, sort and filter reorder or cut down.
     */
    public static java.util.List<String> names() {
        java.util.List<String> names = new ArrayList<>();
        for (Snippet snippet : Firebase.list)
            names.add(snippet.getName());
        return names;
    }

    @Test
    public void subCategoryListsTheCityPlacesAndSearchesByName() {
        ExploreListActivity list = list(0);
        // The Amman list has three entries. Doha Fit is left out, and the expected order is
        // alphabetical.
        assertEquals(Arrays.asList("Aqua Club", "Iron Gym", "Zen Spa"), names());
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        AppHost.click(list, R.id.searchEditText);
        // Upper-case "IRON" still matches "Iron Gym", so the name search ignores case. Clearing
        // the text brings back all three.
        AppHost.type(list, R.id.searchEditText, "IRON");
        assertEquals(Arrays.asList("Iron Gym"), names());
        AppHost.type(list, R.id.searchEditText, "");
        assertEquals(3, names().size());
    }

    @Test
    public void searchTappedAgainStillRestoresTheFullList() {
        ExploreListActivity list = list(0);
        AppHost.click(list, R.id.searchEditText);
        AppHost.type(list, R.id.searchEditText, "IRON");
        // A second tap on the search field while the list is filtered must not stop an empty query
        // from restoring the three entries.
        AppHost.click(list, R.id.searchEditText);
        AppHost.type(list, R.id.searchEditText, "");
        assertEquals(3, names().size());
    }

    @Test
    public void sortsByPriceLowToHighAndByPopularityAsNumbers() {
        ExploreListActivity list = list(0);
        // Prices 5, 8 and 20 give Aqua, Zen, Iron from low to high.
        sort(list, "Price (Low to High)");
        assertEquals(Arrays.asList("Aqua Club", "Zen Spa", "Iron Gym"), names());
        // Reviews 10, 9 and 3 give Iron, Aqua, Zen. Compared as text, "9" would sort above "10"
        // and put Aqua first.
        sort(list, "Popularity");
        assertEquals(Arrays.asList("Iron Gym", "Aqua Club", "Zen Spa"), names());
        // Ratings 4.6, 4 and 2 give Zen, Iron, Aqua from high to low.
        sort(list, "Star Rating");
        assertEquals(Arrays.asList("Zen Spa", "Iron Gym", "Aqua Club"), names());
    }

    static void sort(ExploreListActivity list, String option) {
        AppHost.click(list, R.id.sortButton);
        SortActivity sort = AppHost.next(SortActivity.class);
        ListView options = sort.findViewById(R.id.listView);
        // Each option is matched by its text, not its position, because positions differ between
        // lists; the trainers list starts with Popularity.
        for (int i = 0; i < options.getCount(); i++)
            if (options.getItemAtPosition(i).equals(option))
                options.performItemClick(null, i, i);
        AppHost.idle();
        // Choosing an option is expected to close the sort screen by itself.
        assertTrue(sort.isFinishing());
    }

    @Test
    public void filtersByStarRating() {
        ExploreListActivity list = list(0);
        AppHost.click(list, R.id.filterButton);
        FilterActivity filter = AppHost.next(FilterActivity.class);
        // Applying with nothing ticked only shows a toast.
        AppHost.click(filter, R.id.applyButton);
        assertEquals("Please select filter to apply", ShadowToast.getTextOfLatestToast());

        ExpandableListView groups = filter.findViewById(R.id.expandableListView);
        assertEquals("Star Rating", ((Filter) groups.getExpandableListAdapter().getGroup(0)).getName());
        ((CheckBox) groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups).findViewById(R.id.checkBox)).setChecked(true);
        AppHost.click(filter, R.id.applyButton);
        assertEquals(Arrays.asList("Zen Spa"), names());
        // A successful apply closes the filter screen.
        assertTrue(filter.isFinishing());
    }

    /** Grants the location permission with GPS on; fix() then delivers one GPS fix. */
    public static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission grant and the enabled GPS provider are both needed. The mapWithGpsOff
        // test grants permission with GPS disabled and gets a settings prompt instead of a fix.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Sends one GPS fix, stamped with the current clock, through the shadow LocationManager.
     * AppHost.pass(2000) follows before control returns to the caller.
     */
    public static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        AppHost.pass(2000);
    }

    /** The map's marker titles once the logos the markers are drawn from have loaded. */
    static java.util.List<String> markers(GoogleMap map, int count) {
        // Polls at most 20 times at 500 ms a step, stopping early once the map holds count
        // markers. It returns whatever titles exist even if fewer arrived, so callers assert on
        // the result.
        for (int i = 0; i < 20 && map.getMarkers().size() < count; i++)
            AppHost.pass(500);
        return titles(map);
    }

    static Marker marker(GoogleMap map, String title) {
        // Looks for the title before each pass, so a marker already present returns without
        // waiting. After 20 failed checks it throws AssertionError with the titles it did find.
        for (int i = 0; i < 20; i++, AppHost.pass(500))
            for (Marker marker : map.getMarkers())
                if (marker.getTitle().equals(title))
                    return marker;
        throw new AssertionError("no marker " + title + " among " + titles(map));
    }

    @Test
    public void mapShowsTheListAndASecondMarkerTapOpensThePlace() {
        allowLocation();
        ExploreListActivity list = list(0);
        AppHost.click(list, R.id.mapButton);
        // The fix at 31.951, 35.911 is about 0.14 km from Iron Gym. The same fix is stored under
        // the guest's location record, which the next line checks.
        fix(31.951, 35.911);
        assertEquals(31.951, ((Map) AppHost.read("Users/guest/location")).get("latitude"));
        GoogleMap map = ExploreListActivity.googleMap;
        // The first tap on a marker returns false and shows a toast naming the place. Only the
        // second tap returns true and opens ExploreActivity with that marker's id p1 and type
        // place.
        assertFalse(map.performMarkerClick(marker(map, "Iron Gym")));
        assertEquals("Click again to open Iron Gym page", ShadowToast.getTextOfLatestToast());
        assertTrue(map.performMarkerClick(marker(map, "Iron Gym")));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExploreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("p1", intent.getStringExtra("id"));
        assertEquals("place", intent.getStringExtra("type"));
    }

    @Test
    public void twoProvidersOfOneNameOpenTheirOwnPagesFromTheMap() {
        // A second place shares the name Iron Gym but has id p6. The map must keep both apart.
        place("p6", "Iron Gym", 31.96, 35.92, 3f, 10f, 2);
        allowLocation();
        ExploreListActivity list = list(0);
        AppHost.click(list, R.id.mapButton);
        fix(31.951, 35.911);
        GoogleMap map = ExploreListActivity.googleMap;
        // Waits for five markers before tapping, so that both Iron Gym markers exist.
        markers(map, 5);
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (Marker marker : map.getMarkers())
            if (marker.getTitle().equals("Iron Gym")) {
                // Each marker is tapped twice, once for the toast and once to open. The id set
                // must come out as exactly p1 and p6, so each marker opens its own record rather
                // than one looked up by title.
                map.performMarkerClick(marker);
                map.performMarkerClick(marker);
                ids.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("id"));
            }
        assertEquals(new java.util.HashSet<>(Arrays.asList("p1", "p6")), ids);
    }

    @Test
    public void sortsByDistanceFromTheFix() {
        allowLocation();
        ExploreListActivity list = list(0);
        AppHost.click(list, R.id.sortButton);
        SortActivity sort = AppHost.next(SortActivity.class);
        ((ListView) sort.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // The fix lies about 1 km from Aqua Club, about 8 km from Iron Gym and about 13 km from
        // Zen Spa, which gives the expected order.
        fix(31.999, 35.851);
        assertEquals(Arrays.asList("Aqua Club", "Iron Gym", "Zen Spa"), names());
    }

    @Test
    public void nearMeShowsProvidersWithinTheRadius() {
        allowLocation();
        ExploreMainActivity home = explore();
        GridView grid = home.findViewById(R.id.gridView);
        // Row 0 of the Explore home is Near Me. Its click goes through the adapter's row view like
        // category().
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.relativeLayout).performClick();
        NearMeActivity nearMe = AppHost.next(NearMeActivity.class);
        fix(31.951, 35.911);
        // Within the 1 km default radius, only Iron Gym's marker appears. The trainer is also
        // nearby but is not shown while the type is places.
        assertEquals(Arrays.asList("Iron Gym"), markers(NearMeActivity.googleMap, 1));

        AppHost.click(nearMe, R.id.linearLayout);
        RadiusDialog radius = dialog(nearMe, RadiusDialog.class);
        ((NumberPicker) radius.getView().findViewById(R.id.numberPicker)).setValue(0);
        radius.getView().findViewById(R.id.button).performClick();
        fix(31.951, 35.911);
        assertTrue(AppHost.screen(nearMe).contains("Radius: None"));
        // Without the radius limit, three markers come up for the fix.
        assertEquals(3, markers(NearMeActivity.googleMap, 3).size());

        AppHost.click(nearMe, R.id.floatingActionButton);
        ((ListView) dialog(nearMe, NearMeDialog.class).getView().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        fix(31.951, 35.911);
        assertEquals("trainer", NearMeActivity.type);
        assertEquals(Arrays.asList("Sami Coach"), markers(NearMeActivity.googleMap, 1));
    }

    static java.util.List<String> titles(GoogleMap map) {
        java.util.List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers())
            titles.add(marker.getTitle());
        return titles;
    }

    /**
     * Idles first so that pending fragment transactions land. It returns the first fragment of the
     * given type whose dialog is showing, or null if there is none.
     */
    static <T extends DialogFragment> T shown(FragmentActivity activity, Class<T> type) {
        AppHost.idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog().isShowing())
                return type.cast(fragment);
        return null;
    }

    /**
     * Wraps shown() and fails with the dialog's class name when nothing of that type is showing.
     */
    static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        T dialog = shown(activity, type);
        if (dialog == null)
            throw new AssertionError("no " + type.getSimpleName() + " shown");
        return dialog;
    }

    @Test
    public void globalSearchFindsTheCityProvidersAndSortsThem() {
        ExploreMainActivity home = explore();
        AppHost.click(home, R.id.sortButton);
        // Before any search, the sort button opens no sort dialog.
        assertNull(shown(home, SortFilterDialogMain.class));

        EditText search = home.findViewById(R.id.searchEditText);
        search.setText("zzz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle();
        // A query with no match, such as "zzz", makes imageView visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.imageView).getVisibility());
        search.setText("A");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle();
        RecyclerView results = home.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, results.getVisibility());
        // "A" matches names containing the letter in either case. Iron Gym has none, and Doha Fit
        // is outside the city, leaving Aqua Club, Sami Coach and Zen Spa, with trainers included.
        assertEquals(Arrays.asList("Aqua Club", "Sami Coach", "Zen Spa"), searched());

        AppHost.click(home, R.id.sortButton);
        SortFilterDialogMain sort = dialog(home, SortFilterDialogMain.class);
        // Reversing before a sort type is chosen only shows a toast.
        sort.getView().findViewById(R.id.button).performClick();
        assertEquals("Select sort type from the list before reversing the result", ShadowToast.getTextOfLatestToast());
        ((ListView) sort.getView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        AppHost.click(home, R.id.sortButton);
        // After sort option 0 has been chosen, the reverse button flips the result to Zen, Sami,
        // Aqua.
        dialog(home, SortFilterDialogMain.class).getView().findViewById(R.id.button).performClick();
        AppHost.idle();
        assertEquals(Arrays.asList("Zen Spa", "Sami Coach", "Aqua Club"), searched());

        allowLocation();
        AppHost.click(home, R.id.sortButton);
        ((ListView) dialog(home, SortFilterDialogMain.class).getView().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        fix(31.952, 35.912);
        assertEquals(Arrays.asList("Sami Coach", "Zen Spa", "Aqua Club"), searched());
    }

    /**
     * Reads the static result list of the global search adapter, in its current order.
     */
    static java.util.List<String> searched() {
        java.util.List<String> names = new ArrayList<>();
        for (Snippet snippet : SearchExploreAdapterMain.allSnippetsResults)
            names.add(snippet.getName());
        return names;
    }

    @Test
    public void aPageWithoutSubListsListsItsPlaces() {
        // Row 2 is Pools. Its Swimming page has no sub-lists, so page 0 shows a RecyclerView of
        // places in place of a tile grid.
        ExploreHolderActivity holder = category(explore(), 2);
        ViewPager pager = holder.findViewById(R.id.viewPager);
        RecyclerView places = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recyclerView);
        assertEquals(1, places.getAdapter().getItemCount());
        // The row is bound through ExploreDetailsTest.bind, and tapping it opens ExploreActivity
        // for p5, the one place under Places IDs/Pools/Swimming.
        ExploreDetailsTest.bind(places, 0).findViewById(R.id.relativeLayout).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExploreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("p5", intent.getStringExtra("id"));
    }

    @Test
    public void aListWithNothingToFilterOnSaysSo() {
        for (String id : new String[]{"p1", "p2", "p3"})
            AppHost.write("Places IDs/Fitness/Gym/" + id + "/rating", 0);
        ExploreListActivity list = list(0);
        AppHost.click(list, R.id.filterButton);
        FilterActivity filter = AppHost.next(FilterActivity.class);
        assertEquals("No filters found", ShadowToast.getTextOfLatestToast());
        assertTrue(filter.isFinishing());
    }

    @Test
    public void anUnratedMenOnlyListOffersTheMenOnlyFilter() {
        for (String id : new String[]{"p1", "p2", "p3"})
            AppHost.write("Places IDs/Fitness/Gym/" + id + "/rating", 0);
        // Only p1 carries "Men only". The filter screen stays open, and the feature's group reads
        // "Men only - 1".
        AppHost.write("Places IDs/Fitness/Gym/p1/features", Arrays.asList("Men only"));
        ExploreListActivity list = list(0);
        AppHost.click(list, R.id.filterButton);
        FilterActivity filter = AppHost.next(FilterActivity.class);
        assertFalse(filter.isFinishing());
        ExpandableListView groups = filter.findViewById(R.id.expandableListView);
        assertEquals("Men only - 1", ((Filter) groups.getExpandableListAdapter().getGroup(0)).getName());
    }

    @Test
    public void inDohaExploreOpensTheSecondCategoryWithDohaPlacesOnly() {
        MainActivity main = mainMenu();
        // With the city set to doha, tapping Explore goes through the Explore home and opens the
        // Fitness category directly. Its first tile then lists only Doha Fit.
        SharedPreferences.getInstance(main).setCity("doha");
        AppHost.click(main, R.id.explore);
        AppHost.next(ExploreMainActivity.class);
        ExploreHolderActivity holder = AppHost.next(ExploreHolderActivity.class);
        assertEquals("Fitness", ExploreHolderActivity.explore.getName());
        ViewPager pager = holder.findViewById(R.id.viewPager);
        ((GridView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        AppHost.next(ExploreListActivity.class);
        assertEquals(Arrays.asList("Doha Fit"), names());
    }

    @Test
    public void mapWithGpsOffAsksForItAndNearMeWithoutPermissionCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission is granted, but GPS is disabled on purpose.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ExploreListActivity list = list(0);
        AppHost.click(list, R.id.mapButton);
        // After 1500 ms the map button has shown the GPS toast and started the system location
        // settings screen.
        AppHost.pass(1500);
        assertEquals("Please activate the GPS.", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // NearMeActivity is built directly, with the permission now denied. It asks for fine
        // location on start.
        NearMeActivity nearMe = Robolectric.buildActivity(NearMeActivity.class).setup().get();
        AppHost.idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(nearMe).getLastRequestedPermission().requestedPermissions[0]);
        // Answering that request with a denial closes the activity. The request code 1 is passed
        // as written.
        nearMe.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(nearMe.isFinishing());
    }

    @Test
    public void trainersListSortsWithoutDistanceAndFiltersByGender() {
        // Huda Fit is written only to the trainers index, with a gender and location but no rating
        // or price.
        AppHost.write("Trainers IDs/Fitness/Gym/t2", map("id", "t2", "name", "Huda Fit", "type", "trainer", "gender", "Female",
                "location", map("name", "Amman", "latitude", 31.96, "longitude", 35.92)));
        ExploreListActivity list = list(1);
        assertEquals(Arrays.asList("Huda Fit", "Sami Coach"), names());
        AppHost.click(list, R.id.sortButton);
        SortActivity sort = AppHost.next(SortActivity.class);
        // In the trainers list, the first sort option is Popularity. In the places list, position
        // 0 gave distance order.
        assertEquals("Popularity", ((ListView) sort.findViewById(R.id.listView)).getItemAtPosition(0));

        AppHost.click(list, R.id.filterButton);
        FilterActivity filter = AppHost.next(FilterActivity.class);
        ExpandableListView groups = filter.findViewById(R.id.expandableListView);
        int gender = -1;
        // The Gender group's position is found by name, since the group order is not fixed here.
        for (int i = 0; i < groups.getExpandableListAdapter().getGroupCount(); i++)
            if (((Filter) groups.getExpandableListAdapter().getGroup(i)).getName().equals("Gender"))
                gender = i;
        CheckBox female = groups.getExpandableListAdapter().getChildView(gender, 0, false, null, groups).findViewById(R.id.checkBox);
        assertEquals("Female", female.getText().toString());
        // Ticking Female and applying keeps only Huda Fit, the one trainer with that gender.
        female.setChecked(true);
        AppHost.click(filter, R.id.applyButton);
        assertEquals(Arrays.asList("Huda Fit"), names());
    }

    @Test
    public void filtersByAFeatureWhoseNameHasAHyphen() {
        AppHost.write("Places IDs/Fitness/Gym/p1/features", Arrays.asList("Wi-Fi", "Parking"));
        AppHost.write("Places IDs/Fitness/Gym/p2/features", Arrays.asList("Parking"));
        ExploreListActivity list = list(0);
        AppHost.click(list, R.id.filterButton);
        FilterActivity filter = AppHost.next(FilterActivity.class);
        ExpandableListView groups = filter.findViewById(R.id.expandableListView);
        // Group 1 is Available Features. Each child box is set so that only Wi-Fi ends up ticked.
        assertEquals("Available Features", ((Filter) groups.getExpandableListAdapter().getGroup(1)).getName());
        for (int i = 0; i < groups.getExpandableListAdapter().getChildrenCount(1); i++) {
            CheckBox box = groups.getExpandableListAdapter().getChildView(1, i, false, null, groups).findViewById(R.id.checkBox);
            box.setChecked(box.getText().toString().equals("Wi-Fi"));
        }
        AppHost.click(filter, R.id.applyButton);
        // Only p1 has Wi-Fi, so the hyphenated name must match in full. Parking, shared by p1 and
        // p2, is left unticked.
        assertEquals(Arrays.asList("Iron Gym"), names());
    }

    @Test
    public void listsAPlaceWithoutALocation() {
        // This index entry has no location, rating or price.
        AppHost.write("Places IDs/Fitness/Gym/p6", map("id", "p6", "name", "Bare Gym", "type", "place"));
        ExploreListActivity list = list(0);
        // The row index comes from names(), since Bare Gym's place in the list is not fixed. Its
        // location text binds as empty.
        View row = ExploreDetailsTest.bind((RecyclerView) list.findViewById(R.id.recyclerView), names().indexOf("Bare Gym"));
        assertEquals("Bare Gym", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.location)).getText().toString());
    }

    @Test
    public void galleryShowsAFarPlaceInWholeKilometres() {
        allowLocation();
        ExploreListActivity list = list(0);
        AppHost.click(list, R.id.mapButton);
        // The fix is one degree of latitude south of Iron Gym, about 111 km. The gallery shows it
        // as a whole-number three-digit value followed by " KM".
        fix(30.95, 35.91);
        Gallery gallery = list.findViewById(R.id.gallery);
        View item = gallery.getAdapter().getView(1, null, gallery);
        assertEquals("Iron Gym", ((TextView) item.findViewById(R.id.name)).getText().toString());
        String distance = ((TextView) item.findViewById(R.id.distance)).getText().toString();
        assertTrue(distance, distance.matches("1\\d\\d KM"));
    }

    @Test
    public void distanceSortRunsOnceThePermissionIsGranted() {
        ExploreMainActivity home = explore();
        EditText search = home.findViewById(R.id.searchEditText);
        search.setText("A");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle();
        AppHost.click(home, R.id.sortButton);
        ((ListView) dialog(home, SortFilterDialogMain.class).getView().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        allowLocation();
        // The grant is delivered with the request's own code. The next fix must then run the
        // distance sort that had been waiting.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        fix(31.952, 35.912);
        assertEquals(Arrays.asList("Sami Coach", "Zen Spa", "Aqua Club"), searched());
    }

    @Test
    public void filtersByARatingTickedAfterTheFeaturesWereDrawn() {
        AppHost.write("Places IDs/Fitness/Gym/p1/features", Arrays.asList("Wi-Fi", "Parking"));
        ExploreListActivity list = list(0);
        AppHost.click(list, R.id.filterButton);
        FilterActivity filter = AppHost.next(FilterActivity.class);
        ExpandableListView groups = filter.findViewById(R.id.expandableListView);
        // The "5 Stars" box is taken before any feature child is built.
        CheckBox stars = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups).findViewById(R.id.checkBox);
        assertEquals("5 Stars", stars.getText().toString());
        // A child view of group 1 is built after the star box was obtained. Ticking the star box
        // afterwards must still count, so only Zen Spa remains.
        groups.getExpandableListAdapter().getChildView(1, 0, false, null, groups);
        stars.setChecked(true);
        AppHost.click(filter, R.id.applyButton);
        assertEquals(Arrays.asList("Zen Spa"), names());
    }
}
