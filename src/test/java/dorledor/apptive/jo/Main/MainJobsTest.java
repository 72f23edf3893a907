/*
 * Robolectric tests of the app's launcher-level flows through SignInActivity and MainActivity:
 * email sign-in, sign-up with the favourites pick, start-up permission, location, phone, rate and
 * share prompts, deep links, notification routing and pushes, the main menu, the splash and drawer
 * sponsors, and each drawer item. member() writes a user record at Users/<uid> and signs out;
 * signIn() then drives the form and returns the MainActivity started next. start() resets AppHost
 * and the static state of MainMenuFragment and NavigationDrawerAdapter, because static fields
 * outlive a single test in the same JVM. nextIntent() takes started activities from a queue, and
 * drain() empties that queue before a routed MainActivity is built.
 */
package dorledor.apptive.jo.Main;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dorledor.apptive.jo.Admin.AdminActivity;
import dorledor.apptive.jo.Admin.AdminFragment;
import dorledor.apptive.jo.AppHost;
import dorledor.apptive.jo.Business.BusinessDialog;
import dorledor.apptive.jo.Business.BusinessFragment;
import dorledor.apptive.jo.Business.OtherDialog;
import dorledor.apptive.jo.Deals.Activities.DealsActivity;
import dorledor.apptive.jo.Donate.DonateFragment;
import dorledor.apptive.jo.Email.Activities.EmailActivity;
import dorledor.apptive.jo.Events.Activities.EventsActivity;
import dorledor.apptive.jo.Events.Activities.NewsDetailsActivity;
import dorledor.apptive.jo.Events.Fragments.NewsFragment;
import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Explore.Activities.ExploreMainActivity;
import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Home.Activities.HomeActivity;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Main.Activities.SignInActivity;
import dorledor.apptive.jo.Main.Adapters.NavigationDrawerAdapter;
import dorledor.apptive.jo.Main.Dialogs.RateDialog;
import dorledor.apptive.jo.Main.Dialogs.ShareDialog;
import dorledor.apptive.jo.Main.Dialogs.SignupDialog;
import dorledor.apptive.jo.Main.Fragments.MainMenuFragment;
import dorledor.apptive.jo.Main.Fragments.NavigationDrawerFragment;
import dorledor.apptive.jo.Objects.Contacts;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Profile.Activities.EditProfileActivity;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Settings.Dialogs.SponsorDialog;
import dorledor.apptive.jo.Settings.Fragments.SettingsFragment;
import dorledor.apptive.jo.Utilities.Activities.FavouriteListActivity;
import dorledor.apptive.jo.Utilities.Activities.VenealActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Dialogs.GuestDialog;
import dorledor.apptive.jo.Utilities.Notifications.AdminNotificationActivity;
import dorledor.apptive.jo.Utilities.Notifications.NotificationService;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import standin.web.WebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the app's start and its main screen, from the launcher: signing in by email, the
 * favourites pick and the profile prompt after sign-up, the start-up prompts and profile
 * enrichment, deep links, notifications, the main menu buttons, the sponsors and the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * member(), signIn() and signUp() all use this one password; member() can fall back to signing
     * in only because it matches.
     */
    static final String PASSWORD = "secret1";

    Application app;
    /**
     * The controller of the most recent MainActivity built by openNotification(), kept so a test
     * can pause and resume it.
     */
    ActivityController<MainActivity> routed;

    @Before
    public void start() throws Exception {
        AppHost.reset();
        app = RuntimeEnvironment.getApplication();
        // The splash plays once per process and the drawer sponsors load once: each test starts
        // as a fresh process would.
        MainMenuFragment.flag = false;
        NavigationDrawerAdapter.sponsors = null;
        NavigationDrawerAdapter.viewPager = null;
        // Gives the splash one sponsor, so its grid has a single item; a test that needs none
        // writes null over this path.
        AppHost.write("Sponsors/Splash", Arrays.asList(sponsor("splash")));
    }

    @Test
    public void emailSignInLoadsTheStoredRecord() {
        String uid = member("Omar", "omar.main@mail.example", null);

        signIn("omar.main@mail.example");

        assertEquals("Omar", Utility.getUser(app).getName());
        assertEquals(uid, Utility.getUser(app).getId());
        // member() stored "old-token", so this checks that sign-in replaced it with the current
        // instance token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), ((Map) AppHost.read("Users/" + uid)).get("token"));
    }

    @Test
    public void favouritesPickJoinsTheOfficialGroups() {
        Map<String, Object> cardio = new HashMap<>();
        cardio.put("id", "g1");
        cardio.put("name", "Cardio");
        cardio.put("type", "official");
        cardio.put("mainCategory", "Fitness");
        cardio.put("subCategory", "Cardio");
        Map<String, String> members = new HashMap<>();
        members.put("u0", "user");
        cardio.put("members", members);
        AppHost.write("Groups/g1", cardio);
        // size is added after the Groups/g1 write and matches the single existing member u0, so
        // joining should raise it to 2.
        cardio.put("size", 1);
        AppHost.write("Groups IDs/Official/g1", cardio);

        FavouriteListActivity favourites = signUp("Rana", "rana.main@mail.example");
        // Saving with nothing picked must be refused first.
        favourites.save(null);
        assertEquals("Please select on item at least.", ShadowToast.getTextOfLatestToast());
        // Positions 0 and 1 are Cardio and Yoga, the one category that signUp() writes to
        // Screens/Favourites.
        AppHost.pickFavourites(favourites, 0, 1);
        favourites.save(null);
        AppHost.idle();
        AppHost.next(MainActivity.class);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(Arrays.asList("Cardio", "Yoga"), ((Map) AppHost.read("Users/" + uid)).get("favourites"));
        assertEquals("user", AppHost.read("Groups/g1/members/" + uid));
        // The existing official Cardio group gains this member: size goes from 1 to 2.
        assertEquals(2, ((Number) AppHost.read("Groups IDs/Official/g1/size")).intValue());
        Map groups = (Map) AppHost.read("Users/" + uid + "/groups");
        // Two groups: g1 for Cardio, plus one more that must be named Yoga, since no Yoga group
        // existed beforehand.
        assertEquals(2, groups.size());
        for (Object id : groups.keySet())
            if (!id.equals("g1"))
                assertEquals("Yoga", AppHost.read("Groups/" + id + "/name"));
    }

    @Test
    public void signUpLeftAtTheFavouritesPickKeepsItsRecord() {
        signUp("Maya", "maya.main@mail.example").onBackPressed();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // No credentials are typed, so reaching MainActivity shows that the session from the
        // abandoned sign-up was kept.
        Robolectric.buildActivity(SignInActivity.class).setup();
        MainActivity main = AppHost.next(MainActivity.class);
        drawer(main, 1);

        assertEquals("Maya", AppHost.read("Users/" + uid + "/name"));
        assertNull(AppHost.read("Users/" + uid + "/password"));
        // Drawer position 1 opens Settings; row 5 of its list must read Notifications.
        assertEquals("Notifications", ((TextView) SettingsFragment.listView.getAdapter().getView(5, null, SettingsFragment.listView)
                .findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void newAccountIsAskedToCompleteItsProfile() {
        FavouriteListActivity favourites = signUp("Lina", "lina.main@mail.example");
        AppHost.pickFavourites(favourites, 0);
        favourites.save(null);
        AppHost.idle();
        MainActivity main = AppHost.next(MainActivity.class);

        // Time is advanced before the profile prompt is looked up, because the prompt is not there
        // straight after start.
        AppHost.pass(6000);
        SignupDialog prompt = dialog(main, SignupDialog.class);
        prompt.getView().findViewById(R.id.sure).performClick();
        AppHost.idle();

        assertEquals(EditProfileActivity.class.getName(), nextIntent().getComponent().getClassName());
        // Choosing to complete the profile must also close the prompt.
        assertNull(dialog(main, SignupDialog.class));
    }

    @Test
    public void startFillsInLocationAndPhone() {
        String uid = member("Sami", "sami.main@mail.example", null);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The line number is given in international form; the record should store it with the
        // leading "+962" replaced by "0".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+962791234567");

        MainActivity main = signIn("sami.main@mail.example");
        AppHost.pass(6000);
        // The member has an email, so only the location and the phone are asked for; the user allows both.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE), Arrays.asList(asked));
        shadowOf(app).grantPermissions(asked);
        // Robolectric does not answer permission requests by itself, so the grant is passed to the
        // activity directly.
        main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppHost.idle();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.95);
        fix.setLongitude(35.91);
        fix.setTime(System.currentTimeMillis());
        // A network fix is fed in once both permissions are granted; its longitude must reach both
        // the stored record and the cached user.
        shadowOf(locationManager).simulateLocation(fix);
        AppHost.idle();

        Map user = (Map) AppHost.read("Users/" + uid);
        assertEquals("0791234567", user.get("phone"));
        assertEquals("0791234567", ((Map) user.get("contacts")).get("phone"));
        assertEquals(35.91, ((Number) ((Map) user.get("location")).get("longitude")).doubleValue(), 1e-9);
        assertEquals(35.91, Utility.getUser(app).getLocation().getLongitude(), 1e-9);
    }

    @Test
    public void startTakesTheLocationFromTheGpsWhenTheNetworkIsOff() {
        String uid = member("Tala", "tala.main@mail.example", null);
        // The location permission is granted in advance, so the GPS-only path runs without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        signIn("tala.main@mail.example");
        AppHost.pass(6000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.95);
        fix.setLongitude(35.91);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        AppHost.idle();

        assertEquals(35.91, ((Number) AppHost.read("Users/" + uid + "/location/longitude")).doubleValue(), 1e-9);
    }

    @Test
    public void startAsksToTurnOnTheGpsWhenItIsOff() {
        member("Hadi", "hadi.main@mail.example", null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        signIn("hadi.main@mail.example");
        // With the GPS off, the latest dialog after the start-up wait must be the request to turn
        // it on.
        AppHost.pass(7000);

        Dialog latest = ShadowDialog.getLatestDialog();
        assertNotNull(latest);
        assertTrue(((TextView) latest.findViewById(android.R.id.message)).getText().toString().contains("Please activate the GPS."));
    }

    @Test
    public void tenthOpeningAsksForARating() {
        member("Rami", "rami.main@mail.example", null);
        // Nine earlier openings make this sign-in the tenth.
        SharedPreferences.getInstance(app).setOpenTimes(9);

        MainActivity main = signIn("rami.main@mail.example");
        AppHost.pass(6000);
        assertNull(dialog(main, ShareDialog.class));
        dialog(main, RateDialog.class).getView().findViewById(R.id.sure).performClick();
        AppHost.idle();

        Intent store = nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        // Accepting the prompt records that a rating was given.
        assertTrue(SharedPreferences.getInstance(app).getRate());
    }

    @Test
    public void fifthOpeningAndTenthAfterRatingAskToShare() {
        member("Dana", "dana.main@mail.example", null);
        SharedPreferences.getInstance(app).setOpenTimes(9);
        // When the rating is already given, the tenth opening offers sharing instead.
        SharedPreferences.getInstance(app).setRate(true);

        MainActivity main = signIn("dana.main@mail.example");
        AppHost.pass(6000);
        assertNull(dialog(main, RateDialog.class));
        dialog(main, ShareDialog.class).getView().findViewById(R.id.sure).performClick();
        AppHost.idle();

        // The started intent is a chooser, and the share intent itself sits inside it under
        // EXTRA_INTENT.
        Intent share = (Intent) nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        assertTrue(SharedPreferences.getInstance(app).getShare());
    }

    @Test
    public void deepLinksOpenTheirScreens() {
        member("Yara", "yara.main@mail.example", null);
        signIn("yara.main@mail.example");
        // Each link is this prefix followed by a query that names the target type and id.
        String link = app.getString(R.string.link);

        Intent intent = openLink(link + "type=user&id=u7");
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("u7", intent.getStringExtra("id"));

        intent = openLink(link + "type=place&id=p1");
        assertEquals(ExploreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("place", intent.getStringExtra("type"));
        assertEquals("p1", intent.getStringExtra("id"));

        intent = openLink(link + "type=trainer&id=t1");
        assertEquals(ExploreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("trainer", intent.getStringExtra("type"));

        // Event links also carry a date, which must reach the event page unchanged.
        intent = openLink(link + "type=event&id=e1&date=12/5/2026");
        assertEquals(VenealActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("event", intent.getStringExtra("type"));
        assertEquals("e1", intent.getStringExtra("id"));
        assertEquals("12/5/2026", intent.getStringExtra("date"));

        intent = openLink(link + "type=deal&id=d1");
        assertEquals(VenealActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("deal", intent.getStringExtra("type"));
        assertEquals("d1", intent.getStringExtra("id"));

        intent = openLink(link + "type=group&id=g1");
        assertEquals(GroupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("g1", intent.getStringExtra("id"));
    }

    @Test
    public void notificationsOpenTheirScreens() {
        // The member has blocked u9, so a profile notification about u9 must open nothing.
        member("Nour", "nour.main@mail.example", "u9");
        signIn("nour.main@mail.example");

        assertEquals(ProfileActivity.class.getName(), openNotification("profile", "u2").getComponent().getClassName());
        assertEquals(GroupActivity.class.getName(), openNotification("group", "u2").getComponent().getClassName());
        // Pausing and resuming the routed activity must not start its target a second time.
        routed.pause().resume();
        AppHost.idle();
        assertNull(nextIntent());
        assertEquals(AdminNotificationActivity.class.getName(), openNotification("admin", "u2").getComponent().getClassName());
        assertEquals(EmailActivity.class.getName(), openNotification("email", "u2").getComponent().getClassName());

        assertNull(openNotification("profile", "u9"));
        assertEquals("You can't open this profile", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushWhileTheAppIsNotRunningGivesItsNotification() {
        String uid = member("Hala", "hala.main@mail.example", null);
        signIn("hala.main@mail.example");
        // The process ends: the app's singletons are gone, the signed-in user stays stored.
        Firebase.instance = null;
        Firebase.context = null;
        Firebase.user = null;
        SharedPreferences.instance = null;
        // Pushes carry plain string fields; "visible" set to "true" asks for a notification to be
        // shown.
        Map<String, String> push = new HashMap<>();
        push.put("type", "group");
        push.put("id", "g1");
        push.put("message", "Ali posted in Runners");
        push.put("visible", "true");

        // The service is set up fresh and handed the message directly, with the singletons above
        // cleared.
        Robolectric.setupService(NotificationService.class).onMessageReceived(new RemoteMessage(push));
        AppHost.idle();

        android.app.Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Ali posted in Runners", shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        // The push is also saved in the stored user's notifications list, with the id taken from
        // the push.
        assertEquals("g1", ((Map) ((List) AppHost.read("Users/" + uid + "/notifications")).get(0)).get("id"));
    }

    @Test
    public void aPushWhoseImageDoesNotLoadStillGivesItsNotification() {
        member("Hala", "hala.main@mail.example", null);
        signIn("hala.main@mail.example");
        Map<String, String> push = new HashMap<>();
        push.put("type", "group");
        push.put("id", "g1");
        push.put("message", "Ali posted in Runners");
        // This image address points at a missing file, so loading the image fails.
        push.put("image", "http://127.0.0.1:8089/CMS.GM/dist/img/no-such-image.jpg");
        push.put("visible", "true");

        Robolectric.setupService(NotificationService.class).onMessageReceived(new RemoteMessage(push));
        AppHost.idle();

        List<android.app.Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification must still be posted after the image fails to load.
        assertEquals(1, shown.size());
        assertEquals("Ali posted in Runners", shown.get(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void mainMenuButtonsOpenTheirScreens() {
        member("Zaid", "zaid.main@mail.example", null);
        MainActivity main = signIn("zaid.main@mail.example");
        // Time is advanced past the splash so that the menu buttons are showing.
        AppHost.pass(10000);

        AppHost.click(main, R.id.home);
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
        AppHost.click(main, R.id.deals);
        assertEquals(DealsActivity.class.getName(), nextIntent().getComponent().getClassName());
        AppHost.click(main, R.id.sport_events);
        assertEquals(EventsActivity.class.getName(), nextIntent().getComponent().getClassName());
        AppHost.click(main, R.id.explore);
        assertEquals(ExploreMainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void withoutSplashSponsorsTheMenuStillShows() {
        // Removes the splash sponsors written in start(), so the splash has nothing to show.
        AppHost.write("Sponsors/Splash", null);
        member("Hala", "hala.main@mail.example", null);
        MainActivity main = signIn("hala.main@mail.example");

        AppHost.pass(10000);
        assertEquals(View.GONE, MainActivity.sponsorLayout.getVisibility());
        assertEquals(View.VISIBLE, shown(main).getView().getVisibility());
    }

    @Test
    public void splashShowsTheSponsorsThenTheMenu() {
        member("Ali", "ali.main@mail.example", null);
        MainActivity main = signIn("ali.main@mail.example");

        assertEquals(1, MainActivity.gridView.getAdapter().getCount());
        assertEquals(View.VISIBLE, MainActivity.sponsorLayout.getVisibility());
        MainActivity.gridView.getAdapter().getView(0, null, MainActivity.gridView).findViewById(R.id.imageView).performClick();
        // The tapped sponsor opens the link that sponsor("splash") built.
        assertEquals("http://127.0.0.1:8089/splash", nextIntent().getDataString());

        AppHost.pass(10000);
        assertEquals(View.GONE, MainActivity.sponsorLayout.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home).getVisibility());
    }

    @Test
    public void leavingTheSplashForSettingsShowsSettings() {
        member("Nour", "nour.main@mail.example", null);
        MainActivity main = signIn("nour.main@mail.example");
        assertEquals(View.VISIBLE, MainActivity.sponsorLayout.getVisibility());

        // Settings are opened while the splash is still up; after the wait, the splash must not
        // cover them.
        drawer(main, 1);
        AppHost.pass(10000);
        assertTrue(shown(main) instanceof SettingsFragment);
        assertEquals(View.GONE, MainActivity.sponsorLayout.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.appBarLayout.getVisibility());
    }

    @Test
    public void drawerShowsTheMainMenuSponsors() {
        AppHost.write("Sponsors/Main Menu", Arrays.asList(sponsor("first"), sponsor("second")));
        member("Huda", "huda.main@mail.example", null);
        MainActivity main = signIn("huda.main@mail.example");
        // If the drawer pager has not been built yet, requesting row 2 of the drawer list builds
        // it.
        if (NavigationDrawerAdapter.viewPager == null)
            NavigationDrawerFragment.listView.getAdapter().getView(2, null, NavigationDrawerFragment.listView);
        AppHost.idle();

        ViewPager pager = NavigationDrawerAdapter.viewPager;
        assertEquals(2, pager.getAdapter().getCount());
        // Page 1 is the second sponsor, so a tap there must open that sponsor's link.
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        page.findViewById(R.id.imageView).performClick();
        assertEquals("http://127.0.0.1:8089/second", nextIntent().getDataString());
    }

    @Test
    public void drawerOpensSettingsMainMenuShareAndAdmin() {
        member("Kareem", "kareem.main@mail.example", null);
        MainActivity main = signIn("kareem.main@mail.example");

        drawer(main, 1);
        assertTrue(shown(main) instanceof SettingsFragment);
        assertEquals("Settings", MainActivity.textView.getText().toString());
        drawer(main, 0);
        assertTrue(shown(main) instanceof MainMenuFragment);
        assertEquals("Main Menu", MainActivity.textView.getText().toString());

        // Drawer positions: 3 shares, 6 opens the admin screen.
        drawer(main, 3);
        Intent share = (Intent) nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Download AppTive \nhttps://play.google.com/store/apps/details?id=" + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        drawer(main, 6);
        assertTrue(shown(main) instanceof AdminFragment);
        shown(main).getView().findViewById(R.id.places).performClick();
        Intent admin = nextIntent();
        assertEquals(AdminActivity.class.getName(), admin.getComponent().getClassName());
        assertEquals("places", admin.getStringExtra("type"));
    }

    @Test
    public void drawerOpensSportsNewsAndAnArticle() {
        member("Rami", "rami.main@mail.example", null);
        MainActivity main = signIn("rami.main@mail.example");
        View row = NavigationDrawerFragment.listView.getAdapter().getView(7, null, NavigationDrawerFragment.listView);
        assertEquals("Sports News", ((TextView) row.findViewById(R.id.textView)).getText().toString());

        drawer(main, 7);
        assertTrue(shown(main) instanceof NewsFragment);
        ListView news = (ListView) shown(main).getView().findViewById(R.id.listView);
        // The news list fills in asynchronously, so this polls up to 40 times, passing 100 each
        // time, until an adapter is set.
        for (int i = 0; i < 40 && news.getAdapter() == null; i++)
            AppHost.pass(100);
        View article = news.getAdapter().getView(0, null, news);
        assertEquals("Jordan wins regional basketball title", ((TextView) article.findViewById(R.id.title)).getText().toString());
        article.findViewById(R.id.linearLayout).performClick();
        NewsDetailsActivity details = AppHost.next(NewsDetailsActivity.class);
        WebView body = (WebView) details.findViewById(R.id.webView);
        // Polls the same way until the WebView has been given the article body.
        for (int i = 0; i < 40 && shadowOf(body).getLastLoadDataWithBaseURL() == null; i++)
            AppHost.pass(100);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("81-77"));
        assertTrue(AppHost.screen(details).contains("Jordan wins regional basketball title"));
    }

    @Test
    public void donationIsNotCompletedUnpaid() {
        member("Tala", "tala.main@mail.example", null);
        MainActivity main = signIn("tala.main@mail.example");

        drawer(main, 4);
        assertTrue(shown(main) instanceof DonateFragment);
        // The donate button is pressed with no payment made, so the donation must be reported as
        // not completed.
        shown(main).getView().findViewById(R.id.donate).performClick();
        AppHost.idle();

        assertEquals("The donation was not completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sponsorApplicationReachesTheCms() {
        member("Fadi", "fadi.main@mail.example", null);
        MainActivity main = signIn("fadi.main@mail.example");
        drawer(main, 4);
        shown(main).getView().findViewById(R.id.sponsor).performClick();
        AppHost.idle();
        View form = dialog(main, SponsorDialog.class).getView();
        form.findViewById(R.id.apply).performClick();
        // Twelve fields, with the reference email left blank, trigger the missing-fields toast;
        // the email field holding a name then triggers the bad-email toast.
        int[] fields = {R.id.name, R.id.age, R.id.location, R.id.email, R.id.sport, R.id.phone, R.id.experience,
                R.id.achievements, R.id.brief, R.id.referenceName, R.id.referenceTitle, R.id.referencePhone};
        for (int field : fields)
            ((TextView) form.findViewById(field)).setText("Fadi");

        form.findViewById(R.id.submit).performClick();
        assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.referenceEmail)).setText("coach@mail.example");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Wrong email address", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.email)).setText("fadi@mail.example");
        // Counts the posts so far, so the new post can be found at index before.
        int before = WebServer.posted("AddSponsor").size();
        form.findViewById(R.id.submit).performClick();
        // Idles up to 40 times until the submission's post arrives.
        for (int i = 0; i < 40 && WebServer.posted("AddSponsor").size() == before; i++)
            AppHost.idle();
        AppHost.idle();

        assertEquals("fadi@mail.example", WebServer.posted("AddSponsor").get(before).get("Email"));
        assertEquals("Thank you, your submission has been sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSponsorApplicationClosedBeforeItsReplyIsStillSent() {
        member("Rami", "rami.main@mail.example", null);
        MainActivity main = signIn("rami.main@mail.example");
        drawer(main, 4);
        shown(main).getView().findViewById(R.id.sponsor).performClick();
        AppHost.idle();
        SponsorDialog sponsor = dialog(main, SponsorDialog.class);
        // Eleven fields here; the two email fields are set separately below with valid values.
        int[] fields = {R.id.name, R.id.age, R.id.location, R.id.sport, R.id.phone, R.id.experience, R.id.achievements,
                R.id.brief, R.id.referenceName, R.id.referenceTitle, R.id.referencePhone};
        for (int field : fields)
            ((TextView) sponsor.getView().findViewById(field)).setText("Rami");
        ((TextView) sponsor.getView().findViewById(R.id.email)).setText("rami@mail.example");
        ((TextView) sponsor.getView().findViewById(R.id.referenceEmail)).setText("coach@mail.example");
        int before = WebServer.posted("AddSponsor").size();
        sponsor.getView().findViewById(R.id.submit).performClick();
        // The dialog is dismissed right after submitting, and the post must still go out.
        sponsor.dismiss();
        for (int i = 0; i < 40 && WebServer.posted("AddSponsor").size() == before; i++)
            AppHost.idle();
        AppHost.idle();

        assertEquals("rami@mail.example", WebServer.posted("AddSponsor").get(before).get("Email"));
    }

    @Test
    public void listYourBusinessReachesBusinesses() throws Exception {
        AppHost.shipped();
        member("Basel", "basel.main@mail.example", null);
        MainActivity main = signIn("basel.main@mail.example");
        drawer(main, 5);
        assertTrue(shown(main) instanceof BusinessFragment);
        shown(main).getView().findViewById(R.id.button).performClick();
        AppHost.idle();
        View form = dialog(main, BusinessDialog.class).getView();

        ((TextView) form.findViewById(R.id.phone)).setText("0791112222");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.businessName)).setText("Iron Gym");
        ((TextView) form.findViewById(R.id.email)).setText("iron gym");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Wrong email address", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.email)).setText("iron@mail.example");
        ((Spinner) form.findViewById(R.id.category)).setSelection(1);
        ((Spinner) form.findViewById(R.id.source)).setSelection(5);
        AppHost.idle();
        View other = dialog(main, OtherDialog.class).getView();
        ((TextView) other.findViewById(R.id.editText)).setText("A flyer");
        other.findViewById(R.id.button).performClick();
        form.findViewById(R.id.submit).performClick();
        AppHost.idle();

        assertEquals("Thank you for your interest to join, our team will contact you soon", ShadowToast.getTextOfLatestToast());
        Map businesses = (Map) AppHost.read("Businesses");
        assertEquals(1, businesses.size());
        Map business = (Map) businesses.values().iterator().next();
        assertEquals("Iron Gym", business.get("businessName"));
        // The applicant's name comes from the signed-in member, not from the form.
        assertEquals("Basel", business.get("applicantName"));
        assertEquals("Yoga", business.get("category"));
        assertEquals("A flyer", business.get("source"));
        assertEquals("iron@mail.example", business.get("email"));
    }

    @Test
    public void drawerAvatarOpensOwnProfile() {
        String uid = member("Mona", "mona.main@mail.example", null);
        MainActivity main = signIn("mona.main@mail.example");

        NavigationDrawerFragment.imageView.performClick();

        Intent profile = nextIntent();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The avatar opens the profile of the signed-in member, identified by that member's own
        // uid.
        assertEquals(uid, profile.getStringExtra("id"));
    }

    @Test
    public void guestAvatarOffersToSignUp() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Enters as a guest, so the avatar offers sign-up instead of a profile.
        AppHost.click(signIn, R.id.guest);
        MainActivity main = AppHost.next(MainActivity.class);

        NavigationDrawerFragment.imageView.performClick();
        AppHost.idle();
        dialog(main, GuestDialog.class).getView().findViewById(R.id.signup).performClick();

        Intent intent = nextIntent();
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        // The relaunched sign-in screen must show the sign-up form.
        assertTrue(AppHost.screen(again).contains("Sign Up"));
    }

    // --- helpers ---

    /** An email account with its record under Users/<uid>, as a sign-up leaves them. */
    String member(String name, String email, String blocked) {
        // If creating the account fails, for example because the email is already registered, it
        // signs in with the same password, so either way an account and its uid result.
        Task<AuthResult> account = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, PASSWORD);
        if (!account.isSuccessful())
            account = FirebaseAuth.getInstance().signInWithEmailAndPassword(email, PASSWORD);
        String uid = account.getResult().getUser().getUid();
        // Signs out so each test's own signIn() has to go through the form.
        FirebaseAuth.getInstance().signOut();
        User user = new User();
        user.setId(uid);
        user.setName(name);
        user.setEmail(email);
        user.setType("email");
        user.setToken("old-token");
        Contacts contacts = new Contacts();
        contacts.setEmail(email);
        user.setContacts(contacts);
        user.setShowNotifications(true);
        user.setShowProfile(true);
        // The blocked map goes from member id to "user", holding one entry when given.
        if (blocked != null) {
            HashMap<String, String> ids = new HashMap<>();
            ids.put(blocked, "user");
            user.setBlocked(ids);
        }
        AppHost.write("Users/" + uid, user);
        return uid;
    }

    /**
     * Builds a fresh SignInActivity, fills in the email and password, and returns the MainActivity
     * that the sign-in starts.
     */
    MainActivity signIn(String email) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AppHost.type(signIn, R.id.email, email);
        AppHost.type(signIn, R.id.password, PASSWORD);
        AppHost.click(signIn, R.id.signIn);
        return AppHost.next(MainActivity.class);
    }

    /**
     * Writes one favourites category, Fitness, holding Cardio and Yoga, before the sign-up form is
     * submitted.
     */
    FavouriteListActivity signUp(String name, String email) {
        Map<String, Object> fitness = new HashMap<>();
        fitness.put("name", "Fitness");
        fitness.put("list", Arrays.asList("Cardio", "Yoga"));
        AppHost.write("Screens/Favourites", Arrays.asList(fitness));
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AppHost.type(signIn, R.id.name, name);
        AppHost.type(signIn, R.id.email, email);
        AppHost.type(signIn, R.id.password, PASSWORD);
        AppHost.click(signIn, R.id.signUp);
        return AppHost.next(FavouriteListActivity.class);
    }


    /**
     * The image and the link are both built from the name; the link is what a tap on the sponsor
     * must open.
     */
    Map<String, String> sponsor(String name) {
        Map<String, String> sponsor = new HashMap<>();
        sponsor.put("image", "http://127.0.0.1:8089/CMS.GM/dist/img/" + name + ".jpg");
        sponsor.put("link", "http://127.0.0.1:8089/" + name);
        return sponsor;
    }

    /** Opens MainActivity on a shared link, as the invite service hands it over, and returns where it went. */
    Intent openLink(String link) {
        // Empties the started-activity queue first, so the intent returned is the one this link
        // caused.
        drain();
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, MainActivity.class)).setup();
        AppHost.idle();
        return nextIntent();
    }

    /** Opens MainActivity from a tapped notification, as NotificationService builds it. */
    Intent openNotification(String screen, String memberId) {
        drain();
        Notification notification = new Notification();
        notification.setScreen(screen);
        notification.setMemberId(memberId);
        notification.setId("n1");
        Intent intent = new Intent(app, MainActivity.class).putExtra("notification", notification);
        // The controller is kept in routed so a test can pause and resume this activity later.
        routed = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppHost.idle();
        return nextIntent();
    }

    void drawer(MainActivity main, int position) {
        // Clicks the drawer row with no view, passing the position as its id too.
        NavigationDrawerFragment.listView.performItemClick(null, position, position);
        AppHost.idle();
    }

    Fragment shown(MainActivity main) {
        // The current screen fragment is the one inside R.id.frameLayout.
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /**
     * Returns the first fragment of the given type, or null if there is none, so tests can also
     * assert that a dialog is absent.
     */
    static <T extends DialogFragment> T dialog(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        return null;
    }

    Intent nextIntent() {
        // Each call removes one intent from the queue and returns null once the queue is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Takes intents until the queue is empty, discarding them.
     */
    void drain() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }
}
