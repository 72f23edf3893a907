/*
 * Robolectric tests that drive the Deals screens as a user would and check what the screens show
 * and what lands in the database. Each test starts from an emptied database holding the shipped
 * content, may add its own deals with deal() before any screen opens, then signs a fresh account
 * in and walks from the main menu. The helpers reach the screens through static fields
 * (DealsActivity.listView1, DealsListActivity.recyclerView, Firebase.dealList,
 * FilterAdapter.daySeekBar), so they only work in order: deals() must run before gymPass(), and a
 * list must be open before names() reads it. Most list checks compare the semicolon-joined row
 * names that names() builds.
 */
package dorledor.apptive.jo.Deals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import dorledor.apptive.jo.Admin.Activities.UpdateActivity;
import dorledor.apptive.jo.Admin.Adapters.UpdateAdapter;
import dorledor.apptive.jo.Admin.Fragments.AdminFragment;
import dorledor.apptive.jo.AppHost;
import dorledor.apptive.jo.Deals.Activities.DealsActivity;
import dorledor.apptive.jo.Deals.Activities.DealsListActivity;
import dorledor.apptive.jo.Explore.ExploreJobsTest;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Main.Activities.SignInActivity;
import dorledor.apptive.jo.Objects.Provider;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.FilterActivity;
import dorledor.apptive.jo.Utilities.Activities.SortActivity;
import dorledor.apptive.jo.Utilities.Activities.VenealActivity;
import dorledor.apptive.jo.Utilities.Adapters.FilterAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Dialogs.GuestDialog;
import dorledor.apptive.jo.Utilities.Dialogs.VenealAlarmDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The main menu's Deals: categories, a category's deals (with sub types, and Hot Offers from the admin
 * import), search, sort and filter, and a deal's screen: interest marked and cancelled, payment through
 * the billing stand-in (unpaid), a guest turned away. A deal's screen is opened with the intent its
 * list row sends, once the deals home is open.
 */
@RunWith(RobolectricTestRunner.class)
public class DealsJobsTest {

    /**
     * Id of the account signIn() creates; the interest tests use it as the key under
     * Deals/<id>/interested and Users/<id>. It stays null in a test that never calls signIn().
     */
    String uid;

    @Before
    public void start() throws Exception {
        // Reset must come first: it empties the database, so content written after it, shipped or
        // per test, is what the test sees.
        AppHost.reset();
        // The deals home, its categories and their deals (d1, d2 under Gym Pass; d3 under
        // Fitness Classes > Spinning) are the content the app ships.
        AppHost.shipped();
    }

    /** A deal as the admin import writes it under Deals, and its entry in the category's index. */
    static void deal(String id, String main, String sub, String name, double price, String pack, String date, String time) {
        // The provider id is "p-" plus the deal id; sortByPopularityReadsTheProvidersReviews
        // writes its reviews under Search/Explore/p-d4 to match it.
        Map<String, Object> provider = new HashMap<>();
        provider.put("name", "City Gym");
        provider.put("type", "place");
        provider.put("id", "p-" + id);
        Map<String, Object> deal = new HashMap<>();
        deal.put("id", id);
        deal.put("name", name);
        deal.put("mainType", main);
        deal.put("subType", sub);
        deal.put("price", price);
        deal.put("packageType", pack);
        deal.put("date", date);
        deal.put("time", time);
        deal.put("interest", true);
        deal.put("buy", true);
        deal.put("provider", provider);
        // The same map is written twice: the full record under Deals/<id>, and an entry under the
        // category index. A null sub type drops that path segment, so deal("d4", "Gym Pass", null,
        // ...) writes Deals IDs/Gym Pass/d4, while a sub type of "Spinning" under "Fitness
        // Classes" would give Deals IDs/Fitness Classes/Spinning/d4.
        AppHost.write("Deals/" + id, deal);
        AppHost.write("Deals IDs/" + main + (sub != null ? "/" + sub : "") + "/" + id, deal);
    }

    /**
     * Signs a new account in through the real sign-in screen and returns the main screen after ten
     * seconds of looper time have passed.
     */
    MainActivity signIn() {
        // The sign-in stand-in keeps its accounts from one test to the next: one address a test.
        String email = "sami" + System.nanoTime() + "@mail.example";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        // The uid is read straight after creation, so this needs the account to be signed in at
        // once; a null current user would throw here.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Signing out again leaves the sign-in screen to do the actual sign-in when its button is
        // clicked.
        FirebaseAuth.getInstance().signOut();
        Map<String, Object> user = new HashMap<>();
        user.put("id", uid);
        user.put("name", "Sami");
        user.put("email", email);
        user.put("type", "email");
        // The profile is written before the sign-in screen opens, so it is already there when the
        // sign-in finishes.
        AppHost.write("Users/" + uid, user);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AppHost.type(signIn, R.id.email, email);
        AppHost.type(signIn, R.id.password, "secret1");
        AppHost.click(signIn, R.id.signIn);
        MainActivity main = AppHost.next(MainActivity.class);
        // pass(10000) advances the clock in 100 steps of 100 ms, each followed by a 2 ms sleep,
        // then idles.
        AppHost.pass(10000);
        return main;
    }

    /**
     * Signs in, taps the main menu's Deals item, checks DealsActivity was started and lets a
     * second pass so its list fills.
     */
    DealsActivity deals() {
        AppHost.click(signIn(), R.id.deals);
        DealsActivity deals = AppHost.next(DealsActivity.class);
        AppHost.pass(1000);
        return deals;
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so it works even before the list
     * is laid out; clicks on it reach whatever listeners the adapter sets.
     */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Measuring and laying out at a fixed 1080 by 5000 px is what makes the RecyclerView create
     * its children; before that getChildCount() is zero. Only rows that fit in those 5000 px are
     * returned.
     */
    static View[] rows(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 5000);
        View[] rows = new View[recyclerView.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = recyclerView.getChildAt(i);
        }
        return rows;
    }

    /** From the deals home, opens its first tile (Gym Pass). */
    public static DealsListActivity gymPass() {
        // Reads DealsActivity.listView1, so deals() must have opened the home first.
        row(DealsActivity.listView1, 0).findViewById(R.id.background).performClick();
        DealsListActivity list = AppHost.next(DealsListActivity.class);
        AppHost.pass(1000);
        return list;
    }

    /**
     * Starts the deal screen directly with the two extras it reads, id and type "deal", instead of
     * through a list row.
     */
    VenealActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VenealActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", "deal");
        VenealActivity veneal = Robolectric.buildActivity(VenealActivity.class, intent).setup().get();
        AppHost.pass(500);
        return veneal;
    }

    /** The names the list's rows show, in order. */
    public static String names(RecyclerView recyclerView) {
        // Binds every position into a new holder instead of reading laid-out children, so rows
        // past the screen are counted too. Each name is followed by ';': two rows give "Arena
        // Monthly;City Gym Day Pass;", and an empty adapter gives "".
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.append(((TextView) holder.itemView.findViewById(R.id.name)).getText()).append(';');
        }
        return out.toString();
    }

    /**
     * True when any fragment the deal screen's support fragment manager holds is an instance of
     * the given class, such as a dialog fragment it showed; false when it holds none.
     */
    static boolean shows(VenealActivity activity, Class<?> dialog) {
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (dialog.isInstance(fragment)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void categoriesShowAndATileOpensItsDeals() {
        DealsActivity deals = deals();
        assertTrue(AppHost.screen(deals).contains("Fitness Classes"));
        // The first tile's white name stands on 120dp of its colour.
        View background = DealsActivity.listView1.getChildAt(0).findViewById(R.id.background);
        // The expected height is 120 times the display density, rounded: at density 2.0 that is
        // 240 px.
        assertEquals(Math.round(120 * deals.getResources().getDisplayMetrics().density), background.getHeight());

        DealsListActivity list = gymPass();
        // Two rows: d1 and d2, the shipped Gym Pass deals.
        assertEquals(2, DealsListActivity.recyclerView.getAdapter().getItemCount());
        rows(DealsListActivity.recyclerView)[0].findViewById(R.id.linearLayout).performClick();
        VenealActivity veneal = AppHost.next(VenealActivity.class);
        AppHost.pass(500);
        assertTrue(AppHost.screen(veneal).contains("City Gym Day Pass"));
    }

    @Test
    public void aCategoryWithSubTypesOpensTheSubTypesDeals() {
        deals();
        // In the home's second row, background1 opens a grid of sub types rather than a deal list.
        row(DealsActivity.listView1, 1).findViewById(R.id.background1).performClick();
        DealsListActivity grid = AppHost.next(DealsListActivity.class);
        GridView gridView = (GridView) grid.findViewById(R.id.gridView);
        // A null view is enough here; only the position 0, the first sub type, is used to pick
        // Spinning.
        gridView.performItemClick(null, 0, 0);
        DealsListActivity spinning = AppHost.next(DealsListActivity.class);
        AppHost.pass(1000);
        assertEquals("Spin Blast;", names(DealsListActivity.recyclerView));
        assertTrue(AppHost.screen(spinning).contains("Spinning"));
    }

    @Test
    public void hotOffersListsTheDealsTheAdminImported() {
        // Builds an offer the way the admin import would hold it, keyed by cms 31 in both the
        // backup list and the map.
        Veneal offer = new Veneal();
        offer.setCms(31);
        offer.setName("New Year Offer");
        offer.setMainType("gym pass");
        offer.setPrice(20);
        Provider provider = new Provider();
        // A dealer's deal: the import gives its provider no type.
        provider.setName("Fit Hub");
        offer.setProvider(provider);
        AdminFragment.venealsBackup = new ArrayList<>(Arrays.asList(offer));
        AdminFragment.venealsHashMap = new HashMap<>();
        AdminFragment.venealsHashMap.put(31, offer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class);
        intent.putExtra("type", "deal");
        intent.putExtra("title", "Deals");
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        // Selects cms 31 as the one entry to publish, once the activity is set up and right before
        // the update click.
        UpdateAdapter.names = new ArrayList<>(Arrays.asList(31));
        AppHost.click(update, R.id.updateActivity_update);

        deals();
        // In the home's second row, background2 opens Hot Offers.
        row(DealsActivity.listView1, 1).findViewById(R.id.background2).performClick();
        AppHost.next(DealsListActivity.class);
        AppHost.pass(1000);
        // The imported offer comes first, followed by the shipped deals d1, d2 and d3.
        assertEquals("New Year Offer;City Gym Day Pass;Arena Monthly;Spin Blast;", names(DealsListActivity.recyclerView));
        // The first laid-out row is the imported offer; its provider name shows even though the
        // provider has no type.
        assertEquals("Fit Hub", ((TextView) rows(DealsListActivity.recyclerView)[0].findViewById(R.id.provider)).getText().toString());
    }

    @Test
    public void searchNarrowsTheListAndBackRestoresIt() {
        deals();
        DealsListActivity list = gymPass();
        AppHost.click(list, R.id.searchButton);
        AppHost.type(list, R.id.searchEditText, "arena");
        AppHost.idle();
        assertEquals("Arena Monthly;", names(DealsListActivity.recyclerView));

        // Back from the search must bring back the full list: both the shared deal list and the
        // adapter hold the two shipped deals again.
        list.onBackPressed();
        AppHost.idle();
        assertEquals(2, Firebase.dealList.size());
        assertEquals(2, DealsListActivity.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void searchTappedAgainStillFindsTheOtherDeals() {
        deals();
        DealsListActivity list = gymPass();
        AppHost.click(list, R.id.searchButton);
        AppHost.type(list, R.id.searchEditText, "arena");
        // Tapping search a second time and typing a new query must search the whole category, not
        // the rows the first query left: "city" still finds d1 after "arena" left only d2.
        AppHost.click(list, R.id.searchButton);
        AppHost.type(list, R.id.searchEditText, "city");
        AppHost.idle();
        assertEquals("City Gym Day Pass;", names(DealsListActivity.recyclerView));
    }

    @Test
    public void sortByPriceOrdersTheDeals() {
        deal("d4", "Gym Pass", null, "Free Trial", 0, "Day Pass", "", "");
        deals();
        DealsListActivity list = gymPass();
        AppHost.click(list, R.id.sortButton);
        SortActivity sort = AppHost.next(SortActivity.class);
        assertTrue(AppHost.screen(sort).contains("Distance"));
        ListView options = (ListView) sort.findViewById(R.id.listView);
        // Position 3 of the sort options is Price, as the assertion below checks.
        options.performItemClick(null, 3, 3);
        AppHost.idle();

        assertEquals("Price", options.getAdapter().getItem(3).toString());
        // A deal without a price sorts as 10 JOD.
        assertEquals("City Gym Day Pass;Free Trial;Arena Monthly;", names(DealsListActivity.recyclerView));
        // Picking an option closes the sort screen.
        assertTrue(sort.isFinishing());
    }

    @Test
    public void sortByPriceLeavesAFreeDealWithoutAPrice() {
        deal("d4", "Gym Pass", null, "Free Trial", 0, "Day Pass", "", "");
        deals();
        DealsListActivity list = gymPass();
        AppHost.click(list, R.id.sortButton);
        ((ListView) AppHost.next(SortActivity.class).findViewById(R.id.listView)).performItemClick(null, 3, 3);
        AppHost.idle();

        assertEquals("City Gym Day Pass;Free Trial;Arena Monthly;", names(DealsListActivity.recyclerView));
        // Free Trial sits at index 1 after the sort, and its stored price is still 0 after
        // sorting.
        assertEquals(0, Firebase.dealList.get(1).getPrice(), 0);
    }

    @Test
    public void aPriceWithAZeroAfterThePointShowsWhole() {
        // A price whose digit after the point is zero: 10.05.
        deal("d4", "Gym Pass", null, "Student Pass", 10.05, "Day Pass", "", "");
        deals();
        DealsListActivity list = gymPass();
        AppHost.click(list, R.id.sortButton);
        ((ListView) AppHost.next(SortActivity.class).findViewById(R.id.listView)).performItemClick(null, 4, 4);
        AppHost.idle();
        RecyclerView.Adapter adapter = DealsListActivity.recyclerView.getAdapter();
        StringBuilder prices = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(DealsListActivity.recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            prices.append(((TextView) holder.itemView.findViewById(R.id.price)).getText()).append(';');
        }
        // The price must keep its zero after the point and read "10.05 JOD"; the built string is
        // the failure message.
        assertTrue(prices.toString(), prices.toString().contains("10.05 JOD;"));
    }

    @Test
    public void everySortOfTheShippedGymPassListsBothDeals() {
        // Grants location so the Distance option can run.
        ExploreJobsTest.allowLocation();
        deals();
        DealsListActivity list = gymPass();
        // Distance, Popularity, Star Rating, Price, then A - Z.
        for (int position = 0; position < 5; position++) {
            AppHost.click(list, R.id.sortButton);
            ListView options = (ListView) AppHost.next(SortActivity.class).findViewById(R.id.listView);
            // The option's label is read before the click and used as the assertion message, so a
            // failure names the sort.
            String option = options.getAdapter().getItem(position).toString();
            options.performItemClick(null, position, position);
            if (position == 0) {
                // Only the Distance sort needs a location fix, given after the pick at 31.98,
                // 35.84.
                ExploreJobsTest.fix(31.98, 35.84);
            }
            AppHost.idle();
            assertEquals(option, 2, Firebase.dealList.size());
        }
        // The last loop pass is A - Z, which puts Arena Monthly before City Gym Day Pass.
        assertEquals("Arena Monthly;City Gym Day Pass;", names(DealsListActivity.recyclerView));
    }

    @Test
    public void sortByPopularityReadsTheProvidersReviews() {
        deal("d4", "Gym Pass", null, "Free Trial", 0, "Day Pass", "", "");
        Map<String, Object> reviewed = new HashMap<>();
        reviewed.put("reviews", 9);
        reviewed.put("rating", 3.0);
        // Nine reviews at rating 3.0 for d4's provider, stored under its provider id.
        AppHost.write("Search/Explore/p-d4", reviewed);
        deals();
        DealsListActivity list = gymPass();
        AppHost.click(list, R.id.sortButton);
        SortActivity sort = AppHost.next(SortActivity.class);
        ((ListView) sort.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        AppHost.idle();
        assertEquals("Free Trial;City Gym Day Pass;Arena Monthly;", names(DealsListActivity.recyclerView));
    }

    @Test
    public void filterKeepsTheCheckedPackageAndRefusesAnEmptyPick() {
        deals();
        DealsListActivity list = gymPass();
        AppHost.click(list, R.id.filterButton);
        FilterActivity filter = AppHost.next(FilterActivity.class);
        // Applying with nothing checked must show the toast and keep the filter screen open.
        AppHost.click(filter, R.id.applyButton);
        assertEquals("Please select filter to apply", ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());

        ExpandableListView groups = (ExpandableListView) filter.findViewById(R.id.expandableListView);
        assertTrue(AppHost.screen(filter).contains("Package Type"));
        // Walks the first group, Package Type, and checks only the child labelled Monthly; the
        // child view is built fresh from the adapter, so the check goes through its listener.
        for (int i = 0; i < groups.getExpandableListAdapter().getChildrenCount(0); i++) {
            CheckBox box = (CheckBox) groups.getExpandableListAdapter().getChildView(0, i, false, null, groups).findViewById(R.id.checkBox);
            if (box.getText().toString().equals("Monthly")) {
                box.setChecked(true);
            }
        }
        AppHost.click(filter, R.id.applyButton);
        assertEquals("Arena Monthly;", names(DealsListActivity.recyclerView));
    }

    @Test
    public void interestIsMarkedAndCancelled() {
        deals();
        VenealActivity veneal = open("d1");
        AppHost.click(veneal, R.id.interested);
        // Marking interest stores "user" under the deal's interested map, keyed by the account id.
        assertEquals("user", ((Map) AppHost.read("Deals/d1/interested")).get(uid));
        assertEquals("Not interested", ((Button) veneal.findViewById(R.id.interested)).getText().toString());
        // An undated deal is not copied to the user's own list.
        assertNull(AppHost.read("Users/" + uid + "/veneals"));

        AppHost.click(veneal, R.id.interested);
        // Cancelling removes the whole interested node, not just the value.
        assertNull(AppHost.read("Deals/d1/interested"));
        assertEquals("Interested", ((Button) veneal.findViewById(R.id.interested)).getText().toString());
    }

    @Test
    public void cancellingInterestInATimedUndatedDealWorks() {
        // A deal with a time but an empty date, to check that cancelling interest also works for
        // it.
        deal("d5", "Gym Pass", null, "Morning Pass", 3, "Day Pass", "", "6:00 - 10:00");
        deals();
        VenealActivity veneal = open("d5");
        AppHost.click(veneal, R.id.interested);
        AppHost.click(veneal, R.id.interested);
        assertNull(AppHost.read("Deals/d5/interested"));
    }

    @Test
    public void aDatedDealIsKeptInTheUsersListAndOffersAReminder() {
        deals();
        VenealActivity veneal = open("d3");
        AppHost.click(veneal, R.id.interested);
        // The dated shipped deal d3 is copied under the user's veneals, keyed by its id.
        assertEquals("Spin Blast", ((Map) AppHost.read("Users/" + uid + "/veneals/d3")).get("name"));
        assertTrue(shows(veneal, VenealAlarmDialog.class));
    }

    @Test
    public void payingGoesThroughTheStoreWhichAnswersUnpaid() {
        deals();
        VenealActivity veneal = open("d1");
        // Pays, then lets half a second pass for the store's answer.
        AppHost.click(veneal, R.id.pay);
        AppHost.pass(500);
        assertEquals("The payment was not completed", ShadowToast.getTextOfLatestToast());
        // An unpaid answer must leave no paid node on the deal.
        assertNull(AppHost.read("Deals/d1/paid"));
    }

    @Test
    public void aGuestIsAskedToSignUpInsteadOfMarkingInterest() {
        // Enters as a guest without signIn(), so uid stays null.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AppHost.click(signIn, R.id.guest);
        AppHost.next(MainActivity.class);
        AppHost.pass(2000);
        VenealActivity veneal = open("d1");
        AppHost.click(veneal, R.id.interested);
        assertTrue(shows(veneal, GuestDialog.class));
        assertNull(AppHost.read("Deals/d1/interested"));
    }

    @Test
    public void theDayPassSliderKeepsTheDayPassesUpToItsValue() {
        deal("d4", "Gym Pass", null, "Sunrise Day Pass", 8, "Day Pass", "", "");
        deals();
        DealsListActivity list = gymPass();
        AppHost.click(list, R.id.filterButton);
        FilterActivity filter = AppHost.next(FilterActivity.class);
        // With the day pass slider at 5, the new 8-priced Day Pass is dropped while City Gym Day
        // Pass stays.
        FilterAdapter.daySeekBar.setProgress(5);
        AppHost.click(filter, R.id.applyButton);
        assertEquals("City Gym Day Pass;", names(DealsListActivity.recyclerView));
    }

    @Test
    public void theDayPassSliderSkipsADealWithoutAPackageType() {
        // A deal priced 4, under the slider's value, but with no package type; it must still be
        // dropped.
        deal("d4", "Gym Pass", null, "Open Gym", 4, null, "", "");
        deals();
        DealsListActivity list = gymPass();
        AppHost.click(list, R.id.filterButton);
        FilterActivity filter = AppHost.next(FilterActivity.class);
        FilterAdapter.daySeekBar.setProgress(5);
        AppHost.click(filter, R.id.applyButton);
        assertEquals("City Gym Day Pass;", names(DealsListActivity.recyclerView));
    }

    @Test
    public void aDistanceSortDropsDealsWithoutAPlaceUntilBack() {
        deal("d4", "Gym Pass", null, "Free Trial", 0, "Day Pass", "", "");
        ExploreJobsTest.allowLocation();
        deals();
        DealsListActivity list = gymPass();
        // Runs twice to check that a second Distance sort after back gives the same result.
        for (int time = 0; time < 2; time++) {
            AppHost.click(list, R.id.sortButton);
            ((ListView) AppHost.next(SortActivity.class).findViewById(R.id.listView)).performItemClick(null, 0, 0);
            // The fix comes after the pick, since the Distance sort waits for a location.
            ExploreJobsTest.fix(31.98, 35.84);
            assertEquals("Arena Monthly;City Gym Day Pass;", names(DealsListActivity.recyclerView));
            list.onBackPressed();
            // Back restores all three Gym Pass deals, with the dropped Free Trial last.
            assertEquals("City Gym Day Pass;Arena Monthly;Free Trial;", names(DealsListActivity.recyclerView));
        }
    }
}
