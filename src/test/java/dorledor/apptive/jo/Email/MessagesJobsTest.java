/*
 * Robolectric tests drive messaging through the app's own screens and check what lands in the
 * store that AppHost reads and writes by slash-separated paths. Each test starts from
 * ProfileJobsTest.reset with two users written under Users. A helper then sends a message from one
 * user's profile by opening the message dialog, typing and tapping send. The tests assert on
 * stored conversation maps, toasts, posted notifications and the activity the app starts next,
 * using sign-in, dialog, row and push helpers from ProfileJobsTest. ProfileJobsTest's teardown
 * runs after each test.
 */
package dorledor.apptive.jo.Email;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dorledor.apptive.jo.AppHost;
import dorledor.apptive.jo.Email.Activities.EmailActivity;
import dorledor.apptive.jo.Email.Activities.MessagesActivity;
import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.Profile.Dialogs.MessageDialog;
import dorledor.apptive.jo.Profile.Fragments.MessagesFragment;
import dorledor.apptive.jo.Profile.Fragments.NotificationsFragment;
import dorledor.apptive.jo.Profile.ProfileJobsTest;
import dorledor.apptive.jo.R;

import static dorledor.apptive.jo.Profile.ProfileJobsTest.click;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.clickRow;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.confirm;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.deliverPush;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.dialog;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.openOwnProfile;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.openProfile;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.profileOf;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.row;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.signIn;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.type;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages between users and to a place, the conversations and the notifications tabs of the
 * own profile, and a push reaching the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    @Before
    public void start() throws Exception {
        // The reset comes first so the two user records below are written after it and are not
        // cleared by it.
        ProfileJobsTest.reset();
        // MessagesActivity.flag is static and keeps its value between tests in the same run, so it
        // is cleared here for every test.
        MessagesActivity.flag = false;
        AppHost.write("Users/rana", user("rana", "Rana", true));
        AppHost.write("Users/omar", user("omar", "Omar", true));
    }

    /** Rana sends Omar a message from his profile. */
    void ranaWritesToOmar(String text) {
        // The message goes out as the signed-in user, and the recipient is whoever's profile is
        // opened next.
        signIn("rana");
        ProfileActivity profile = openProfile(profileOf("omar"));
        ProfileActivity.sendMessage.performClick();
        // Running pending main-looper work lets the dialog opened by the click attach before
        // dialog() searches the profile for it.
        AppHost.idle();
        MessageDialog dialog = dialog(profile, MessageDialog.class);
        type(dialog, R.id.editText, text);
        click(dialog, R.id.button);
    }

    /**
     * Reads the conversation at a path and returns its "messages" list, or null when nothing is
     * stored there; callers that index the result expect the conversation to exist.
     */
    static List<Map> messages(String path) {
        Map email = (Map) AppHost.read(path);
        return email == null ? null : (List<Map>) email.get("messages");
    }

    @After
    public void leave() {
        // leave() is an instance method, so a new ProfileJobsTest is built only to reuse the
        // shared teardown.
        new ProfileJobsTest().leave();
    }

    @Test
    public void sendAMessageToAUserWhosePhoneShowsIt() {
        // A message of only spaces is refused with a toast and writes no emails node for the
        // recipient.
        ranaWritesToOmar("  ");
        assertEquals("Please enter your message", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.read("Users/omar/emails"));

        // A sent message is stored on both sides: the recipient's copy is keyed by sender id and
        // holds the sender's name and text, and the sender's copy is keyed by recipient id and
        // holds the recipient's name.
        ranaWritesToOmar("See you at the gym");
        assertEquals("Your message has been sent", ShadowToast.getTextOfLatestToast());
        assertEquals("See you at the gym", messages("Users/omar/emails/rana").get(0).get("message"));
        assertEquals("Rana", ((Map) AppHost.read("Users/omar/emails/rana")).get("name"));
        assertEquals("Omar", ((Map) AppHost.read("Users/rana/emails/omar")).get("name"));

        // Only after signing in as the recipient is the push delivered to that user's token, which
        // should store one "email" notification and post exactly one system notification.
        signIn("omar");
        deliverPush("token-omar");
        assertEquals("email", ((Map) ((List) AppHost.read("Users/omar/notifications")).get(0)).get("type"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());

        // Tapping it opens the app at the router, which opens the inbox.
        Intent tapped = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The saved intent of the posted notification is what a tap would send, so starting
        // MainActivity with it follows the real tap path.
        Robolectric.buildActivity(MainActivity.class, tapped).setup();
        AppHost.idle();
        EmailActivity inbox = AppHost.next(EmailActivity.class);
        RecyclerView list = (RecyclerView) inbox.findViewById(R.id.recyclerView);
        // The inbox's first row shows the sender's display name.
        assertEquals("Rana", ((android.widget.TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void sendAMessageToAPlace() {
        // A place needs id, name and logo in its record for the explore screen to show it and
        // offer a message button.
        Map<String, Object> place = new HashMap<>();
        place.put("id", "gym1");
        place.put("name", "Iron Gym");
        place.put("logo", "http://127.0.0.1:8089/CMS.GM/dist/img/sponsor-1.jpg");
        AppHost.write("Places/gym1", place);
        signIn("rana");
        // The "type" extra set to "place" makes ExploreActivity load the record from Places rather
        // than treat the id as a user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExploreActivity.class).putExtra("id", "gym1").putExtra("type", "place");
        ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class, intent).setup().get();
        AppHost.pass(1000);

        ExploreActivity.sendMessage.performClick();
        AppHost.idle();
        MessageDialog dialog = dialog(explore, MessageDialog.class);
        type(dialog, R.id.editText, "Opening hours?");
        click(dialog, R.id.button);
        // Messages to a place go under the place's emails keyed by sender, and the sender's copy
        // keyed by place id also records type "place".
        assertEquals("Opening hours?", messages("Places/gym1/emails/rana").get(0).get("message"));
        assertEquals("Iron Gym", ((Map) AppHost.read("Users/rana/emails/gym1")).get("name"));
        assertEquals("place", ((Map) AppHost.read("Users/rana/emails/gym1")).get("type"));
    }

    @Test
    public void readAConversationReplyAndDeleteItsMessages() {
        ranaWritesToOmar("See you at the gym");

        ProfileActivity own = openOwnProfile("omar");
        // Tab index 2 is the conversations tab; MessagesFragment is found below with the same
        // dialog() helper used for dialogs.
        ProfileActivity.tabLayout.getTabAt(2).select();
        AppHost.idle();
        RecyclerView list = (RecyclerView) dialog(own, MessagesFragment.class).getView().findViewById(R.id.recyclerView);
        row(list, 0).findViewById(R.id.linearLayout).performClick();
        MessagesActivity thread = AppHost.next(MessagesActivity.class);
        ListView messages = (ListView) thread.findViewById(R.id.listView);
        // The thread starts with the one message sent above.
        assertEquals(1, messages.getAdapter().getCount());

        // The reply goes out from inside the thread via its floating button and shows in the open
        // list at once, without reopening it.
        AppHost.click(thread, R.id.floatingActionButton);
        MessageDialog reply = dialog(thread, MessageDialog.class);
        type(reply, R.id.editText, "On my way");
        click(reply, R.id.button);
        assertEquals(2, messages.getAdapter().getCount());
        // The reply becomes the first message in the other user's copy, while the reader's own
        // copy now holds both messages.
        assertEquals("On my way", messages("Users/rana/emails/omar").get(0).get("message"));
        assertEquals(2, messages("Users/omar/emails/rana").size());

        // Each delete removes row 0 after confirmation; once the last message goes, the whole
        // conversation node is removed, not left as an empty list.
        clickRow(messages, 0, R.id.button);
        confirm();
        assertEquals(1, messages("Users/omar/emails/rana").size());
        clickRow(messages, 0, R.id.button);
        confirm();
        assertNull(AppHost.read("Users/omar/emails/rana"));
    }

    @Test
    public void openAMessageNotificationAndDeleteIt() {
        ranaWritesToOmar("See you at the gym");
        signIn("omar");
        deliverPush("token-omar");

        ProfileActivity own = openOwnProfile("omar");
        // Tab index 3 is the notifications tab.
        ProfileActivity.tabLayout.getTabAt(3).select();
        AppHost.idle();
        RecyclerView list = (RecyclerView) dialog(own, NotificationsFragment.class).getView().findViewById(R.id.recyclerView);
        // Tapping a stored message notification follows the same route as the system one:
        // MainActivity first, then EmailActivity.
        row(list, 0).findViewById(R.id.linearLayout).performClick();
        AppHost.next(MainActivity.class);
        AppHost.next(EmailActivity.class);

        // The notification's delete button needs confirmation; afterwards an absent list and an
        // empty list both count as deleted.
        row(list, 0).findViewById(R.id.button).performClick();
        confirm();
        assertTrue(((List) AppHost.read("Users/omar/notifications")) == null || ((List) AppHost.read("Users/omar/notifications")).isEmpty());
    }
}
