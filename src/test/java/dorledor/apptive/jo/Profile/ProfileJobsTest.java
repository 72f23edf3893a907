/*
 * Robolectric tests of the profile screens: opening one's own, another's and a private profile,
 * following directly or by request, members lists, blocking, and editing the status, sections,
 * contacts, favourites, images, magazines and videos. Setup writes two users to the database, and
 * signIn swaps which one is signed in by copying the stored record into SharedPreferences and
 * Firebase.user. Helpers open screens, find shown fragments, tap views and lay lists out so their
 * rows exist. deliverPush reads the messages WebServer recorded for a token and feeds the newest
 * one to NotificationService. Many checks read ProfileActivity statics, so reset clears them
 * before each test and leave clears them after it.
 */
package dorledor.apptive.jo.Profile;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dorledor.apptive.jo.AppHost;
import dorledor.apptive.jo.Groups.GroupsJobsTest;
import dorledor.apptive.jo.Home.Dialogs.RequestDialog;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Main.Activities.SignInActivity;
import dorledor.apptive.jo.Main.Dialogs.SignupDialog;
import dorledor.apptive.jo.Main.Fragments.NavigationDrawerFragment;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.Profile.Dialogs.BlockDialog;
import dorledor.apptive.jo.Profile.Activities.EditProfileActivity;
import dorledor.apptive.jo.Profile.Adapters.ProfileAdapter;
import dorledor.apptive.jo.Profile.Dialogs.ContactsDialog;
import dorledor.apptive.jo.Profile.Dialogs.EditProfileDialog;
import dorledor.apptive.jo.Profile.Dialogs.MagazinesDialog;
import dorledor.apptive.jo.Profile.Fragments.EditProfileFragment1;
import dorledor.apptive.jo.Profile.Fragments.EditProfileFragment2;
import dorledor.apptive.jo.Profile.Fragments.EditProfileFragment3;
import dorledor.apptive.jo.Profile.Dialogs.TextEditDialog;
import dorledor.apptive.jo.Profile.Fragments.NotificationsFragment;
import dorledor.apptive.jo.Profile.Fragments.ProfileFragment;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.FavouriteListActivity;
import dorledor.apptive.jo.Utilities.Activities.MembersActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Dialogs.MembersDialog;
import dorledor.apptive.jo.Utilities.Dialogs.VideoDialog;
import dorledor.apptive.jo.Utilities.Notifications.NotificationService;
import standin.web.WebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile jobs: viewing own, another's and a private profile with its tabs, following and
 * follow requests, members lists, blocking, and editing the profile's texts. Two users, Rana
 * and Omar, share the database as two phones would; the stored user is switched between steps.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Before
    public void start() throws Exception {
        // Calls the static reset, which other test classes can also call; besides clearing state,
        // it records each token's current message count, so deliverPush counts only pushes sent
        // later.
        reset();
        // The user stored under rana has a public profile and an about text. The one stored under
        // omar has showProfile false, so his profile stays private to anyone who does not follow
        // him.
        Map<String, Object> rana = user("rana", "Rana", true);
        rana.put("about", "Runner and coach");
        AppHost.write("Users/rana", rana);
        AppHost.write("Users/omar", user("omar", "Omar", false));
    }

    /** Leaves no profile behind for the next test class: other screens read the shown profile's user. */
    @After
    public void leave() {
        ProfileActivity.users.clear();
        ProfileActivity.user = null;
        ProfileActivity.type = null;
        ProfileActivity.id = null;
    }

    /** AppHost.reset, plus the profile statics these tests read. */
    public static void reset() throws Exception {
        AppHost.reset();
        // deliverPush waits for a count above these snapshots, so a push already recorded for
        // either token before this test cannot pass for a new one.
        for (String token : new String[]{"token-rana", "token-omar"}) {
            delivered.put(token, WebServer.messages(token).size());
        }
        ProfileActivity.users.clear();
        ProfileActivity.user = null;
        // editFlag and the three resume flags are static fields; they are set back to these
        // starting values so a value left by an earlier test does not carry over.
        ProfileActivity.editFlag = false;
        ProfileActivity.resumeActivities = ProfileActivity.resumeDialogs = ProfileActivity.resumePhotos = true;
    }

    /** A user as sign-in writes it, with a profile image set. */
    public static Map<String, Object> user(String id, String name, boolean showProfile) {
        Map<String, Object> user = new HashMap<>();
        user.put("id", id);
        user.put("name", name);
        user.put("type", "email");
        user.put("email", id + "@mail.example");
        // The token is "token-" plus the id, the key that reset snapshots and deliverPush reads;
        // for example, user("omar", ...) gives token-omar.
        user.put("token", "token-" + id);
        user.put("image", "http://127.0.0.1:8089/CMS.GM/dist/img/sponsor-1.jpg");
        user.put("showProfile", showProfile);
        user.put("showNotifications", true);
        return user;
    }

    /** Stores the user as the signed-in one, as the sign-in screen does on that user's phone. */
    public static void signIn(String id) {
        // Round-trips the stored map through JSON so that Gson builds a User from its fields; Gson
        // skips keys that have no matching field in User.
        User user = new Gson().fromJson(new Gson().toJson(AppHost.read("Users/" + id)), User.class);
        new SharedPreferences(RuntimeEnvironment.getApplication()).setUser(user);
        // Both the preferences copy and Firebase.user are set, so screens that read either one see
        // the same user.
        Firebase.user = user;
    }

    /** Starts the app as this user and opens the own profile from the drawer avatar. */
    public static ProfileActivity openOwnProfile(String id) {
        signIn(id);
        // Launches from SignInActivity with the user already stored, so the test expects
        // MainActivity next; the drawer's static avatar view then opens the own profile.
        Robolectric.buildActivity(SignInActivity.class).setup();
        AppHost.next(MainActivity.class);
        NavigationDrawerFragment.imageView.performClick();
        AppHost.idle();
        ProfileActivity profile = AppHost.next(ProfileActivity.class);
        // AppHost.pass(1000) runs before returning, so callers read the profile after its loads
        // have had time to finish.
        AppHost.pass(1000);
        return profile;
    }

    /** Opens a profile as a members row, a post author or a notification opens it. */
    public static ProfileActivity openProfile(Intent intent) {
        // setup drives the activity through create, start and resume with the given intent, the
        // same way a tap elsewhere would start it.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        AppHost.pass(1000);
        return profile;
    }

    /** The dialog or page of this type that the screen shows. */
    public static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) {
        // Returns the first match in the support fragment manager's list. When two dialogs of one
        // type are shown, the caller has to tell them apart itself, as the loop in
        // chooseMagazinesForMyWall does.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    public static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    public static void click(Fragment fragment, int id) {
        // AppHost.idle follows each tap here so the next assertion sees what the tap set off.
        fragment.getView().findViewById(id).performClick();
        AppHost.idle();
    }

    /** Taps the row of a list, as the list's adapter builds it. */
    public static void clickRow(ListView list, int position, int id) {
        // Builds a fresh row from the adapter with no view to reuse, so the tap works even if the
        // list was never laid out; the row's listeners come from getView.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        AppHost.idle();
    }

    /** The row view of a recycler list, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only when it is laid out, so it is measured and
        // placed at 480 by 2000 px; without this, findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Answers "Yes" to the confirmation the app shows last. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** How many pushes each token had when last delivered (the stand-in server outlives a test). */
    static Map<String, Integer> delivered = new HashMap<>();

    /**
     * Plays the push host on the phone the token belongs to: waits for a message sent to it since
     * the last delivery, and hands the newest to the app's messaging service; returns its data.
     */
    public static Map<String, String> deliverPush(String token) {
        // seen is the token's count at the last delivery or reset, and 0 for a token with no
        // record.
        List<Map<String, String>> messages = WebServer.messages(token);
        int seen = delivered.containsKey(token) ? delivered.get(token) : 0;
        // Polls at most 40 times with AppHost.pass(100) between reads, and stops as soon as the
        // list grows past seen.
        for (int i = 0; i < 40 && messages.size() <= seen; i++) {
            AppHost.pass(100);
            messages = WebServer.messages(token);
        }
        // Fails the test if no new message arrived. Otherwise the new count is stored, so the next
        // call waits for another message.
        assertTrue("no push sent to " + token, messages.size() > seen);
        delivered.put(token, messages.size());
        Map<String, String> data = new HashMap<>();
        // Only the newest message is handed on. A leading "data." is stripped from each key, so
        // data.type becomes type, the key the tests read from the returned map.
        for (Map.Entry<String, String> entry : messages.get(messages.size() - 1).entrySet()) {
            data.put(entry.getKey().replaceFirst("^data\\.", ""), entry.getValue());
        }
        // The service is created by Robolectric and its onMessageReceived is called directly,
        // standing in for delivery to the phone.
        Robolectric.setupService(NotificationService.class).onMessageReceived(new RemoteMessage(data));
        AppHost.idle();
        return data;
    }

    public static Intent profileOf(String id) {
        // The id extra names whose profile opens, for example profileOf("omar").
        return new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("id", id);
    }

    @Test
    public void ownProfileFromTheDrawerShowsItsDetailsAndTabs() {
        ProfileActivity profile = openOwnProfile("rana");

        String screen = AppHost.screen(profile);
        // The rendered text is the failure message, so a failing run shows what the screen held. A
        // new own profile shows zero followers and the edit status control.
        assertTrue(screen, screen.contains("Rana") && screen.contains("Followers: 0") && screen.contains("Edit status"));
        // The own profile has four tabs: index 1 shows the about text and index 3 the
        // notifications page.
        assertEquals(4, ProfileActivity.tabLayout.getTabCount());
        ProfileActivity.tabLayout.getTabAt(1).select();
        AppHost.idle();
        assertTrue(AppHost.screen(profile).contains("Runner and coach"));
        ProfileActivity.tabLayout.getTabAt(3).select();
        AppHost.idle();
        assertEquals(View.VISIBLE, NotificationsFragment.imageView.getVisibility());
    }

    @Test
    public void anotherUsersPrivateProfileAsksToBeFollowed() {
        // The user stored under rana views the one stored under omar, whose showProfile is false
        // and who has no followers, so the private layout shows in place of the tabs.
        signIn("rana");
        ProfileActivity profile = openProfile(profileOf("omar"));

        assertEquals("Follow Omar to see his/her profile", ProfileActivity.privateText.getText().toString());
        assertEquals(View.VISIBLE, ProfileActivity.privateLayout.getVisibility());
        assertEquals(View.GONE, ProfileActivity.tabLayout.getVisibility());
        assertFalse(AppHost.screen(profile).contains("Edit status"));
    }

    @Test
    public void followAndUnfollowAPublicProfile() {
        // The roles are swapped here: omar views rana's public profile, so follow and block are
        // offered and the edit layout is hidden.
        signIn("omar");
        ProfileActivity profile = openProfile(profileOf("rana"));
        assertEquals(View.VISIBLE, ProfileActivity.follow.getVisibility());
        assertEquals(View.VISIBLE, ProfileActivity.block.getVisibility());
        assertEquals(View.GONE, ProfileActivity.editLayout.getVisibility());
        assertTrue(AppHost.screen(profile).contains("Runner and coach"));

        // The first tap follows: each side gets a "user" entry, the count turns to 1 and a push of
        // type follow reaches rana's token.
        ProfileActivity.follow.performClick();
        AppHost.idle();
        assertEquals("user", AppHost.read("Users/rana/followers/omar"));
        assertEquals("user", AppHost.read("Users/omar/following/rana"));
        assertEquals("Followers: 1", ProfileActivity.followers.getText().toString());
        assertEquals("follow", deliverPush("token-rana").get("type"));

        // The same button toggles, so a second tap removes both entries.
        ProfileActivity.follow.performClick();
        AppHost.idle();
        assertNull(AppHost.read("Users/rana/followers/omar"));
        assertNull(AppHost.read("Users/omar/following/rana"));
    }

    @Test
    public void followRequestReachesThePrivateUserWhoAcceptsIt() {
        AppHost.write("Users/rana/image", null);
        signIn("rana");
        // Because omar's profile is private, the tap only sends a request: a toast appears and
        // omar has no followers node yet.
        openProfile(profileOf("omar"));
        ProfileActivity.follow.performClick();
        AppHost.idle();
        assertEquals("A follow request has been sent", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.read("Users/omar/followers"));

        // Omar's phone gets the push, then Omar opens it from his notifications tab.
        signIn("omar");
        // signIn comes first so the push is handled as on omar's phone; it is expected to put a
        // follow request at index 0 of his notifications list.
        deliverPush("token-omar");
        assertEquals("follow request", ((Map) ((List) AppHost.read("Users/omar/notifications")).get(0)).get("type"));
        ProfileActivity own = openOwnProfile("omar");
        ProfileActivity.tabLayout.getTabAt(3).select();
        AppHost.idle();
        // The notifications page is reached through its fragment's RecyclerView; row lays the list
        // out so its first row exists to tap.
        RecyclerView list = (RecyclerView) dialog(own, NotificationsFragment.class).getView().findViewById(R.id.recyclerView);
        row(list, 0).findViewById(R.id.linearLayout).performClick();
        AppHost.idle();
        // Tapping the request opens the requester's profile with a RequestDialog. Accepting writes
        // the follow on both sides and pushes a follow accept to rana.
        ProfileActivity requester = AppHost.next(ProfileActivity.class);
        click(dialog(requester, RequestDialog.class), R.id.accept);

        assertEquals("user", AppHost.read("Users/rana/following/omar"));
        assertEquals("user", AppHost.read("Users/omar/followers/rana"));
        assertEquals("follow accept", deliverPush("token-rana").get("type"));
    }

    @Test
    public void followersListLeadsToFindFriendsAndAnotherProfile() {
        // With one follower seeded, the followers list has a single row, and its button opens
        // another MembersActivity to search in.
        AppHost.write("Users/rana/followers/omar", "user");
        ProfileActivity profile = openOwnProfile("rana");

        ProfileActivity.followers.performClick();
        MembersActivity followers = AppHost.next(MembersActivity.class);
        AppHost.idle();
        ListView list = (ListView) followers.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        AppHost.click(followers, R.id.button);

        MembersActivity find = AppHost.next(MembersActivity.class);
        // Typing "om" filters the search list to its single match. Its row opens that profile, so
        // ProfileActivity.user then holds omar's record.
        AppHost.type(find, R.id.searchEditText, "om");
        AppHost.idle();
        list = (ListView) find.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        clickRow(list, 0, R.id.relativeLayout);
        AppHost.next(ProfileActivity.class);
        assertEquals("Omar", ProfileActivity.user.getName());
    }

    @Test
    public void blockFromTheProfileAndUnblockFromTheBlockedList() {
        // A follow in both directions is seeded so the test can check that blocking removes it.
        AppHost.write("Users/rana/followers/omar", "user");
        AppHost.write("Users/omar/following/rana", "user");
        signIn("rana");
        ProfileActivity profile = openProfile(profileOf("omar"));
        ProfileActivity.block.performClick();
        AppHost.idle();
        // Confirming in BlockDialog writes blocked and blockedBy entries and removes the follow on
        // both sides.
        click(dialog(profile, BlockDialog.class), R.id.yes);

        assertEquals("user", AppHost.read("Users/rana/blocked/omar"));
        assertEquals("user", AppHost.read("Users/omar/blockedBy/rana"));
        assertNull(AppHost.read("Users/rana/followers/omar"));
        assertNull(AppHost.read("Users/omar/following/rana"));
        // ProfileActivity.users is emptied before the members list is built, so entries left from
        // the profile just shown are gone.
        ProfileActivity.users.clear();
        Intent find = new Intent(RuntimeEnvironment.getApplication(), MembersActivity.class).putExtra("type", "Find Friends");
        MembersActivity members = Robolectric.buildActivity(MembersActivity.class, find).setup().get();
        AppHost.idle();
        ListView all = (ListView) members.findViewById(R.id.listView);
        // The loop assumes no row order and taps whichever row has the id omar; since he is
        // blocked, the tap is expected to be refused with a toast.
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            if (((dorledor.apptive.jo.Objects.Member) all.getAdapter().getItem(i)).getId().equals("omar")) {
                clickRow(all, i, R.id.relativeLayout);
            }
        }
        assertEquals("You can't open this profile", ShadowToast.getTextOfLatestToast());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembersActivity.class);
        // The blocked map is copied into a HashMap, which is Serializable, so it can go into the
        // intent as an extra.
        intent.putExtra("members", new HashMap<>((Map<String, String>) AppHost.read("Users/rana/blocked")));
        intent.putExtra("type", "blocked");
        MembersActivity blocked = Robolectric.buildActivity(MembersActivity.class, intent).setup().get();
        AppHost.idle();
        // The menu button on the only row opens a MembersDialog; item 0 there unblocks and clears
        // both entries.
        clickRow((ListView) blocked.findViewById(R.id.listView), 0, R.id.menu);
        MembersDialog menu = dialog(blocked, MembersDialog.class);
        ListView items = (ListView) menu.getView().findViewById(R.id.listView);
        items.performItemClick(null, 0, 0);
        AppHost.idle();
        assertNull(AppHost.read("Users/rana/blocked/omar"));
        assertNull(AppHost.read("Users/omar/blockedBy/rana"));
    }

    @Test
    public void unfollowFromMyFollowingList() {
        AppHost.write("Users/rana/following/omar", "user");
        AppHost.write("Users/omar/followers/rana", "user");
        openOwnProfile("rana");
        ProfileActivity.following.performClick();
        MembersActivity following = AppHost.next(MembersActivity.class);
        // Item 0 of this row's menu unfollows, which removes the entries on both sides.
        clickRow((ListView) following.findViewById(R.id.listView), 0, R.id.menu);
        ((ListView) dialog(following, MembersDialog.class).getView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        AppHost.idle();
        assertNull(AppHost.read("Users/rana/following/omar"));
        assertNull(AppHost.read("Users/omar/followers/rana"));
    }

    @Test
    public void whoBlockedMeGetsNoMessageOffer() {
        // The user stored under rana follows omar and is blocked by him, so the row menu for omar
        // holds exactly two items, Unfollow and Block.
        AppHost.write("Users/rana/blockedBy/omar", "user");
        AppHost.write("Users/rana/following/omar", "user");
        ProfileActivity profile = openOwnProfile("rana");
        ProfileActivity.following.performClick();
        MembersActivity following = AppHost.next(MembersActivity.class);
        clickRow((ListView) following.findViewById(R.id.listView), 0, R.id.menu);

        ListView items = (ListView) dialog(following, MembersDialog.class).getView().findViewById(R.id.listView);
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("Unfollow", items.getAdapter().getItem(0));
        assertEquals("Block", items.getAdapter().getItem(1));
    }

    @Test
    public void editStatusRefusesAnEmptyFieldAndSavesText() {
        ProfileActivity profile = openOwnProfile("rana");
        ProfileActivity.editStatus.performClick();
        AppHost.idle();
        TextEditDialog edit = dialog(profile, TextEditDialog.class);

        // Whitespace alone counts as empty, so the save is refused and nothing is stored. The
        // second try shows that the text is trimmed before it is saved.
        type(edit, R.id.editText, "   ");
        click(edit, R.id.button);
        assertEquals("Please fill the field", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.read("Users/rana/status"));

        type(edit, R.id.editText, " Training today ");
        click(edit, R.id.button);
        assertEquals("Training today", AppHost.read("Users/rana/status"));
        assertEquals("Training today", ProfileActivity.status.getText().toString());
    }

    @Test
    public void sectionEditButtonsOpenTheAboutEditor() {
        ProfileActivity profile = openOwnProfile("rana");
        // editSections sets editFlag and shows the edit buttons on the section rows; row 0 is the
        // about section.
        editSections(profile);
        assertTrue(ProfileActivity.editFlag);

        View about = row(ProfileFragment.recyclerView, 0);
        assertEquals(View.VISIBLE, about.findViewById(R.id.edit).getVisibility());
        about.findViewById(R.id.edit).performClick();
        AppHost.idle();
        TextEditDialog edit = dialog(profile, TextEditDialog.class);
        type(edit, R.id.editText, "Swimmer");
        click(edit, R.id.button);
        assertEquals("Swimmer", AppHost.read("Users/rana/about"));
    }

    /** Turns the section edit buttons on through the profile's edit menu. */
    static void editSections(ProfileActivity profile) {
        // Item 1 of EditProfileDialog's list turns the section edit buttons on, while item 0 (used
        // in later tests) opens EditProfileActivity.
        ProfileActivity.edit.performClick();
        AppHost.idle();
        ((ListView) dialog(profile, EditProfileDialog.class).getView().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        AppHost.idle();
    }

    @Test
    public void contactsRefuseAWrongEmailAndSaveTheRest() {
        Map<String, Object> contacts = new HashMap<>();
        contacts.put("email", "rana@mail.example");
        AppHost.write("Users/rana/contacts", contacts);
        ProfileActivity profile = openOwnProfile("rana");
        editSections(profile);
        // ProfileAdapter.positions maps a section title to its row, so the test does not depend on
        // the order of sections.
        row(ProfileFragment.recyclerView, ProfileAdapter.positions.get("Contacts")).findViewById(R.id.edit).performClick();
        AppHost.idle();
        ContactsDialog dialog = dialog(profile, ContactsDialog.class);

        // The first address is refused with a toast and the stored email is kept; the second one
        // is saved together with the phone.
        type(dialog, R.id.email, "rana@mail");
        click(dialog, R.id.button);
        assertEquals("Wrong email address", ShadowToast.getTextOfLatestToast());
        assertEquals("rana@mail.example", AppHost.read("Users/rana/contacts/email"));

        type(dialog, R.id.email, "rana@run.example");
        type(dialog, R.id.phone, "0790000000");
        click(dialog, R.id.button);
        assertEquals("rana@run.example", AppHost.read("Users/rana/contacts/email"));
        assertEquals("0790000000", AppHost.read("Users/rana/contacts/phone"));
    }

    @Test
    public void favouritesAreEditedInTheFavouritesList() {
        // Fitness offers Cardio and Yoga, and Cardio is already stored, so picking index 1 is
        // expected to leave both in the list.
        Map<String, Object> fitness = new HashMap<>();
        fitness.put("name", "Fitness");
        fitness.put("list", java.util.Arrays.asList("Cardio", "Yoga"));
        AppHost.write("Screens/Favourites", java.util.Arrays.asList(fitness));
        AppHost.write("Users/rana/favourites", java.util.Arrays.asList("Cardio"));
        ProfileActivity profile = openOwnProfile("rana");
        editSections(profile);
        row(ProfileFragment.recyclerView, ProfileAdapter.positions.get("Favourites")).findViewById(R.id.edit).performClick();
        AppHost.idle();

        FavouriteListActivity favourites = AppHost.next(FavouriteListActivity.class);
        AppHost.pickFavourites(favourites, 1);
        favourites.save(null);
        AppHost.idle();
        assertEquals(java.util.Arrays.asList("Cardio", "Yoga"), AppHost.read("Users/rana/favourites"));
    }

    /** Taps a button that picks an image: grants the storage permission if asked, then picks one. */
    static void pickImage(Activity activity, View button) throws Exception {
        // After the tap, the activity may ask for storage permission. The request is answered with
        // a grant, then the pick the activity started gets RESULT_OK and the image from
        // WallJobsTest.picked.
        button.performClick();
        AppHost.idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, WallJobsTest.picked());
        // Passing time lets the picked image be handled before callers read the stored value.
        AppHost.pass(1000);
    }

    @Test
    public void changeProfileImageCoverAndAddAPhoto() throws Exception {
        ProfileActivity profile = openOwnProfile("rana");
        pickImage(profile, ProfileActivity.changeImage);
        String image = (String) AppHost.read("Users/rana/image");
        // The new image value must contain "Users" and differ from the preset image that user()
        // writes, and the preferences copy of the user must follow the change.
        assertTrue(image, image.contains("Users") && !image.equals(user("rana", "", true).get("image")));
        assertEquals(image, new SharedPreferences(profile).getUser().getImage());

        pickImage(profile, ProfileActivity.changeCover);
        assertTrue(AppHost.read("Users/rana/cover") != null);

        // The Photos section's button adds a photo, which should give a photos list of one entry.
        pickImage(profile, row(ProfileFragment.recyclerView, ProfileAdapter.positions.get("Photos")).findViewById(R.id.button));
        assertEquals(1, ((List) AppHost.read("Users/rana/photos")).size());
    }

    @Test
    public void afterTheStoragePermissionIsRefusedAResumeRebuildsThePages() {
        ProfileActivity profile = openOwnProfile("rana");
        // denyPermissions makes the permission check fail, so the tap asks for it; answering with
        // PERMISSION_DENIED means no image is picked.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ProfileActivity.changeImage.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(profile).getLastRequestedPermission();
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AppHost.pass(1000);

        // The pager's adapter is kept from before the pause, so assertNotSame can check by
        // identity that the resume put a new adapter in place.
        ViewPager pager = profile.findViewById(R.id.viewPager);
        Object pages = pager.getAdapter();
        new Instrumentation().callActivityOnPause(profile);
        new Instrumentation().callActivityOnResume(profile);
        AppHost.idle();
        assertNotSame(pages, pager.getAdapter());
    }

    @Test
    public void theThreeTabEditorSavesAboutAndPersonalInfo() {
        ProfileActivity profile = openOwnProfile("rana");
        ProfileActivity.edit.performClick();
        AppHost.idle();
        ((ListView) dialog(profile, EditProfileDialog.class).getView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        AppHost.idle();
        EditProfileActivity editor = AppHost.next(EditProfileActivity.class);

        // The editor's pages are ViewPager fragments: page 0 holds about and practices, page 1
        // phone and birth date, and page 2 the media, including videos.
        EditProfileFragment1 about = dialog(editor, EditProfileFragment1.class);
        type(about, R.id.about, "Marathon runner");
        type(about, R.id.practices, "Running, yoga");
        click(about, R.id.save);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals("Marathon runner", AppHost.read("Users/rana/about"));
        assertEquals("Running, yoga", AppHost.read("Users/rana/practices"));

        ((android.support.v4.view.ViewPager) editor.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppHost.idle();
        EditProfileFragment2 personal = dialog(editor, EditProfileFragment2.class);
        type(personal, R.id.phone, "0791111111");
        type(personal, R.id.birthdate, "01/02/1990");
        click(personal, R.id.save);
        assertEquals("0791111111", AppHost.read("Users/rana/contacts/phone"));
        assertEquals("01/02/1990", AppHost.read("Users/rana/birthdate"));

        ((android.support.v4.view.ViewPager) editor.findViewById(R.id.viewPager)).setCurrentItem(2);
        AppHost.idle();
        click(dialog(editor, EditProfileFragment3.class), R.id.addVideo);
        VideoDialog video = dialog(editor, VideoDialog.class);
        click(video, R.id.button);
        // Three tries are made: an empty field, then text that is not a link, then a YouTube
        // address, which is stored as the single entry of videos.
        assertEquals("Please fill the field", ShadowToast.getTextOfLatestToast());
        type(video, R.id.editText, "my race video");
        click(video, R.id.button);
        assertEquals("Invalid link", ShadowToast.getTextOfLatestToast());
        type(video, R.id.editText, "https://www.youtube.com/watch?v=abc123");
        click(video, R.id.button);
        assertEquals(java.util.Arrays.asList("https://www.youtube.com/watch?v=abc123"), AppHost.read("Users/rana/videos"));
    }

    @Test
    public void savingPersonalInfoKeepsAStoredCityTheListLacks() {
        Map<String, Object> contacts = new HashMap<>();
        contacts.put("email", "rana@mail.example");
        contacts.put("city", "Salt");
        AppHost.write("Users/rana/contacts", contacts);
        // cityText is nulled before the editor opens, yet saving the phone must keep the stored
        // city Salt in contacts.
        EditProfileFragment2.cityText = null; // as signing out leaves it
        ProfileActivity profile = openOwnProfile("rana");
        ProfileActivity.edit.performClick();
        AppHost.idle();
        ((ListView) dialog(profile, EditProfileDialog.class).getView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        AppHost.idle();
        EditProfileActivity editor = AppHost.next(EditProfileActivity.class);
        ((android.support.v4.view.ViewPager) editor.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppHost.idle();
        EditProfileFragment2 personal = dialog(editor, EditProfileFragment2.class);
        type(personal, R.id.phone, "0791111111");
        click(personal, R.id.save);
        assertEquals("0791111111", AppHost.read("Users/rana/contacts/phone"));
        assertEquals("Salt", AppHost.read("Users/rana/contacts/city"));
    }

    @Test
    public void theEditorsMediaTabUploadsImages() throws Exception {
        ProfileActivity profile = openOwnProfile("rana");
        ProfileActivity.edit.performClick();
        AppHost.idle();
        ((ListView) dialog(profile, EditProfileDialog.class).getView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        AppHost.idle();
        EditProfileActivity editor = AppHost.next(EditProfileActivity.class);
        // The results go straight to onActivityResult with -1, which is Activity.RESULT_OK;
        // request code 1 sets the profile image and code 3 adds a photo, as the asserts below
        // show.
        editor.onActivityResult(1, -1, WallJobsTest.picked());
        AppHost.pass(1000);
        editor.onActivityResult(3, -1, WallJobsTest.picked());
        AppHost.pass(1000);
        assertTrue(((String) AppHost.read("Users/rana/image")).contains("Users"));
        assertEquals(1, ((List) AppHost.read("Users/rana/photos")).size());
    }

    /** Signs up from the launcher, takes the prompt to complete the profile and adds a photo in the media tab. */
    static String addPhotoAfterSignUp(String name, String email) throws Exception {
        // The account comes from GroupsJobsTest.signUpWithCardio. After AppHost.pass(6000), the
        // static MainActivity.context is read as the running MainActivity, whose SignupDialog sure
        // button opens EditProfileActivity.
        String id = GroupsJobsTest.signUpWithCardio(name, email);
        AppHost.pass(6000);
        click(dialog((MainActivity) MainActivity.context, SignupDialog.class), R.id.sure);
        EditProfileActivity editor = AppHost.next(EditProfileActivity.class);
        ((android.support.v4.view.ViewPager) editor.findViewById(R.id.viewPager)).setCurrentItem(2);
        AppHost.idle();
        // Page 2 of the editor is the media tab, and its add image button goes through the same
        // permission and pick steps as the profile's buttons.
        pickImage(editor, dialog(editor, EditProfileFragment3.class).getView().findViewById(R.id.addImage));
        return id;
    }

    @Test
    public void newAccountsAddAPhotoToTheirOwnPhotosFromTheSignUpPrompt() throws Exception {
        Map<String, Object> fitness = new HashMap<>();
        fitness.put("name", "Fitness");
        fitness.put("list", java.util.Arrays.asList("Cardio", "Yoga"));
        AppHost.write("Screens/Favourites", java.util.Arrays.asList(fitness));

        // Two accounts go through the same steps, with the first one's profile opened in between.
        // Each must end with one photo, and the second list must not contain the first one's
        // photo.
        String lina = addPhotoAfterSignUp("Lina", "lina.photos@mail.example");
        openProfile(profileOf(lina)); // the profile shown last on this phone
        List first = (List) AppHost.read("Users/" + lina + "/photos");
        List second = (List) AppHost.read("Users/" + addPhotoAfterSignUp("Sara", "sara.photos@mail.example") + "/photos");
        assertEquals(1, first.size());
        assertEquals(1, second.size());
        assertFalse(second.contains(first.get(0)));
    }

    @Test
    public void chooseMagazinesForMyWall() {
        Map<String, Object> magazine = new HashMap<>();
        magazine.put("name", "Running News");
        Map<String, String> links = new HashMap<>();
        links.put("runnersworld", "Runner's World");
        magazine.put("links", links);
        AppHost.write("Screens/Magazines", java.util.Arrays.asList(magazine));
        AppHost.write("Users/rana/favourites", java.util.Arrays.asList("Cardio"));
        ProfileActivity profile = openOwnProfile("rana");

        // The Magazines row opens an intro MagazinesDialog, and its button opens a second one,
        // which the loop tells apart from the intro by identity.
        row(ProfileFragment.recyclerView, ProfileAdapter.positions.get("Magazines")).findViewById(R.id.relativeLayout).performClick();
        AppHost.idle();
        MagazinesDialog intro = dialog(profile, MagazinesDialog.class);
        click(intro, R.id.button);
        AppHost.idle();
        MagazinesDialog choose = null;
        for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MagazinesDialog && fragment != intro) {
                choose = (MagazinesDialog) fragment;
            }
        }
        ExpandableListView list = (ExpandableListView) choose.getView().findViewById(R.id.expandableListView);
        // Checking child 0 of group 0 selects the only magazine link; once saved, its key
        // runnersworld is stored as an empty string under feeds/links.
        list.expandGroup(0);
        AppHost.idle();
        ((CheckBox) list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.checkBox)).setChecked(true);
        click(choose, R.id.button);
        AppHost.pass(1000);
        assertEquals("", AppHost.read("Users/rana/feeds/links/runnersworld"));
    }

    @Test
    public void removesTheTappedVideosAfterReturningToTheGrid() {
        // With videos a, b and c stored, the grid's first button and then its last button are
        // tapped, leaving only b.
        AppHost.write("Users/rana/videos", java.util.Arrays.asList("https://video.example/a.mp4",
                "https://video.example/b.mp4", "https://video.example/c.mp4"));
        openOwnProfile("rana");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), dorledor.apptive.jo.Utilities.Activities.MediaActivity.class);
        intent.putExtra("type", "user");
        intent.putExtra("content", "videos");
        // Back from a video the link opened: the grid is shown again after a pause.
        android.widget.GridView grid = Robolectric.buildActivity(dorledor.apptive.jo.Utilities.Activities.MediaActivity.class, intent)
                .setup().pause().resume().get().findViewById(R.id.gridView);
        // The grid is measured and laid out by hand so it has child views to tap. It is laid out
        // again after the first removal so its children match the shorter list.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        grid.getChildAt(0).findViewById(R.id.button).performClick();
        AppHost.pass(1000);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        // After a is removed the last child is c, so removing it leaves only b.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.button).performClick();
        AppHost.pass(1000);
        assertEquals(java.util.Arrays.asList("https://video.example/b.mp4"), AppHost.read("Users/rana/videos"));
    }
}
