/*
 * Robolectric tests that drive the settings screen as a user would. Each test stores a member with
 * member() and signs in with settings(), which also sets main and opens the drawer's Settings row.
 * It then taps rows of SettingsFragment's static listView by position. Work the app starts in the
 * background only lands after AppHost.idle(), so each check that needs a database write or an auth
 * answer follows an idle. Results are read from the latest toast, the database through
 * AppHost.read, the local user through Utility.getUser, and the next activity the application was
 * asked to start.
 */
package dorledor.apptive.jo.Settings;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import dorledor.apptive.jo.AppHost;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Main.Activities.SignInActivity;
import dorledor.apptive.jo.Main.Fragments.NavigationDrawerFragment;
import dorledor.apptive.jo.Objects.Contacts;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Settings.Dialogs.ChangeEmailDialog;
import dorledor.apptive.jo.Settings.Dialogs.ChangePasswordDialog;
import dorledor.apptive.jo.Settings.Dialogs.ContactUsDialog;
import dorledor.apptive.jo.Settings.Dialogs.TextDialog;
import dorledor.apptive.jo.Settings.Fragments.SettingsFragment;
import dorledor.apptive.jo.Utilities.Activities.MembersActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings jobs, reached from the launcher through the drawer's Settings row: email and
 * password changes, the password reset, the two switches, blocked users, the contact and mail
 * rows, rating, the terms and privacy texts, the rows that do nothing, and signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * One password for every account: member() creates the account with it, settings() signs in
     * with it, and the dialogs take it as the correct current password.
     */
    static final String PASSWORD = "secret1";

    Application app;
    /**
     * Set by settings() or by the guest test. dialog() and open() search its fragment manager, so
     * they must not run before one of these.
     */
    MainActivity main;

    @Before
    public void start() throws Exception {
        AppHost.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * One valid submission must reach five places: the toast, the auth account, the record's
     * email, its contacts email and the locally stored user.
     */
    @Test
    public void changeEmailUpdatesAccountAndRecord() {
        String uid = member("Omar", "omar.set@mail.example", null);
        settings("omar.set@mail.example");

        View form = open(1, ChangeEmailDialog.class);
        type(form, R.id.oldEmail, "omar.set@mail.example");
        type(form, R.id.newEmail, "omar.new@mail.example");
        type(form, R.id.confirmNewEmail, "omar.new@mail.example");
        type(form, R.id.password, PASSWORD);
        form.findViewById(R.id.button).performClick();
        // The click only starts the update, so nothing is checked until the pending work has run.
        AppHost.idle();

        assertEquals("User email updated", ShadowToast.getTextOfLatestToast());
        assertEquals("omar.new@mail.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("omar.new@mail.example", AppHost.read("Users/" + uid + "/email"));
        assertEquals("omar.new@mail.example", AppHost.read("Users/" + uid + "/contacts/email"));
        assertEquals("omar.new@mail.example", Utility.getUser(app).getEmail());
    }

    /**
     * One form is reused, and each click shows the first check that fails, so the fields left from
     * earlier steps decide what is tested next. At the confirmation step the old email is already
     * right, so the mismatch is what gets reported.
     */
    @Test
    public void changeEmailRefusesMistakes() {
        String uid = member("Lina", "lina.set@mail.example", null);
        settings("lina.set@mail.example");
        View form = open(1, ChangeEmailDialog.class);

        type(form, R.id.oldEmail, "other@mail.example");
        form.findViewById(R.id.button).performClick();
        assertEquals("The old email is incorrect", ShadowToast.getTextOfLatestToast());
        type(form, R.id.oldEmail, "lina.set@mail.example");
        type(form, R.id.newEmail, "lina.new@mail.example");
        type(form, R.id.confirmNewEmail, "lina.neww@mail.example");
        form.findViewById(R.id.button).performClick();
        assertEquals("New email confirmation doesn't match", ShadowToast.getTextOfLatestToast());
        type(form, R.id.newEmail, "lina at mail");
        type(form, R.id.confirmNewEmail, "lina at mail");
        form.findViewById(R.id.button).performClick();
        assertEquals("Wrong email address", ShadowToast.getTextOfLatestToast());
        type(form, R.id.newEmail, "lina.new@mail.example");
        type(form, R.id.confirmNewEmail, "lina.new@mail.example");
        type(form, R.id.password, "wrong1");
        form.findViewById(R.id.button).performClick();
        AppHost.idle();
        // Matched with contains, so extra text around the auth error message still passes.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("The password is invalid"));

        // After four refused submissions the stored email must be unchanged.
        assertEquals("lina.set@mail.example", AppHost.read("Users/" + uid + "/email"));
    }

    /**
     * The first click has a wrong old password and a mismatched confirmation, yet reports the
     * mismatch. So the confirmation is checked before the account is asked.
     */
    @Test
    public void changePasswordUpdatesTheAccount() {
        String uid = member("Sami", "sami.set@mail.example", null);
        settings("sami.set@mail.example");
        View form = open(2, ChangePasswordDialog.class);

        type(form, R.id.oldPassword, "wrong1");
        type(form, R.id.newPassword, "better2");
        type(form, R.id.confirmNewPassword, "better3");
        form.findViewById(R.id.button).performClick();
        assertEquals("New password confirmation doesn't match", ShadowToast.getTextOfLatestToast());
        type(form, R.id.confirmNewPassword, "better2");
        form.findViewById(R.id.button).performClick();
        AppHost.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("The password is invalid"));
        type(form, R.id.oldPassword, PASSWORD);
        form.findViewById(R.id.button).performClick();
        AppHost.idle();

        assertEquals("User password updated", ShadowToast.getTextOfLatestToast());
        // After the change the password must be stored neither in the record nor in the local
        // user.
        assertNull(AppHost.read("Users/" + uid + "/password"));
        assertNull(Utility.getUser(app).getPassword());
        FirebaseAuth.getInstance().signOut();
        // A fresh sign-in with the new password proves the account changed. isSuccessful is read
        // at once, so the returned task must already be complete.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("sami.set@mail.example", "better2").isSuccessful());
    }

    @Test
    public void forgotPasswordSendsTheResetMail() {
        member("Dana", "dana.set@mail.example", null);
        settings("dana.set@mail.example");

        row(3);
        AppHost.idle();

        assertEquals("Reset password email has been sent to your email.", ShadowToast.getTextOfLatestToast());
        // The progress bar is a static field of the fragment; it must be hidden again once the
        // mail is sent.
        assertEquals(View.GONE, SettingsFragment.progressBar.getVisibility());
    }

    /**
     * The member starts with both flags true, but the privacy switch starts unchecked, so it shows
     * the inverse of showProfile. Checking it writes false and unchecking writes true.
     */
    @Test
    public void switchesSetNotificationsAndPrivacy() {
        String uid = member("Rami", "rami.set@mail.example", null);
        settings("rami.set@mail.example");

        // rowView builds a new row from the adapter. Toggling it must still write, through the
        // listener the adapter sets.
        Switch notifications = (Switch) rowView(5).findViewById(R.id.sw1tch);
        assertTrue(notifications.isChecked());
        notifications.setChecked(false);
        Switch privacy = (Switch) rowView(6).findViewById(R.id.sw1tch);
        assertFalse(privacy.isChecked());
        privacy.setChecked(true);
        AppHost.idle();
        assertEquals(false, AppHost.read("Users/" + uid + "/showNotifications"));
        assertEquals(false, AppHost.read("Users/" + uid + "/showProfile"));
        assertFalse(Utility.getUser(app).getShowProfile());

        privacy.setChecked(false);
        AppHost.idle();
        assertEquals(true, AppHost.read("Users/" + uid + "/showProfile"));
        // Turning privacy off, so that the profile is public, must also open a TextDialog with the
        // explanation.
        assertTrue(((TextView) dialog(TextDialog.class).getView().findViewById(R.id.textView)).getText().toString()
                .startsWith("By changing your settings to public"));
    }

    @Test
    public void blockedUsersOpenTheMembersList() {
        // "u9" becomes the member's single blocked id.
        member("Nour", "nour.set@mail.example", "u9");
        settings("nour.set@mail.example");

        row(7);

        Intent members = nextIntent();
        assertEquals(MembersActivity.class.getName(), members.getComponent().getClassName());
        assertEquals("blocked", members.getStringExtra("type"));
        // The members extra is a Serializable map keyed by user id, hence the raw cast.
        assertTrue(((Map) members.getSerializableExtra("members")).containsKey("u9"));
    }

    /**
     * A guest has no account record. Rows 1, 2, 3 and 7 must each refuse with their own toast, and
     * the notifications switch must be disabled.
     */
    @Test
    public void guestCannotChangeAccountSettings() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AppHost.click(signIn, R.id.guest);
        main = AppHost.next(MainActivity.class);
        drawer(1);

        row(1);
        assertEquals("You're signed in using a guest account, you can't change your email", ShadowToast.getTextOfLatestToast());
        row(2);
        assertEquals("You're signed in using a guest account, you can't change your password", ShadowToast.getTextOfLatestToast());
        row(3);
        assertEquals("You're signed in using guest account, you can't edit your password", ShadowToast.getTextOfLatestToast());
        row(7);
        assertEquals("You don't have any blocked users to show", ShadowToast.getTextOfLatestToast());
        assertFalse(rowView(5).findViewById(R.id.sw1tch).isEnabled());
        // None of the refused rows may have started an activity.
        assertNull(nextIntent());
    }

    @Test
    public void contactUsMailsOrCallsTheTeam() {
        member("Zaid", "zaid.set@mail.example", null);
        settings("zaid.set@mail.example");

        // Row 9 opens the contact dialog, and its message button starts a mail.
        open(9, ContactUsDialog.class).findViewById(R.id.message).performClick();
        // The started intent wraps the mail in EXTRA_INTENT, as a chooser does. The subject is the
        // member's name plus " -  Contact Us", with two spaces.
        Intent mail = (Intent) nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("customersupport@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Zaid -  Contact Us", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The dialog is opened again from the row before the call button is tapped.
        open(9, ContactUsDialog.class).findViewById(R.id.call).performClick();
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial number comes from the contact_us_phone string resource, after "tel:".
        assertEquals("tel:" + app.getString(R.string.contact_us_phone), call.getDataString());
    }

    @Test
    public void feedbackSupportAndReportRowsWriteMails() {
        member("Ali", "ali.set@mail.example", null);
        settings("ali.set@mail.example");
        String[][] rows = {{"10", "feedback@mail.example", "Ali -  Feedback"},
                {"13", "customersupport@mail.example", "Ali -  Support"},
                {"16", "report@mail.example", "Ali -  Report"}};

        for (String[] mailRow : rows) {
            row(Integer.parseInt(mailRow[0]));
            Intent mail = (Intent) nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertEquals(mailRow[1], mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertEquals(mailRow[2], mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void rateTheAppOpensTheStore() {
        member("Huda", "huda.set@mail.example", null);
        settings("huda.set@mail.example");

        row(11);

        // Row 11 must open the store page for this package and record in the shared preferences
        // that the user rated.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), nextIntent().getDataString());
        assertTrue(dorledor.apptive.jo.Utilities.Data.SharedPreferences.getInstance(app).getRate());
    }

    @Test
    public void termsAndPrivacyOpenTheirTextAndClose() {
        member("Kareem", "kareem.set@mail.example", null);
        settings("kareem.set@mail.example");

        int[] texts = {R.string.terms_of_use, R.string.privacy_policy};
        for (int position : new int[]{14, 15}) {
            View text = open(position, TextDialog.class);
            // The resource index is position minus 14: row 14 gives the terms of use, row 15 the
            // privacy policy.
            assertEquals(app.getString(texts[position - 14]), ((TextView) text.findViewById(R.id.textView)).getText().toString());
            text.findViewById(R.id.button).performClick();
            AppHost.idle();
            // The dialog's button must close it; after idle the fragment is gone, so dialog()
            // finds none.
            assertNull(dialog(TextDialog.class));
        }
    }

    @Test
    public void headerAndVersionRowsDoNothing() {
        member("Tala", "tala.set@mail.example", null);
        settings("tala.set@mail.example");

        // Header rows and the version row (17) must react to a tap with no toast, intent or
        // dialog.
        for (int position : new int[]{0, 4, 8, 12, 17})
            row(position);

        assertTrue(((TextView) rowView(17).findViewById(R.id.textView)).getText().toString().startsWith("Version "));
        assertNull(nextIntent());
        // Robolectric clears toasts between tests, so null means no toast at all in this test.
        assertNull(ShadowToast.getTextOfLatestToast());
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            assertFalse(fragment instanceof DialogFragment);
    }

    @Test
    public void signOutForgetsTheMemberAndReturnsToSignIn() {
        member("Mona", "mona.set@mail.example", null);
        settings("mona.set@mail.example");

        ((Button) rowView(18).findViewById(R.id.button)).performClick();

        // Signing out must forget the local user.
        assertNull(Utility.getUser(app));
        Intent intent = nextIntent();
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
        // The sign-in screen must clear the task, so back cannot return to the signed-out
        // settings.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        // Started with that intent, the sign-in screen must stay open and show its sign-in form.
        assertFalse(signIn.isFinishing());
        assertTrue(AppHost.screen(signIn).contains("Sign In"));
    }

    // --- helpers ---

    /** An email account with its record under Users/<uid>, as a sign-up leaves them. */
    String member(String name, String email, String blocked) {
        // If creating fails, the account is taken to exist already and is signed into instead. Its
        // result is read at once, without idle.
        Task<AuthResult> account = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, PASSWORD);
        if (!account.isSuccessful())
            account = FirebaseAuth.getInstance().signInWithEmailAndPassword(email, PASSWORD);
        String uid = account.getResult().getUser().getUid();
        // The member is signed out again, so settings() must sign in through the screen as a user
        // would.
        FirebaseAuth.getInstance().signOut();
        User user = new User();
        user.setId(uid);
        user.setName(name);
        user.setEmail(email);
        user.setType("email");
        Contacts contacts = new Contacts();
        contacts.setEmail(email);
        user.setContacts(contacts);
        user.setShowNotifications(true);
        // Both flags start true; switchesSetNotificationsAndPrivacy depends on these starting
        // values.
        user.setShowProfile(true);
        if (blocked != null) {
            HashMap<String, String> ids = new HashMap<>();
            // Blocked ids map to the value "user"; the blocked-users row passes this map on.
            ids.put(blocked, "user");
            user.setBlocked(ids);
        }
        AppHost.write("Users/" + uid, user);
        return uid;
    }

    /** Signs in by email from the launcher and opens Settings from the drawer. */
    void settings(String email) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AppHost.type(signIn, R.id.email, email);
        AppHost.type(signIn, R.id.password, PASSWORD);
        AppHost.click(signIn, R.id.signIn);
        // AppHost.next takes the main screen that signing in started. drawer(1) is the Settings
        // row.
        main = AppHost.next(MainActivity.class);
        drawer(1);
    }

    void drawer(int position) {
        // The click passes no view and uses the position as the item id. The list is a static
        // field, so this reaches the drawer created last.
        NavigationDrawerFragment.listView.performItemClick(null, position, position);
        AppHost.idle();
    }

    void row(int position) {
        // Clicks go to the static list of the settings fragment created last, then pending work
        // runs so toasts and dialogs exist.
        SettingsFragment.listView.performItemClick(null, position, position);
        AppHost.idle();
    }

    /** The row as the settings list draws it. */
    View rowView(int position) {
        // With no view to reuse, the adapter builds a new row each call, which shows the adapter's
        // data at that moment.
        return SettingsFragment.listView.getAdapter().getView(position, null, SettingsFragment.listView);
    }

    /** Taps a row and returns the view of the dialog it opens. */
    <T extends DialogFragment> View open(int position, Class<T> type) {
        row(position);
        // If the row opened no dialog of that type, dialog() returns null and this throws.
        return dialog(type).getView();
    }

    <T extends DialogFragment> T dialog(Class<T> type) {
        // Returns the first fragment of that class on the main screen, or null. Tests use the null
        // to check that a dialog closed.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        return null;
    }

    static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    Intent nextIntent() {
        // Each call removes the intent it returns, so repeated calls walk the started activities
        // in order and give null when none remain.
        return shadowOf(app).getNextStartedActivity();
    }
}
