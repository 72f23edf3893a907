/*
 * Drives the groups screens through Robolectric for two users, ali and bana, swapping the user
 * stored in SharedPreferences as two phones would. Tests check both the nodes read through AppHost
 * and the pushes WebServer recorded per token. start resets the store and seeds the Fitness
 * favourites and two users, then signs in ali. It also records each token's push count, so pushes
 * returns only this test's messages. Push-driven flows are replayed on the receiving user through
 * openFromPush, and GroupPostsTest reuses the static helpers.
 */
package dorledor.apptive.jo.Groups;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import dorledor.apptive.jo.Groups.Dialogs.GroupSearchDialog;
import dorledor.apptive.jo.Groups.Dialogs.AdminSettingsDetailsDialog;
import dorledor.apptive.jo.Groups.Dialogs.AdminSettingsDialog;
import dorledor.apptive.jo.Groups.Activities.InviteActivity;
import dorledor.apptive.jo.Groups.Adapters.InviteAdapter;
import dorledor.apptive.jo.Utilities.Activities.MembersActivity;
import dorledor.apptive.jo.Utilities.Dialogs.MembersDialog;
import dorledor.apptive.jo.Utilities.Dialogs.ToastDialog;
import dorledor.apptive.jo.Main.Activities.SignInActivity;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Utilities.Activities.FavouriteListActivity;
import dorledor.apptive.jo.Objects.Group;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.Spinner;
import com.google.gson.Gson;
import com.google.firebase.auth.FirebaseAuth;
import org.robolectric.android.controller.ActivityController;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dorledor.apptive.jo.AppHost;
import dorledor.apptive.jo.Groups.Activities.GroupAboutActivity;
import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Groups.Activities.GroupHolderActivity;
import dorledor.apptive.jo.Groups.Dialogs.GroupDialog;
import dorledor.apptive.jo.Home.Activities.HomeActivity;
import dorledor.apptive.jo.Home.Dialogs.RequestDialog;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Notifications.NotificationService;
import standin.web.WebServer;

import com.google.firebase.messaging.RemoteMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Groups from Home → My Groups, with two users (Ali, Bana) switched in the stored user as two
 * phones would: lists, search, create, view, join/leave/request, accept, like, invite and pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsJobsTest {

    /**
     * Push count per token at test start, used by pushes as the offset into WebServer's list so
     * that earlier tests' messages are skipped. Only the three tokens put in start work: any other
     * gives null here and unboxing throws.
     */
    static Map<String, Integer> seen = new HashMap<>();

    @Before
    public void start() throws Exception {
        AppHost.reset();
        // Counted before any action in the test, so every later message for these tokens belongs
        // to it.
        seen.put("tok-ali", WebServer.messages("tok-ali").size());
        seen.put("tok-bana", WebServer.messages("tok-bana").size());
        seen.put("tok-cara", WebServer.messages("tok-cara").size());
        SharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setIntro("groups");
        // One category, Fitness, with Cardio at index 0 and Yoga at index 1. Tests that select
        // subcategory 1 expect Yoga, and defaults expect Cardio.
        Map<String, Object> fitness = new HashMap<>();
        fitness.put("name", "Fitness");
        fitness.put("list", Arrays.asList("Cardio", "Yoga"));
        AppHost.write("Screens/Favourites", Arrays.asList(fitness));
        user("ali", "Ali");
        user("bana", "Bana");
        signIn("ali");
    }

    // ---- helpers

    static void user(String id, String name) {
        // The token is tok- plus the id, which is how tests address pushes and how seen is keyed.
        Map<String, Object> u = new HashMap<>();
        u.put("id", id);
        u.put("name", name);
        u.put("type", "user");
        u.put("token", "tok-" + id);
        u.put("image", "");
        u.put("showNotifications", true);
        AppHost.write("Users/" + id, u);
    }

    /** The stored user of this phone becomes the given one, as after its sign-in. */
    static void signIn(String id) {
        // Only the stored user changes; the user node must already exist, or reading its name
        // throws.
        User user = new User();
        user.setId(id);
        user.setName(((Map) AppHost.read("Users/" + id)).get("name").toString());
        user.setType("user");
        user.setImage("");
        SharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setUser(user);
    }

    /** A group as createGroup leaves it: the node, its index entry and each member's link. */
    static void group(String id, String name, String visibility, String admin, String... members) {
        // The same map is written under Groups and under the Unofficial index. Its size of 0 is
        // overwritten in the index after the member loop.
        Map<String, Object> g = new HashMap<>();
        g.put("id", id);
        g.put("name", name);
        g.put("about", "About " + name);
        g.put("adminId", admin);
        g.put("adminType", "user");
        g.put("mainCategory", "Fitness");
        g.put("subCategory", "Cardio");
        g.put("type", "unofficial");
        g.put("visibility", visibility);
        g.put("size", 0);
        AppHost.write("Groups/" + id, g);
        AppHost.write("Groups IDs/Unofficial/" + id, g);
        // Each member gets the role user in the group and an empty-string link under their own
        // groups. The admin is a member only when listed again among members.
        for (String m : members) {
            AppHost.write("Groups/" + id + "/members/" + m, "user");
            AppHost.write("Users/" + m + "/groups/" + id, "");
        }
        // The index size is the number of members passed: for example 2 for bana and ali, and 0
        // when none are given.
        AppHost.write("Groups IDs/Unofficial/" + id + "/size", members.length);
    }

    /**
     * Passes the My Groups view to HomeActivity's view-taking startActivity, as its click would,
     * then takes the GroupHolderActivity started next.
     */
    static GroupHolderActivity openGroups() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.startActivity(home.findViewById(R.id.myGroups));
        return AppHost.next(GroupHolderActivity.class);
    }

    /**
     * Controller of the page openGroup built last; backToGroup and the back-navigation test drive
     * its lifecycle.
     */
    static ActivityController<GroupActivity> page;

    /** The user comes back to the group page from a screen it opened. */
    static void backToGroup() {
        // Pausing then resuming makes the page run its resume work again, as on returning to it.
        page.pause().resume();
        AppHost.idle();
    }

    static GroupActivity openGroup(String id) {
        // Opens by the id extra only; the deleted-group test and openFromPush pass a group or a
        // notification instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class);
        intent.putExtra("id", id);
        page = Robolectric.buildActivity(GroupActivity.class, intent).setup();
        AppHost.idle();
        return page.get();
    }


    /** The shown dialog fragment of the given class. */
    static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        // Runs queued work first, so a dialog shown by the last action is in the fragment manager.
        AppHost.idle();
        // Returns the first fragment of the given type in the manager's order, and fails with the
        // class name when none is shown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Throws NullPointerException when the id is not under root; queued work runs after each
     * click.
     */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppHost.idle();
    }

    /**
     * Sets the text without running queued work; the next click does that.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The pushes the FCM stand-in took for a token in this test, once the app's background sends arrive. */
    static List<Map<String, String>> pushes(String token, int count) throws InterruptedException {
        int base = seen.get(token);
        // Polls up to 100 rounds of 20 ms, about two seconds, running queued work each round,
        // because the sends happen in the background.
        for (int i = 0; i < 100 && WebServer.messages(token).size() < base + count; i++) {
            Thread.sleep(20);
            AppHost.idle();
        }
        // Returns whatever arrived after the base even if fewer than count; callers index into it,
        // so a short list fails there.
        List<Map<String, String>> all = WebServer.messages(token);
        return all.subList(base, all.size());
    }

    // ---- jobs

    @Test
    public void myGroupsListsMyGroupsOnlyAndOpensOne() {
        // ali belongs to g1 only, so My Groups must show Runners and not Swimmers.
        group("g1", "Runners", "public", "bana", "bana", "ali");
        group("g2", "Swimmers", "public", "bana", "bana");
        GroupHolderActivity holder = openGroups();
        String screen = AppHost.screen(holder);
        assertTrue(screen, screen.contains("Runners"));
        assertFalse(screen, screen.contains("Swimmers"));

        // The first recycler view found inside the pager holds ali's group rows.
        RecyclerView list = (RecyclerView) ((View) holder.findViewById(R.id.viewPager)).findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.relativeLayout).performClick();
        GroupActivity group = AppHost.next(GroupActivity.class);
        assertEquals("Runners", ((TextView) group.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void createGroupWritesItAndListsItInMyGroups() {
        GroupHolderActivity holder = openGroups();
        assertTrue(AppHost.screen(holder).contains("You are not in any group yet."));
        // Clicks through the root view, because click looks the button up by id from the given
        // root.
        click(holder.findViewById(R.id.createLayout).getRootView(), R.id.createButton);
        GroupDialog dialog = dialog(holder, GroupDialog.class);
        View view = dialog.getView();
        type(view, R.id.name, "Yogis");
        // A name alone writes no group.
        click(view, R.id.button);
        assertNull(AppHost.read("Groups"));
        type(view, R.id.name, "Yogis");
        type(view, R.id.about, "Morning yoga");
        // Index 1 of Fitness's list is Yoga, which the stored subCategory confirms.
        GroupDialog.subCategory.setSelection(1);
        click(view, R.id.button);

        Map groups = (Map) AppHost.read("Groups");
        Map g = (Map) groups.values().iterator().next();
        assertEquals("Yogis", g.get("name"));
        assertEquals("ali", g.get("adminId"));
        assertEquals("public", g.get("visibility"));
        assertEquals("Yoga", g.get("subCategory"));
        assertEquals("user", ((Map) g.get("members")).get("ali"));
        // The creator is the only member, so the index size is 1.
        assertEquals(1L, ((Number) ((Map) AppHost.read("Groups IDs/Unofficial/" + g.get("id"))).get("size")).longValue());
        assertTrue(((Map) AppHost.read("Users/ali/groups")).containsKey(g.get("id")));
        assertTrue(AppHost.screen(holder).contains("Yogis"));
    }

    @Test
    public void createTappedBeforeTheCategoriesArriveWaitsForThem() {
        GroupHolderActivity holder = openGroups();
        // Clicks without running queued work, then commits the dialog directly, so the first
        // button press comes before any queued loading.
        holder.findViewById(R.id.createButton).performClick();
        holder.getSupportFragmentManager().executePendingTransactions();
        View view = GroupDialog.progressBar.getRootView();
        type(view, R.id.name, "Yogis");
        type(view, R.id.about, "Morning yoga");
        // This bare press writes nothing. The group appears only once the idle inside the later
        // click has run, with subcategory Cardio, the first in Fitness's list.
        view.findViewById(R.id.button).performClick();
        assertNull(AppHost.read("Groups"));
        click(view, R.id.button);

        Map g = (Map) ((Map) AppHost.read("Groups")).values().iterator().next();
        assertEquals("Cardio", g.get("subCategory"));
    }

    @Test
    public void aboutOfAGroupWithoutMembersOpensNoList() {
        // No members are passed, so the index size is 0 and the about page says No Members.
        group("g1", "Runners", "public", "bana");
        GroupActivity page = openGroup("g1");
        click(page.getWindow().getDecorView(), R.id.about);
        GroupAboutActivity about = AppHost.next(GroupAboutActivity.class);
        assertEquals("No Members", ((TextView) about.findViewById(R.id.members)).getText().toString());
        click(about.getWindow().getDecorView(), R.id.members);
        // Tapping members on an empty group starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void privateGroupAsksToJoinAndTheAdminAcceptsThroughThePush() throws Exception {
        group("g1", "Secret Club", "private", "bana", "bana");
        GroupActivity page = openGroup("g1");
        // ali is not a member of this private group, so the page shows the join prompt instead of
        // its content.
        assertTrue(AppHost.screen(page), AppHost.screen(page).contains("Join Secret Club to show the group"));

        click(page.getWindow().getDecorView(), R.id.join);
        assertEquals("A join request has been sent", ((TextView) dialog(page, ToastDialog.class).getView().findViewById(R.id.textView)).getText().toString());
        // The request push goes to the admin's token and carries the group id and the requester's
        // id.
        Map<String, String> push = pushes("tok-bana", 1).get(0);
        assertEquals("join request", push.get("data.type"));
        assertEquals("group", push.get("data.screen"));
        assertEquals("g1", push.get("data.id"));
        assertEquals("ali", push.get("data.memberId"));
        assertNull(AppHost.read("Groups/g1/members/ali"));

        // Bana's phone receives the push, stores it and opens it from her notifications.
        signIn("bana");
        // Replayed on bana's side. Accepting makes ali a member, raises the size from 1 to 2, and
        // pushes join accept back to ali.
        GroupActivity admin = openFromPush(push);
        RequestDialog request = dialog(admin, RequestDialog.class);
        assertTrue(((TextView) request.getView().findViewById(R.id.textView)).getText().toString().contains("Ali"));
        click(request.getView(), R.id.accept);

        assertEquals("user", AppHost.read("Groups/g1/members/ali"));
        assertEquals("", AppHost.read("Users/ali/groups/g1"));
        assertEquals(2L, ((Number) AppHost.read("Groups IDs/Unofficial/g1/size")).longValue());
        assertEquals("join accept", pushes("tok-ali", 1).get(0).get("data.type"));
    }

    @Test
    public void deletedGroupSaysSoAndGoesBack() {
        group("g1", "Runners", "public", "bana", "bana");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class);
        // Passes a group object copied from the stored map through Gson, then deletes the node, so
        // the page starts with data whose node no longer exists.
        intent.putExtra("group", new Gson().fromJson(new Gson().toJson(AppHost.read("Groups/g1")), Group.class));
        AppHost.write("Groups/g1", null);
        GroupActivity page = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        AppHost.idle();
        assertEquals("This group has been deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void communityGroupsListTheMembersGroups() {
        group("g1", "Runners", "public", "bana", "bana");
        GroupHolderActivity holder = openGroups();
        // Page 1 of the pager is the community list, where g1 shows its single member.
        GroupHolderActivity.viewPager.setCurrentItem(1);
        AppHost.idle();
        assertTrue(AppHost.screen(holder), AppHost.screen(holder).contains("Members: 1"));
    }

    @Test
    public void searchMyGroupsByNameAsTyped() {
        group("g1", "Runners", "public", "bana", "bana", "ali");
        group("g2", "Night Runners", "public", "bana", "bana");
        GroupHolderActivity holder = openGroups();
        click(holder.findViewById(R.id.viewPager), R.id.searchButton);
        GroupSearchDialog search = dialog(holder, GroupSearchDialog.class);
        // Run matches both group names, but only g1 is ali's, so the search finds one item.
        type(search.getView(), R.id.name, "Run");
        click(search.getView(), R.id.button);

        RecyclerView results = GroupHolderActivity.recyclerView;
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        // Back hides the results and shows the pager again.
        holder.onBackPressed();
        assertEquals(View.VISIBLE, holder.findViewById(R.id.viewPager).getVisibility());
    }

    @Test
    public void searchMembersGroupsByVisibilityCategoryAndSize() {
        group("g1", "Big", "private", "bana", "bana", "ali");
        group("g2", "Small", "private", "bana", "bana");
        group("g3", "Open", "public", "bana", "bana");
        GroupHolderActivity holder = openGroups();
        GroupHolderActivity.viewPager.setCurrentItem(1);
        AppHost.idle();
        click(GroupHolderActivity.viewPager.getChildAt(1), R.id.searchButton);
        GroupSearchDialog search = dialog(holder, GroupSearchDialog.class);
        GroupSearchDialog.visibility.setSelection(2);
        GroupSearchDialog.mainCategory.setSelection(1);
        AppHost.idle();
        GroupSearchDialog.subCategory.setSelection(1);
        GroupSearchDialog.sortSize.setChecked(true);
        click(search.getView(), R.id.button);

        RecyclerView results = GroupHolderActivity.recyclerView;
        // Only the two private groups match. With sortSize checked, Small with one member comes
        // before Big with two.
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("Small", name(results, 0));
        assertEquals("Big", name(results, 1));
    }

    @Test
    public void joinAndLeaveAPublicGroup() {
        group("g1", "Runners", "public", "bana", "bana");
        GroupActivity page = openGroup("g1");
        // One control toggles membership: the first press joins and the second leaves, moving the
        // index size 1, 2, then 1.
        click(page.getWindow().getDecorView(), R.id.join);
        assertEquals("user", AppHost.read("Groups/g1/members/ali"));
        assertEquals("", AppHost.read("Users/ali/groups/g1"));
        assertEquals(2L, ((Number) AppHost.read("Groups IDs/Unofficial/g1/size")).longValue());

        click(page.getWindow().getDecorView(), R.id.join);
        assertNull(AppHost.read("Groups/g1/members/ali"));
        assertNull(AppHost.read("Users/ali/groups/g1"));
        assertEquals(1L, ((Number) AppHost.read("Groups IDs/Unofficial/g1/size")).longValue());
    }

    @Test
    public void likeAndUnlikeAGroup() {
        group("g1", "Runners", "public", "bana", "bana");
        GroupActivity page = openGroup("g1");
        // A like writes both the group's likes and the user's likes, marked group, and shows a
        // count of 1; a second press removes both.
        click(page.getWindow().getDecorView(), R.id.like);
        assertEquals("user", AppHost.read("Groups/g1/likes/ali"));
        assertEquals("group", AppHost.read("Users/ali/likes/g1"));
        assertEquals("1", GroupActivity.likes.getText().toString());
        click(page.getWindow().getDecorView(), R.id.like);
        assertNull(AppHost.read("Groups/g1/likes/ali"));
        assertNull(AppHost.read("Users/ali/likes/g1"));
    }

    @Test
    public void shareGivesTheGroupsDeepLink() {
        group("g1", "Runners", "public", "bana", "bana");
        GroupActivity page = openGroup("g1");
        // The share starts a chooser whose wrapped send intent carries text containing the group
        // id.
        click(page.getWindow().getDecorView(), R.id.share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("g1"));
    }

    @Test
    public void backFromAnotherGroupOpenedHereSharesThisGroup() {
        group("g1", "Runners", "public", "bana", "bana");
        group("g2", "Swimmers", "public", "bana", "bana");
        // Opens g1, pauses it, then opens and destroys g2 and resumes g1. The static page now
        // points at g2, yet sharing from g1 must still name g1.
        GroupActivity first = openGroup("g1");
        ActivityController<GroupActivity> firstPage = page.pause();
        openGroup("g2");
        page.pause().stop().destroy();
        firstPage.resume();
        AppHost.idle();

        click(first.getWindow().getDecorView(), R.id.share);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("g1"));
    }

    @Test
    public void inviteAFriendWhoAcceptsThroughThePush() throws Exception {
        group("g1", "Runners", "public", "ali", "ali");
        // ali follows bana, so bana appears in the invite list.
        AppHost.write("Users/ali/following/bana", "user");
        GroupActivity page = openGroup("g1");
        click(page.getWindow().getDecorView(), R.id.invite);
        InviteActivity invite = AppHost.next(InviteActivity.class);
        // The selection map is static, so it is emptied here before sending.
        InviteAdapter.selectedMembers = new HashMap<>();
        // Sending with nothing selected only shows a toast.
        click(invite.getWindow().getDecorView(), R.id.linearLayout);
        assertEquals("Select at least one friend to invite", ShadowToast.getTextOfLatestToast());

        // Tapping the friend's image selects them before sending.
        click(invite.getWindow().getDecorView(), R.id.imageView);
        click(invite.getWindow().getDecorView(), R.id.linearLayout);
        assertEquals("Invitation request has been sent", ShadowToast.getTextOfLatestToast());
        Map<String, String> push = pushes("tok-bana", 1).get(0);
        assertEquals("invite request", push.get("data.type"));
        assertEquals("g1", push.get("data.id"));

        signIn("bana");
        GroupActivity bana = openFromPush(push);
        click(dialog(bana, RequestDialog.class).getView(), R.id.accept);
        assertEquals("user", AppHost.read("Groups/g1/members/bana"));
        assertEquals("", AppHost.read("Users/bana/groups/g1"));
    }

    @Test
    public void aMembersInviteToAPrivateGroupBecomesAJoinRequestToTheAdmin() throws Exception {
        // cara administers a private group. Member bana invites ali, and when ali accepts, cara
        // gets a join request for ali instead of ali becoming a member.
        user("cara", "Cara");
        group("g1", "Secret Club", "private", "cara", "cara", "bana");
        AppHost.write("Users/bana/following/ali", "user");
        signIn("bana");
        GroupActivity page = openGroup("g1");
        click(page.getWindow().getDecorView(), R.id.invite);
        InviteActivity invite = AppHost.next(InviteActivity.class);
        click(invite.getWindow().getDecorView(), R.id.imageView);
        click(invite.getWindow().getDecorView(), R.id.linearLayout);

        signIn("ali");
        GroupActivity ali = openFromPush(pushes("tok-ali", 1).get(0));
        click(dialog(ali, RequestDialog.class).getView(), R.id.accept);
        assertNull(AppHost.read("Groups/g1/members/ali"));
        Map<String, String> request = pushes("tok-cara", 1).get(0);
        assertEquals("join request", request.get("data.type"));
        assertEquals("ali", request.get("data.memberId"));
    }

    @Test
    public void nobodyToInviteSaysSoAndGoesBack() {
        // ali follows only bana, who is already a member, so the invite screen toasts and
        // finishes.
        group("g1", "Runners", "public", "ali", "ali", "bana");
        AppHost.write("Users/ali/following/bana", "user");
        GroupActivity page = openGroup("g1");
        click(page.getWindow().getDecorView(), R.id.invite);
        InviteActivity invite = AppHost.next(InviteActivity.class);
        assertEquals("You don't have friends to invite", ShadowToast.getTextOfLatestToast());
        assertTrue(invite.isFinishing());
    }

    @Test
    public void signingUpWithAFavouriteJoinsItsOfficialGroup() {
        // The first sign-up that picks Cardio creates an official group named Cardio and links the
        // user. The second joins that same group, so one group exists and its size is 2.
        String first = signUpWithCardio("Rana", "rana.runner@mail.example");
        Map groups = (Map) AppHost.read("Groups");
        assertEquals(1, groups.size());
        Map official = (Map) groups.values().iterator().next();
        assertEquals("official", official.get("type"));
        assertEquals("Cardio", official.get("name"));
        assertEquals("Fitness", official.get("mainCategory"));
        String id = (String) official.get("id");
        assertEquals("", AppHost.read("Users/" + first + "/groups/" + id));

        String second = signUpWithCardio("Omar", "omar.runner@mail.example");
        assertEquals(1, ((Map) AppHost.read("Groups")).size());
        assertEquals("user", AppHost.read("Groups/" + id + "/members/" + second));
        assertEquals(2L, ((Number) AppHost.read("Groups IDs/Official/" + id + "/size")).longValue());
        assertEquals("", AppHost.read("Users/" + second + "/groups/" + id));
    }

    /** Signs up from the launcher and ticks Fitness → Cardio in the favourites pick. */
    public static String signUpWithCardio(String name, String email) {
        // Signs out and clears the stored user so that SignInActivity starts with nobody signed
        // in.
        FirebaseAuth.getInstance().signOut();
        SharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setUser(null);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AppHost.type(signIn, R.id.name, name);
        AppHost.type(signIn, R.id.email, email);
        AppHost.type(signIn, R.id.password, "secret1");
        AppHost.click(signIn, R.id.signUp);
        FavouriteListActivity favourites = AppHost.next(FavouriteListActivity.class);
        AppHost.pickFavourites(favourites, 0);
        // save is called directly with a null view, then queued work runs before MainActivity is
        // taken.
        favourites.save(null);
        AppHost.idle();
        AppHost.next(MainActivity.class);
        // The new user's id is the uid of the signed-in user.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The push as the receiving phone stores it and opens it (notification list → GroupActivity). */
    static GroupActivity openFromPush(Map<String, String> push) {
        // Keeps only keys starting with data. and drops that five-character prefix, e.g. data.type
        // becomes type, giving the data map the service receives.
        Map<String, String> data = new HashMap<>();
        for (Map.Entry<String, String> e : push.entrySet()) {
            if (e.getKey().startsWith("data.")) data.put(e.getKey().substring(5), e.getValue());
        }
        String me = SharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser().getId();
        // The service stores the message under the signed-in user's notifications; the test then
        // expects entry 0 there to carry this push's type.
        Robolectric.setupService(NotificationService.class).onMessageReceived(new RemoteMessage(data));
        AppHost.idle();
        Map stored = (Map) ((List) AppHost.read("Users/" + me + "/notifications")).get(0);
        assertEquals(data.get("type"), stored.get("type"));
        // Converts the stored map to a Notification through Gson and starts GroupActivity with it
        // as an extra, as opening it from the list would.
        Notification notification = new Gson().fromJson(new Gson().toJson(stored), Notification.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class);
        intent.putExtra("notification", notification);
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        AppHost.idle();
        return activity;
    }

    @Test
    public void adminRenamesAddsAnAdminChangesTheLogoAndDeletesTheGroup() throws Exception {
        // Settings rows used here: 1 opens a details dialog for the name, 0 opens the invite
        // screen to add a sub admin, 5 picks the logo, and 7 asks to delete the group.
        group("g1", "Runners", "public", "ali", "ali");
        AppHost.write("Users/ali/following/bana", "user");
        openGroups();
        GroupActivity page = openGroup("g1");
        admin(page, 1);
        AdminSettingsDetailsDialog details = dialog(page, AdminSettingsDetailsDialog.class);
        type(details.getView(), R.id.editText, "Trail Runners");
        click(details.getView(), R.id.button);
        assertEquals("Trail Runners", AppHost.read("Groups/g1/name"));
        // A rename updates both the group node and its index entry.
        assertEquals("Trail Runners", AppHost.read("Groups IDs/Unofficial/g1/name"));

        admin(page, 0);
        InviteActivity add = AppHost.next(InviteActivity.class);
        click(add.getWindow().getDecorView(), R.id.imageView);
        click(add.getWindow().getDecorView(), R.id.linearLayout);
        // Adding bana as sub admin also makes her a member and pushes an admin request to her.
        assertEquals("user", AppHost.read("Groups/g1/subAdmins/bana"));
        assertEquals("user", AppHost.read("Groups/g1/members/bana"));
        assertEquals("admin request", pushes("tok-bana", 1).get(0).get("data.type"));
        // Returns to the group page so the next settings action runs on a resumed page.
        backToGroup();

        admin(page, 5);
        GroupPostsTest.pickImage(page, "logo");
        String logo = (String) AppHost.read("Groups/g1/logo");
        // The logo address is stored in the node and copied to the index.
        assertTrue(logo, logo.contains("Images%2FLogo"));
        assertEquals(logo, AppHost.read("Groups IDs/Unofficial/g1/logo"));

        admin(page, 7);
        GroupPostsTest.yes();
        // Deletion removes the node, the index entry and the members' links, and finishes the
        // page.
        assertNull(AppHost.read("Groups/g1"));
        assertNull(AppHost.read("Groups IDs/Unofficial/g1"));
        assertNull(AppHost.read("Users/bana/groups/g1"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void adminChangesVisibilityCategoryDescriptionAndCover() throws Exception {
        group("g1", "Runners", "public", "ali", "ali");
        openGroups();
        GroupActivity page = openGroup("g1");
        // Rows 3, 2, 4 and 6 are used here for visibility, subcategory, description and cover.
        admin(page, 3);
        AdminSettingsDetailsDialog details = dialog(page, AdminSettingsDetailsDialog.class);
        ((Spinner) details.getView().findViewById(R.id.visibility)).setSelection(1);
        click(details.getView(), R.id.button);
        assertEquals("private", AppHost.read("Groups/g1/visibility"));

        admin(page, 2);
        details = dialog(page, AdminSettingsDetailsDialog.class);
        ((Spinner) details.getView().findViewById(R.id.subCategory)).setSelection(1);
        click(details.getView(), R.id.button);
        assertEquals("Yoga", AppHost.read("Groups/g1/subCategory"));
        assertEquals("Yoga", AppHost.read("Groups IDs/Unofficial/g1/subCategory"));

        admin(page, 4);
        details = dialog(page, AdminSettingsDetailsDialog.class);
        // A blank description is refused; the earlier visibility and subcategory changes remain.
        type(details.getView(), R.id.editText, "  ");
        click(details.getView(), R.id.button);
        assertEquals("About Runners", AppHost.read("Groups/g1/about"));
        type(details.getView(), R.id.editText, "Sunday long runs");
        click(details.getView(), R.id.button);
        assertEquals("Sunday long runs", AppHost.read("Groups/g1/about"));
        assertEquals("private", AppHost.read("Groups/g1/visibility"));
        assertEquals("Yoga", AppHost.read("Groups/g1/subCategory"));

        admin(page, 6);
        GroupPostsTest.pickImage(page, "cover");
        String cover = (String) AppHost.read("Groups/g1/cover");
        assertTrue(cover, cover.contains("Images%2FCover"));
        // A cover upload leaves the logo unset.
        assertNull(AppHost.read("Groups/g1/logo"));
    }

    @Test
    public void adminRemovesAMember() {
        group("g1", "Runners", "public", "ali", "ali", "bana");
        GroupActivity page = openGroup("g1");
        click(page.getWindow().getDecorView(), R.id.members);
        MembersActivity members = AppHost.next(MembersActivity.class);
        ListView list = (ListView) members.findViewById(R.id.listView);
        // Builds each row through the adapter and taps every menu that is shown; in this group
        // that leads to removing bana.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.menu).getVisibility() == View.VISIBLE) {
                click(row, R.id.menu);
            }
        }
        MembersDialog menu = dialog(members, MembersDialog.class);
        ListView options = (ListView) menu.getView().findViewById(R.id.listView);
        assertEquals("Remove", options.getItemAtPosition(0).toString());
        // Remove, at position 0, drops bana's member entry and link and brings the size back to 1.
        options.performItemClick(null, 0, 0);
        AppHost.idle();
        assertNull(AppHost.read("Groups/g1/members/bana"));
        assertNull(AppHost.read("Users/bana/groups/g1"));
        assertEquals(1L, ((Number) AppHost.read("Groups IDs/Unofficial/g1/size")).longValue());
    }

    /** The group name a result row shows. */
    static String name(RecyclerView list, int position) {
        // Binds a fresh holder of view type 0 instead of reading laid-out children, so no layout
        // pass is needed.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.name)).getText().toString();
    }

    /**
     * Opens settings and clicks a row by position with a null view; what each position does is set
     * by the dialog's list.
     */
    static void admin(GroupActivity page, int row) {
        click(page.getWindow().getDecorView(), R.id.settings);
        AdminSettingsDialog settings = dialog(page, AdminSettingsDialog.class);
        ListView list = (ListView) settings.getView().findViewById(R.id.listView);
        list.performItemClick(null, row, row);
        AppHost.idle();
    }
}
