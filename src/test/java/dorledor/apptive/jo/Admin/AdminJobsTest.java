/*
 * Robolectric tests for the drawer's Admin entry, together with the shared helpers that
 * AdminImportTest also uses: signInAndOpenAdmin, options, pick, until, clickRow and publishSorted.
 * openAdmin resets the static fields of the admin dialogs (chosen types, features, notification
 * filter) because these persist between tests run in one process. The tests drive activities and
 * dialogs through view clicks, then check the database nodes under CMS/, Screens/ and Users/, the
 * toasts, and the messages the web server records for each user token. pick and until drive the
 * asynchronous steps by idling the looper until a condition holds.
 */
package dorledor.apptive.jo.Admin;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import dorledor.apptive.jo.Admin.Activities.AdminSortActivity;
import dorledor.apptive.jo.Admin.Activities.SendActivity;
import dorledor.apptive.jo.Admin.Dialogs.SendDialog;
import dorledor.apptive.jo.Admin.Dialogs.SendFilterDetailsDialog;
import dorledor.apptive.jo.Admin.Dialogs.SendFilterDialog;
import dorledor.apptive.jo.AppHost;
import dorledor.apptive.jo.Main.Adapters.NavigationDrawerAdapter;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Main.Activities.SignInActivity;
import dorledor.apptive.jo.Main.Fragments.NavigationDrawerFragment;
import dorledor.apptive.jo.Objects.Option;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.InAppBillingService;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import standin.web.WebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's Admin entry: both admin screens it shows; the places and trainers editor (list, add
 * with types, contacts, features, links and media, update, delete); from the full admin menu,
 * notifications to filtered users, publishing the sorted screens, and "Pay".
 */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {

    /**
     * The main activity returned by signInAndOpenAdmin, whose fragments hold the admin buttons and
     * the menu.
     */
    MainActivity main;

    @Before
    public void openAdmin() throws Exception {
        AppHost.reset();
        // These statics keep values from earlier tests in the same run, so each is set back to its
        // starting value here.
        AdminActivity.flag = true;
        TypesDialog.types = null;
        FeaturesDialog.features = null;
        SendFilterDialog.names = null;
        SendFilterDialog.name = "";
        SendFilterDialog.gender = "All";
        // A chained assignment that sets location, fromAge and toAge all to 0.
        SendFilterDialog.location = SendFilterDialog.fromAge = SendFilterDialog.toAge = 0;
        main = signInAndOpenAdmin();
    }

    /** Signs in by email as the admin would, then picks the drawer's Admin row (position 6). */
    static MainActivity signInAndOpenAdmin() {
        // The account is created and signed in once only to get its uid, so that the Users record
        // can be written before the sign-in through the UI.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("admin@mail.example", "admin1");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("admin@mail.example", "admin1");
        AppHost.idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<String, Object> admin = new HashMap<>();
        admin.put("id", uid);
        admin.put("name", "Admin");
        admin.put("email", "admin@mail.example");
        admin.put("type", "email");
        AppHost.write("Users/" + uid, admin);
        // Signing out makes SignInActivity perform a real email sign-in instead of finding a user
        // already signed in.
        FirebaseAuth.getInstance().signOut();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AppHost.type(signIn, R.id.email, "admin@mail.example");
        AppHost.type(signIn, R.id.password, "admin1");
        AppHost.click(signIn, R.id.signIn);
        MainActivity main = AppHost.next(MainActivity.class);
        // Three seconds of looper time let the main screen's start-up finish before the drawer is
        // used.
        AppHost.pass(3000);
        // Drawer position 6 is the Admin row. The id argument repeats the position.
        NavigationDrawerFragment.listView.performItemClick(null, 6, 6);
        AppHost.idle();
        return main;
    }

    /** The full admin menu's option list, shown under the Places and Trainers buttons. */
    static ListView options(MainActivity main) {
        // The admin screen is the fragment in frameLayout, and the options list lives in its child
        // fragment R.id.options.
        Fragment admin = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        return (ListView) admin.getChildFragmentManager().findFragmentById(R.id.options).getView().findViewById(R.id.listView);
    }

    /** Picks a row of the full admin menu and waits for the screen it opens (its data comes over the network). */
    static <T extends Activity> T pick(MainActivity main, int option, Class<T> screen) {
        // Rows that open a screen fetch its data first, so the wait is for the next started
        // activity. AppHost.next then creates that activity.
        options(main).performItemClick(null, option, option);
        until(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return AppHost.next(screen);
    }

    /** Lets the main looper and the network run until the condition holds (at most about 20 s). */
    static void until(BooleanSupplier condition) {
        // At most 100 idle rounds. The condition is checked once more after the loop, so the test
        // fails with "timed out" only if it still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppHost.idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Writes the user to Users/<id> and returns the same map. The token "token-" + id is what
     * WebServer.messages is keyed by in the notification test.
     */
    static Map<String, Object> user(String id, String name, String gender, String birthdate, String location, String favourite) {
        Map<String, Object> user = new HashMap<>();
        user.put("id", id);
        user.put("name", name);
        user.put("type", "email");
        user.put("token", "token-" + id);
        user.put("gender", gender);
        user.put("birthdate", birthdate);
        Map<String, Object> place = new HashMap<>();
        place.put("name", location);
        place.put("latitude", 31.95);
        place.put("longitude", 35.91);
        user.put("location", place);
        user.put("favourites", Arrays.asList(favourite));
        AppHost.write("Users/" + id, user);
        return user;
    }

    /**
     * Returns the first fragment of the given type, and fails the test with the type's name if
     * none is attached.
     */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    static void click(DialogFragment dialog, int id) {
        // Idling after the click lets the dialog's listeners and any writes they start finish
        // before the test checks the result.
        dialog.getView().findViewById(id).performClick();
        AppHost.idle();
    }

    static void type(DialogFragment dialog, int id, String text) {
        ((android.widget.EditText) dialog.getView().findViewById(id)).setText(text);
    }

    /**
     * A new row view is built from the adapter and clicked, instead of the row on screen, so the
     * click runs the listeners the adapter sets on that view.
     */
    static void clickRow(ListView list, int position, int id) {
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        AppHost.idle();
    }

    /**
     * One main type with a single sub-type, the shape under "types" that the admin list and editor
     * read.
     */
    static Map<String, Object> place(String id, String name, String main, String sub) {
        Map<String, Object> place = new HashMap<>();
        place.put("id", id);
        place.put("name", name);
        Map<String, Object> type = new HashMap<>();
        type.put("mainType", main);
        type.put("subTypes", Arrays.asList(sub));
        place.put("types", Arrays.asList(type));
        return place;
    }

    @Test
    public void drawerAdminShowsPlacesTrainersAndTheFullMenu() {
        String screen = AppHost.screen(main);
        assertTrue(screen.contains("Places"));
        assertTrue(screen.contains("Trainers"));
        assertTrue(screen.contains("Send Notifications"));
        ListView options = options(main);
        // The menu has 17 rows, indexes 0 to 16, with the last one read by name.
        assertEquals(17, options.getCount());
        assertEquals("Qatpedia", ((Option) options.getItemAtPosition(16)).getName());
    }

    @Test
    public void listPlacesAndOpenOne() {
        AppHost.write("CMS/Places/p1", place("p1", "Amman Fit Hub", "Fitness", "Gym"));
        AppHost.write("CMS/Places/p2", place("p2", "Yoga Studio", "Yoga", "Hatha"));

        AppHost.click(main, R.id.places);
        AdminActivity admin = AppHost.next(AdminActivity.class);
        assertTrue(AppHost.screen(admin).contains("Amman Fit Hub"));
        assertTrue(AppHost.screen(admin).contains("Yoga Studio"));

        // Row 1's linearLayout opens the editor on the second record.
        clickRow((ListView) admin.findViewById(R.id.listView), 1, R.id.linearLayout);
        PlaceActivity editor = AppHost.next(PlaceActivity.class);
        assertTrue(AppHost.screen(editor).contains("Yoga Studio"));
    }

    @Test
    public void addUpdateAndDeleteAPlace() throws Exception {
        // The types (Fitness: Gym, Cardio, ...) and features (Parking, ...) are the ones the app ships.
        AppHost.shipped();

        AppHost.click(main, R.id.places);
        AdminActivity admin = AppHost.next(AdminActivity.class);
        AppHost.click(admin, R.id.floatingActionButton);
        PlaceActivity editor = AppHost.next(PlaceActivity.class);
        AppHost.type(editor, R.id.name, "Amman Fit Hub");
        AppHost.type(editor, R.id.location, "Amman");
        AppHost.type(editor, R.id.latitude, "31.97");
        AppHost.type(editor, R.id.longitude, "35.84");
        // A place saved without a type is refused with a toast.
        AppHost.click(editor, R.id.save);
        assertEquals("add a type", ShadowToast.getTextOfLatestToast());

        AppHost.click(editor, R.id.type);
        TypesDialog types = shown(editor, TypesDialog.class);
        ExpandableListView typesList = (ExpandableListView) types.getView().findViewById(R.id.expandableListView);
        ((CheckBox) typesList.getExpandableListAdapter().getChildView(0, 0, false, null, typesList).findViewById(R.id.checkBox)).setChecked(true);
        // Child 0 of group 0 in the shipped types is Fitness > Gym, as the index path checked
        // below shows.
        click(types, R.id.button);

        AppHost.click(editor, R.id.contacts);
        ContactsDialog contacts = shown(editor, ContactsDialog.class);
        type(contacts, R.id.email, "fithub");
        click(contacts, R.id.button);
        // The contacts dialog checks the email's form when its button is pressed and keeps the
        // dialog open on a bad address.
        assertEquals("Wrong email address", ShadowToast.getTextOfLatestToast());
        type(contacts, R.id.email, "info@fithub.example");
        click(contacts, R.id.button);

        AppHost.click(editor, R.id.features);
        FeaturesDialog features = shown(editor, FeaturesDialog.class);
        ListView featuresList = (ListView) features.getView().findViewById(R.id.listView);
        ((CheckBox) featuresList.getAdapter().getView(0, null, featuresList).findViewById(R.id.checkBox)).setChecked(true);
        // Row 0 of the shipped features is Parking.
        click(features, R.id.button);

        AppHost.click(editor, R.id.logo);
        LinkDialog logo = shown(editor, LinkDialog.class);
        type(logo, R.id.editText, "http://127.0.0.1:8089/CMS.GM/dist/img/place-11-logo.jpg");
        click(logo, R.id.button);

        AppHost.click(editor, R.id.feature1);
        LinkDialog feature = shown(editor, LinkDialog.class);
        type(feature, R.id.editText, "http://127.0.0.1:8089/CMS.GM/dist/img/place-11-f1.jpg");
        click(feature, R.id.button);

        AppHost.click(editor, R.id.photos);
        MediaDialog photos = shown(editor, MediaDialog.class);
        type(photos, R.id.et0, "http://127.0.0.1:8089/CMS.GM/dist/img/place-11-p1.jpg");
        click(photos, R.id.button);

        // One save writes three nodes: the record under CMS/Places, the search entry and the type
        // index entry.
        AppHost.click(editor, R.id.save);
        Map cms = (Map) AppHost.read("CMS/Places");
        assertEquals(1, cms.size());
        String id = (String) cms.keySet().iterator().next();
        Map saved = (Map) cms.get(id);
        assertEquals("Amman Fit Hub", saved.get("name"));
        assertEquals("info@fithub.example", ((Map) saved.get("contacts")).get("email"));
        assertEquals(Arrays.asList("Parking"), saved.get("features"));
        assertEquals("http://127.0.0.1:8089/CMS.GM/dist/img/place-11-logo.jpg", saved.get("logo"));
        assertEquals("http://127.0.0.1:8089/CMS.GM/dist/img/place-11-f1.jpg", saved.get("featureImage1"));
        // Only the first feature image was set, so the second is absent.
        assertNull(saved.get("featureImage2"));
        assertEquals(Arrays.asList("http://127.0.0.1:8089/CMS.GM/dist/img/place-11-p1.jpg"), saved.get("photos"));
        assertEquals("Amman", ((Map) ((Map) AppHost.read("CMS/Search/Explore/" + id)).get("location")).get("name"));
        assertEquals("Amman Fit Hub", ((Map) AppHost.read("CMS/Places IDs/Fitness/Gym/" + id)).get("name"));

        // Update: back on the refreshed list, the place moves from Gym to Cardio.
        admin = Robolectric.buildActivity(AdminActivity.class, admin.getIntent()).setup().get();
        // Idling lets the new AdminActivity instance load the list before row 0 is clicked.
        AppHost.idle();
        clickRow((ListView) admin.findViewById(R.id.listView), 0, R.id.linearLayout);
        editor = AppHost.next(PlaceActivity.class);
        AppHost.click(editor, R.id.type);
        types = shown(editor, TypesDialog.class);
        typesList = (ExpandableListView) types.getView().findViewById(R.id.expandableListView);
        ((CheckBox) typesList.getExpandableListAdapter().getChildView(0, 0, false, null, typesList).findViewById(R.id.checkBox)).setChecked(false);
        ((CheckBox) typesList.getExpandableListAdapter().getChildView(0, 1, false, null, typesList).findViewById(R.id.checkBox)).setChecked(true);
        // Gym (child 0) is unchecked and Cardio (child 1) checked, so the save must move the index
        // entry from Gym to Cardio.
        click(types, R.id.button);
        AppHost.click(editor, R.id.save);
        assertNull(AppHost.read("CMS/Places IDs/Fitness/Gym/" + id));
        assertEquals("Amman Fit Hub", ((Map) AppHost.read("CMS/Places IDs/Fitness/Cardio/" + id)).get("name"));

        admin = Robolectric.buildActivity(AdminActivity.class, admin.getIntent()).setup().get();
        AppHost.idle();
        clickRow((ListView) admin.findViewById(R.id.listView), 0, R.id.linearLayout);
        // Deleting the only place empties all three CMS nodes, which then read as null.
        AppHost.click(AppHost.next(PlaceActivity.class), R.id.delete);
        assertNull(AppHost.read("CMS/Places"));
        assertNull(AppHost.read("CMS/Search"));
        assertNull(AppHost.read("CMS/Places IDs"));
    }

    @Test
    public void aNewPlacesScreenLoadsItsListItself() {
        AppHost.write("CMS/Places/p1", place("p1", "Amman Fit Hub", "Fitness", "Gym"));
        AppHost.click(main, R.id.places);
        AdminActivity admin = AppHost.next(AdminActivity.class);

        // Left by Up instead of Back, or rotated: the next instance must still load the list.
        admin = Robolectric.buildActivity(AdminActivity.class, admin.getIntent()).setup().get();
        // The new instance has to fetch the list itself. Idling lets that fetch finish.
        AppHost.idle();
        assertTrue(AppHost.screen(admin).contains("Amman Fit Hub"));
    }

    @Test
    public void addAndDeleteATrainer() throws Exception {
        AppHost.shipped();

        AppHost.click(main, R.id.trainers);
        AdminActivity admin = AppHost.next(AdminActivity.class);
        AppHost.click(admin, R.id.floatingActionButton);
        TrainerActivity editor = AppHost.next(TrainerActivity.class);
        AppHost.type(editor, R.id.name, "Omar Saleh");
        AppHost.click(editor, R.id.type);
        TypesDialog types = shown(editor, TypesDialog.class);
        ExpandableListView typesList = (ExpandableListView) types.getView().findViewById(R.id.expandableListView);
        ((CheckBox) typesList.getExpandableListAdapter().getChildView(2, 0, false, null, typesList).findViewById(R.id.checkBox)).setChecked(true);
        // Group 2, child 0 is MMA > Boxing, as the index path asserted below confirms.
        click(types, R.id.button);
        AppHost.click(editor, R.id.feature2);
        LinkDialog feature = shown(editor, LinkDialog.class);
        type(feature, R.id.editText, "http://127.0.0.1:8089/CMS.GM/dist/img/trainer-21-f2.jpg");
        click(feature, R.id.button);
        AppHost.click(editor, R.id.save);

        Map cms = (Map) AppHost.read("CMS/Trainers");
        String id = (String) cms.keySet().iterator().next();
        assertEquals("Omar Saleh", ((Map) cms.get(id)).get("name"));
        // The gender was never set in the editor, yet the saved record holds "male".
        assertEquals("male", ((Map) cms.get(id)).get("gender"));
        assertEquals("http://127.0.0.1:8089/CMS.GM/dist/img/trainer-21-f2.jpg", ((Map) cms.get(id)).get("featureImage2"));
        assertNull(((Map) cms.get(id)).get("featureImage1"));
        assertEquals("Omar Saleh", ((Map) AppHost.read("CMS/Trainers IDs/MMA/Boxing/" + id)).get("name"));

        admin = Robolectric.buildActivity(AdminActivity.class, admin.getIntent()).setup().get();
        AppHost.idle();
        clickRow((ListView) admin.findViewById(R.id.listView), 0, R.id.linearLayout);
        AppHost.click(AppHost.next(TrainerActivity.class), R.id.delete);
        assertNull(AppHost.read("CMS/Trainers"));
        assertNull(AppHost.read("CMS/Trainers IDs"));
    }

    @Test
    public void deletingANewTrainerOrPlaceNeverSavedJustLeaves() {
        AppHost.click(main, R.id.trainers);
        AppHost.click(AppHost.next(AdminActivity.class), R.id.floatingActionButton);
        TrainerActivity trainer = AppHost.next(TrainerActivity.class);
        // Delete on an editor that was never saved only finishes the activity.
        AppHost.click(trainer, R.id.delete);
        assertTrue(trainer.isFinishing());

        AppHost.click(main, R.id.places);
        AppHost.click(AppHost.next(AdminActivity.class), R.id.floatingActionButton);
        PlaceActivity place = AppHost.next(PlaceActivity.class);
        AppHost.click(place, R.id.delete);
        assertTrue(place.isFinishing());
    }

    @Test
    public void photosAfterAClearedFieldAreKept() {
        AppHost.click(main, R.id.places);
        AppHost.click(AppHost.next(AdminActivity.class), R.id.floatingActionButton);
        PlaceActivity editor = AppHost.next(PlaceActivity.class);
        AppHost.click(editor, R.id.photos);
        MediaDialog photos = shown(editor, MediaDialog.class);
        type(photos, R.id.et0, "http://127.0.0.1:8089/CMS.GM/dist/img/place-11-p1.jpg");
        // Field et1 stays empty. The result keeps both URLs in order without an empty entry
        // between them.
        type(photos, R.id.et2, "http://127.0.0.1:8089/CMS.GM/dist/img/place-11-p2.jpg");
        click(photos, R.id.button);
        assertEquals(Arrays.asList("http://127.0.0.1:8089/CMS.GM/dist/img/place-11-p1.jpg", "http://127.0.0.1:8089/CMS.GM/dist/img/place-11-p2.jpg"), PlaceActivity.place.getPhotos());
    }

    @Test
    public void sendANotificationWithAnImageToTheSelectedUser() throws Exception {
        user("u1", "Rana", "female", "10/5/1995", "Amman", "Cardio");
        user("u2", "Omar", "male", "1/1/1980", "Irbid", "Boxing");
        // Row 0 opens the notification screen. Its list holds three users: the admin and the two
        // seeded here.
        SendActivity send = pick(main, 0, SendActivity.class);
        ListView users = (ListView) send.findViewById(R.id.list_view);
        assertEquals(3, users.getCount());

        AppHost.click(send, R.id.update);
        assertEquals("Select at least one user", ShadowToast.getTextOfLatestToast());

        // Selecting row 2 is what routes the message to token-u1 only, as the final checks show.
        clickRow(users, 2, R.id.card_view);
        AppHost.click(send, R.id.update);
        SendDialog dialog = shown(send, SendDialog.class);
        click(dialog, R.id.send);
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());

        type(dialog, R.id.title, "Open day");
        File image = File.createTempFile("notification", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // The upload fills SendDialog.image once it completes, so the send waits until that field
        // is non-empty.
        Firebase.getInstance().uploadNotificationImage(image.getPath());
        until(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return !SendDialog.image.isEmpty();
            }
        });
        click(dialog, R.id.send);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        until(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return !WebServer.messages("token-u1").isEmpty();
            }
        });
        Map<String, String> message = WebServer.messages("token-u1").get(0);
        // The message data joins the title and the image URL into one string, and a separate
        // visible flag is set to "true".
        assertEquals("Title:Open dayAdminNotificationImage:" + SendDialog.image, message.get("data.message"));
        assertEquals("true", message.get("data.visible"));
        assertTrue(WebServer.messages("token-u2").isEmpty());
    }

    @Test
    public void filterPicksUsersByNameLocationFavouriteGenderAndAge() {
        user("u1", "Rana", "female", "10/5/1995", "Amman", "Cardio");
        user("u2", "Omar", "male", "10/5/1995", "Amman", "Cardio");
        user("u3", "Hala", "female", "10/5/1995", "Amman", "Amman Runners");
        user("u4", "Mona", "female", "10/5/1995", "Irbid", "Cardio");
        user("u5", "Sara", "female", "10/5/1960", "Amman", "Cardio");
        user("u6", "Ranya", "female", "10/5/1995", "Amman", "Cardio");
        // Turned 20 ten days ago: the lower bound takes her in.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -20);
        born.add(Calendar.DATE, -10);
        // Birthdates are written as date/month/year, with +1 because Calendar.MONTH counts from 0.
        user("u7", "Rania", "female", born.get(Calendar.DATE) + "/" + (born.get(Calendar.MONTH) + 1) + "/" + born.get(Calendar.YEAR), "Amman", "Cardio");
        SendActivity send = pick(main, 0, SendActivity.class);
        ListView users = (ListView) send.findViewById(R.id.list_view);
        users.getAdapter().getView(0, null, users);

        AppHost.click(send, R.id.search);
        final SendFilterDialog filter = shown(send, SendFilterDialog.class);
        // The filter's spinners fill only after their data loads, so the criteria are set after
        // this wait.
        until(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return SendFilterDialog.locations.size() > 1 && ((Spinner) filter.getView().findViewById(R.id.favourite)).getCount() > 0;
            }
        });
        // Three of the seven users match every criterion: u2 is excluded by gender, u3 by
        // favourite, u4 by location and u5 by age, and u3 also fails the name.
        type(filter, R.id.nameText, "ran");
        ((RadioButton) filter.getView().findViewById(R.id.female)).setChecked(true);
        ((TextView) filter.getView().findViewById(R.id.from)).setText("20");
        ((TextView) filter.getView().findViewById(R.id.to)).setText("40");
        ((Spinner) filter.getView().findViewById(R.id.locations)).setSelection(1);
        Spinner favourites = (Spinner) filter.getView().findViewById(R.id.favourite);
        // Choosing a favourite opens a details dialog listing that favourite's items. Checking
        // Cardio there, then dismissing, keeps it as a criterion.
        favourites.setSelection(2);
        AppHost.idle();
        SendFilterDetailsDialog details = shown(send, SendFilterDetailsDialog.class);
        ListView detailsList = (ListView) details.getView().findViewById(R.id.list);
        assertEquals("Cardio", detailsList.getItemAtPosition(0));
        ((CheckBox) detailsList.getAdapter().getView(0, null, detailsList).findViewById(R.id.checkBox)).setChecked(true);
        details.dismiss();
        click(filter, R.id.filter);

        // The three matches stay in the order they were written.
        assertEquals(3, SendActivity.users.size());
        assertEquals("Rana", SendActivity.users.get(0).getName());
        assertEquals("Rania", SendActivity.users.get(1).getName());
        assertEquals("Ranya", SendActivity.users.get(2).getName());
    }

    @Test
    public void ageFilterTakesInABirthdayTodayInALeapYear() {
        // Born today in a leap year: from March on, its day of year is one more than today's.
        Calendar today = Calendar.getInstance();
        // Steps back from 20 years ago to the nearest leap year, which makes the age checked at
        // least 20.
        int year = today.get(Calendar.YEAR) - 20;
        while (!new java.util.GregorianCalendar().isLeapYear(year))
            year--;
        user("u1", "Rana", "female", today.get(Calendar.DATE) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + year, "Amman", "Cardio");
        SendActivity send = pick(main, 0, SendActivity.class);
        ListView users = (ListView) send.findViewById(R.id.list_view);
        users.getAdapter().getView(0, null, users);

        // applyFilter reads its criteria from these static fields, so setting them directly skips
        // the dialog. fromAge and toAge both equal the age in whole years.
        SendFilterDialog.favourites = new java.util.ArrayList<>();
        SendFilterDialog.fromAge = SendFilterDialog.toAge = today.get(Calendar.YEAR) - year;
        SendActivity.applyFilter.performClick();
        assertEquals(1, SendActivity.users.size());
        assertEquals("Rana", SendActivity.users.get(0).getName());
    }

    @Test
    public void reorderAndPublishTheExploreScreen() {
        // Row 1 opens the Explore sort, which lists Fitness and then Yoga.
        AdminSortActivity sort = pick(main, 1, AdminSortActivity.class);
        ListView list = (ListView) sort.findViewById(R.id.list_view);
        assertEquals("Fitness", list.getItemAtPosition(0));
        assertEquals("Yoga", list.getItemAtPosition(1));

        // Numbering only one of the two rows is refused with a toast, and nothing is published.
        clickRow(list, 1, R.id.main_layout);
        AppHost.click(sort, R.id.update);
        assertEquals("Please sort the list before updating", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.read("Screens/Explore"));

        // Row 1 was numbered first and row 0 second, so Yoga is published ahead of Fitness.
        clickRow(list, 0, R.id.main_layout);
        AppHost.click(sort, R.id.update);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        java.util.List explore = (java.util.List) AppHost.read("Screens/Explore");
        assertEquals("Yoga", ((Map) explore.get(0)).get("name"));
        assertEquals("Fitness", ((Map) explore.get(1)).get("name"));
    }

    /** Opens a sort screen of the full menu, numbers its rows in the given order and publishes them. */
    static void publishSorted(MainActivity main, int option, int... rows) {
        AdminSortActivity sort = pick(main, option, AdminSortActivity.class);
        ListView list = (ListView) sort.findViewById(R.id.list_view);
        // Each click gives that row the next number in order, so rows lists positions in the order
        // they should be published.
        for (int row : rows)
            clickRow(list, row, R.id.main_layout);
        AppHost.click(sort, R.id.update);
    }

    @Test
    public void reorderAndPublishTheDealsScreen() {
        // Row 3 is the Deals sort. Passing 1 then 0 puts Hot Offers first.
        publishSorted(main, 3, 1, 0);
        java.util.List deals = (java.util.List) AppHost.read("Screens/Deals");
        assertEquals("Hot Offers", ((Map) deals.get(0)).get("name"));
        assertEquals("Gym Pass", ((Map) deals.get(1)).get("name"));
    }

    @Test
    public void publishTheFavouritesScreenWithItsProfileFeeds() {
        // Publishing the Favourites screen also writes each profile's feed links under
        // Screens/Profiles Feeds, keyed by profile name.
        publishSorted(main, 2, 0, 1);

        java.util.List favourites = (java.util.List) AppHost.read("Screens/Favourites");
        assertEquals("Fitness", ((Map) favourites.get(0)).get("name"));
        assertEquals(Arrays.asList("Amman Fit Hub", "Cardio"), ((Map) favourites.get(0)).get("list"));
        assertEquals(Arrays.asList("https://www.facebook.com/AmmanFitHub"), AppHost.read("Screens/Profiles Feeds/Amman Fit Hub"));
    }

    @Test
    public void publishedSponsorsMenuIsWhatTheDrawerShows() {
        publishSorted(main, 4, 1, 0);

        // Clearing the cached sponsors makes the drawer's row 2 reload them from the screen just
        // published with reversed order.
        NavigationDrawerAdapter.sponsors = null;
        NavigationDrawerFragment.listView.getAdapter().getView(2, null, NavigationDrawerFragment.listView);
        AppHost.idle();
        assertEquals(2, NavigationDrawerAdapter.sponsors.size());
        assertEquals("https://www.facebook.com/AmmanRunners", NavigationDrawerAdapter.sponsors.get(0).getLink());
        assertTrue(NavigationDrawerAdapter.sponsors.get(1).getImage().endsWith("/CMS.GM/dist/img/sponsor-1.jpg"));
    }

    @Test
    public void payIsRefusedByTheBillingService() {
        // Row 13 is Pay. The billing activity it opens reports the payment as not completed.
        options(main).performItemClick(null, 13, 13);
        InAppBillingService pay = AppHost.next(InAppBillingService.class);
        AppHost.idle();
        assertTrue(AppHost.screen(pay).contains("The payment was not completed"));
    }
}
