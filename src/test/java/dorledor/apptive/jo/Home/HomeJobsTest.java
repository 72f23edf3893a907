/*
 * Robolectric scenarios that drive the Home screens by tapping real views and then check what the
 * app wrote to the database and which intents it launched. AppHost does the clicking, typing and
 * waiting, and reads and writes database paths. Each test first calls home(), which signs in a
 * member and sets the shared uid that later paths such as Users/<uid>/myPhotos are built from. The
 * static helpers chain together. Some start a screen and return the next activity, some tap inside
 * it, and started() takes each launched intent off Robolectric's queue so that later checks see
 * only newer launches.
 */
package dorledor.apptive.jo.Home;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dorledor.apptive.jo.AppHost;
import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Explore.Fragments.DetailsFragment;
import dorledor.apptive.jo.Home.Activities.FavouritesActivity;
import dorledor.apptive.jo.Home.Activities.HomeActivity;
import dorledor.apptive.jo.Home.Activities.MyGymActivity;
import dorledor.apptive.jo.Home.Activities.MyGymDetailsActivity;
import dorledor.apptive.jo.Home.Activities.MyNoteActivity;
import dorledor.apptive.jo.Home.Activities.MyNotesActivity;
import dorledor.apptive.jo.Home.Activities.MyPhotosActivity;
import dorledor.apptive.jo.Home.Activities.MyPortfolioActivity;
import dorledor.apptive.jo.Home.Activities.MyVideosActivity;
import dorledor.apptive.jo.Home.Dialogs.LinkDialog;
import dorledor.apptive.jo.Home.Dialogs.OptionsDialog;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Main.Activities.SignInActivity;
import dorledor.apptive.jo.Objects.Note;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.Profile.Dialogs.MessageDialog;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.PhotoActivity;
import dorledor.apptive.jo.Utilities.Activities.PhotosHolderActivity;
import dorledor.apptive.jo.Utilities.Dialogs.GuestDialog;
import dorledor.apptive.jo.Utilities.Dialogs.VideoDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home area from the main menu's Home button: My Gym and its menu, Favourites, the portfolio
 * (photos, videos, notes) and My Profile. The schedule is in HomeScheduleTest.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Set by home() and read by the tests to build per-member database paths. It is static and
     * never cleared, so the guest test, which skips home(), leaves the value from an earlier test
     * untouched.
     */
    static String uid;

    @Before
    public void start() throws Exception {
        // Runs before every test method, so AppHost's reset happens ahead of each scenario rather
        // than after it.
        AppHost.reset();
    }

    /** Signs in by email as a member with an account, lets the main menu come in and taps Home. */
    static HomeActivity home() {
        // The sign-in stand-in keeps its accounts from one test to the next.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("lina@mail.example", "secret1");
        // Creating an account that already exists does not sign anyone in. Idling lets the attempt
        // finish before the current user is checked.
        AppHost.idle();
        // If no user is signed in here, the account was made by an earlier test, so the same
        // credentials are used to sign in. Either branch ends with a current user.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            FirebaseAuth.getInstance().signInWithEmailAndPassword("lina@mail.example", "secret1");
            AppHost.idle();
        }
        // The uid is read before signing out, because getCurrentUser() returns null once signed
        // out.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Signing out makes SignInActivity go through its own email sign-in below, rather than
        // starting with a member already signed in.
        FirebaseAuth.getInstance().signOut();
        // The member record the app loads after sign-in. Its name is what the profile test later
        // looks for on screen.
        Map<String, Object> user = new HashMap<>();
        user.put("id", uid);
        user.put("name", "Lina");
        user.put("email", "lina@mail.example");
        user.put("type", "email");
        AppHost.write("Users/" + uid, user);
        // setup() takes the activity through create, start and resume, so its views can be typed
        // into at once.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AppHost.type(signIn, R.id.email, "lina@mail.example");
        AppHost.type(signIn, R.id.password, "secret1");
        AppHost.click(signIn, R.id.signIn);
        MainActivity main = AppHost.next(MainActivity.class);
        // Ten seconds of simulated time pass before Home is tapped. The guest test waits the same
        // amount.
        AppHost.pass(10000);
        AppHost.click(main, R.id.home);
        return AppHost.next(HomeActivity.class);
    }

    /** Dismisses a screen's first-visit intro once it has faded in. */
    static void gotIt(Activity activity) {
        // The button is tapped only after one second of simulated time, once the intro has faded
        // in.
        AppHost.pass(1000);
        AppHost.click(activity, R.id.gotIt);
    }

    /** The intent the app started last, or null. */
    static Intent started() {
        // Robolectric removes the intent it returns, so each call yields the next launch not yet
        // read. A null result means nothing new was started, which is what the guest test relies
        // on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds a new map on every call with id, name, type, a nested location name and a rating of
     * 4. Callers can remove keys, for example type before writing under Places or Trainers,
     * without touching other snippets.
     */
    static Map<String, Object> snippet(String id, String name, String type) {
        Map<String, Object> location = new HashMap<>();
        location.put("name", "Abdoun, Amman");
        Map<String, Object> snippet = new HashMap<>();
        snippet.put("id", id);
        snippet.put("name", name);
        snippet.put("type", type);
        snippet.put("location", location);
        snippet.put("rating", 4);
        return snippet;
    }

    /** A gym as the admin publishes it: its search entry and its place node with page and trainers. */
    static void publishGym(String timeTable) {
        // The search entry keeps type "place". The place node below is built from a second,
        // separate map, so removing its type leaves this entry as it is.
        AppHost.write("Search/Explore/p1", snippet("p1", "Amman Fit Hub", "place"));
        Map<String, Object> place = snippet("p1", "Amman Fit Hub", "place");
        place.remove("type");
        Map<String, Object> contacts = new HashMap<>();
        contacts.put("facebook", "https://www.facebook.com/AmmanFitHub");
        place.put("contacts", contacts);
        // The trainers are listed in order t1 then t2. The trainers test depends on this, since
        // position 1 must be t2.
        Map<String, Object> sami = snippet("t1", "Sami Haddad", "trainer");
        Map<String, Object> rana = snippet("t2", "Rana Saleh", "trainer");
        place.put("trainers", Arrays.asList(sami, rana));
        // With null, as in the news test, the place node has no timeTable key at all.
        if (timeTable != null) {
            place.put("timeTable", timeTable);
        }
        AppHost.write("Places/p1", place);
    }

    /** From Home, opens My Gym and the menu of the one gym joined. */
    static ExploreActivity openMyGym(HomeActivity home) {
        // The intro is dismissed first, then row 0 is built through the adapter with getView(0,
        // null, grid) and its layout clicked. It is not read from the grid's laid-out children.
        AppHost.click(home, R.id.myGym);
        MyGymActivity myGym = AppHost.next(MyGymActivity.class);
        gotIt(myGym);
        GridView grid = (GridView) myGym.findViewById(R.id.gridView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.relativeLayout).performClick();
        ExploreActivity explore = AppHost.next(ExploreActivity.class);
        // The "my gym" extra tells this ExploreActivity apart from a normal explore launch.
        assertEquals("my gym", explore.getIntent().getStringExtra("activityType"));
        return explore;
    }

    /** Taps the My Gym menu tile with the given title. */
    static void tile(String title) {
        // Reads the static recycler view of DetailsFragment, so the menu must already be showing.
        RecyclerView tiles = DetailsFragment.recyclerView;
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for rows not laid out. Each position
            // is therefore scrolled to and idled before its holder is read.
            tiles.scrollToPosition(i);
            AppHost.idle();
            View row = tiles.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) row.findViewById(R.id.textView)).getText().toString())) {
                // Stops at the first title that matches. If the loop ends without a match, the
                // AssertionError below names the missing tile.
                row.findViewById(R.id.background).performClick();
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    @Test
    public void myGymListsTheJoinedGymAndShowsItsNewsFromItsPage() {
        HomeActivity home = home();
        publishGym(null);
        // Joins the member to gym p1 by putting key p1 under their myGyms node.
        AppHost.write("Users/" + uid + "/myGyms/p1", "");

        openMyGym(home);
        tile("News & Events");

        MyGymDetailsActivity news = AppHost.next(MyGymDetailsActivity.class);
        // The page is read from the Graph stand-in in the background: idle until the list is shown.
        for (int i = 0; i < 50 && MyGymDetailsActivity.progressBar.getVisibility() == View.VISIBLE; i++) {
            AppHost.idle();
        }
        // The whole screen text is also passed as the assertion message, so a failure shows what
        // was displayed.
        String screen = AppHost.screen(news);
        assertTrue(screen, screen.contains("News & Events"));
        assertTrue(screen, screen.contains("New spinning bikes have arrived."));
        assertTrue(screen, screen.contains("15/12/2026"));
    }

    @Test
    public void myGymMenuOpensTrainersTimetableAndSuggestions() {
        HomeActivity home = home();
        // This link must reach PhotoActivity unchanged in its "image" extra, as checked after the
        // Classes & Timetable tile.
        publishGym("http://127.0.0.1:8089/CMS.GM/dist/img/timetable.jpg");
        AppHost.write("Users/" + uid + "/myGyms/p1", "");
        ExploreActivity menu = openMyGym(home);

        tile("Trainers");
        MyGymDetailsActivity trainers = AppHost.next(MyGymDetailsActivity.class);
        GridView grid = (GridView) trainers.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicks position 1 with id 1, which is the second trainer written by publishGym, t2.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // The trainer screen is only checked through its intent and never brought forward, so the
        // menu stays current for the next tile taps.
        Intent trainer = started();
        assertEquals(ExploreActivity.class.getName(), trainer.getComponent().getClassName());
        assertEquals("t2", trainer.getStringExtra("id"));
        assertEquals("trainer", trainer.getStringExtra("type"));

        tile("Classes & Timetable");
        PhotoActivity timeTable = AppHost.next(PhotoActivity.class);
        assertEquals("http://127.0.0.1:8089/CMS.GM/dist/img/timetable.jpg", timeTable.getIntent().getStringExtra("image"));

        tile("Suggestions");
        // Suggestions opens no activity. Instead the newest fragment on the menu must be a
        // MessageDialog.
        assertTrue(menu.getSupportFragmentManager().getFragments().get(menu.getSupportFragmentManager().getFragments().size() - 1) instanceof MessageDialog);
    }

    @Test
    public void myGymWithoutGymsShowsThePlaceholder() {
        HomeActivity home = home();
        AppHost.click(home, R.id.myGym);
        MyGymActivity myGym = AppHost.next(MyGymActivity.class);
        gotIt(myGym);
        // With no myGyms entries the placeholder is shown and the grid is hidden.
        assertEquals(View.VISIBLE, myGym.findViewById(R.id.placeHolderText).getVisibility());
        assertTrue(AppHost.screen(myGym).contains("You have not joined a gym yet."));
        assertEquals(View.GONE, myGym.findViewById(R.id.gridView).getVisibility());
    }

    @Test
    public void favouritesListFollowedPlacesAndTrainersButNotMembers() {
        HomeActivity home = home();
        Map<String, Object> place = snippet("p1", "Amman Fit Hub", "place");
        place.remove("type");
        AppHost.write("Places/p1", place);
        Map<String, Object> trainer = snippet("t1", "Sami Haddad", "trainer");
        trainer.remove("type");
        AppHost.write("Trainers/t1", trainer);
        Map<String, Object> following = new HashMap<>();
        following.put("p1", "place");
        following.put("t1", "trainer");
        // A followed entry of type "user" must not appear, so only p1 and t1 count toward the
        // expected 2.
        following.put("someone", "user");
        AppHost.write("Users/" + uid + "/following", following);

        AppHost.click(home, R.id.favourites);
        FavouritesActivity favourites = AppHost.next(FavouritesActivity.class);
        gotIt(favourites);

        GridView grid = (GridView) favourites.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // The grid order is not assumed. The position holding trainer t1 is found by the Snippet
        // id of item 0.
        int sami = "t1".equals(((dorledor.apptive.jo.Objects.Snippet) grid.getAdapter().getItem(0)).getId()) ? 0 : 1;
        grid.getAdapter().getView(sami, null, grid).findViewById(R.id.relativeLayout).performClick();
        Intent open = started();
        assertEquals(ExploreActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("t1", open.getStringExtra("id"));
        assertEquals("trainer", open.getStringExtra("type"));
    }

    @Test
    public void favouritesLeaveOutAPlaceThatWasDeleted() {
        HomeActivity home = home();
        Map<String, Object> trainer = snippet("t1", "Sami Haddad", "trainer");
        trainer.remove("type");
        AppHost.write("Trainers/t1", trainer);
        Map<String, Object> following = new HashMap<>();
        // p9 has no Places node. The list must still hold the trainer, and the progress bar must
        // be hidden, showing that loading finished despite the missing node.
        following.put("p9", "place");
        following.put("t1", "trainer");
        AppHost.write("Users/" + uid + "/following", following);

        AppHost.click(home, R.id.favourites);
        FavouritesActivity favourites = AppHost.next(FavouritesActivity.class);
        gotIt(favourites);

        GridView grid = (GridView) favourites.findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, favourites.findViewById(R.id.progressBar).getVisibility());
    }
    /** The picker's gallery: one image, its file path in the MediaStore DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Must be assigned before the app queries the provider, because query() reads its path.
         */
        static File image;

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider started.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the uri, projection and selection. It always returns one row whose DATA
            // column holds the temp file's absolute path, so any path lookup on the picked uri
            // finds that file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{image.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update below report 0
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Taps My Portfolio from Home, dismisses the intro and returns the portfolio screen.
     */
    static MyPortfolioActivity portfolio(HomeActivity home) {
        AppHost.click(home, R.id.myPortfolio);
        MyPortfolioActivity portfolio = AppHost.next(MyPortfolioActivity.class);
        gotIt(portfolio);
        return portfolio;
    }

    /** The options dialog (share / delete) the portfolio screen shows last. */
    static View options(FragmentActivity activity) {
        // The newest fragment is cast to OptionsDialog, so this must run right after a row's
        // options button is tapped and idled.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return ((OptionsDialog) fragments.get(fragments.size() - 1)).getView();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /**
     * Sharing goes through a chooser. The link is read from the send intent wrapped in its
     * EXTRA_INTENT, and started() consumes the chooser.
     */
    static String shared() {
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void myPhotosUploadsAPickedImageThenViewsSharesAndDeletesIt() throws Exception {
        HomeActivity home = home();
        // A three-byte temp file stands in as the picked image. The same bytes are compared after
        // upload.
        Gallery.image = File.createTempFile("gym", ".jpg");
        Gallery.image.deleteOnExit();
        Files.write(Gallery.image.toPath(), new byte[]{1, 2, 3});
        // Registers Gallery under the authority "test.gallery", so the content uri sent back below
        // resolves to it.
        Robolectric.buildContentProvider(Gallery.class).create("test.gallery");
        // The storage read permission is granted so the app can go straight to reading the picked
        // file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        AppHost.click(portfolio(home), R.id.photos);
        MyPhotosActivity photos = AppHost.next(MyPhotosActivity.class);
        AppHost.click(photos, R.id.floatingActionButton);
        ShadowActivity.IntentForResult pick = shadowOf(photos).getNextStartedActivityForResult();
        // Answers the picker launched by the add button with RESULT_OK and a content uri of the
        // registered gallery.
        shadowOf(photos).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/7")));
        AppHost.idle();

        // myPhotos is a list of links. The first link's path must name a file holding exactly the
        // picked bytes, which shows the image content was stored.
        List stored = (List) AppHost.read("Users/" + uid + "/myPhotos");
        String link = (String) stored.get(0);
        File file = new File(Uri.parse(link).getPath());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file.toPath()));

        GridView grid = (GridView) photos.findViewById(R.id.gridView);
        View row = grid.getAdapter().getView(0, null, grid);
        row.findViewById(R.id.imageView).performClick();
        Intent view = started();
        assertEquals(PhotosHolderActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("myPhotos", view.getStringExtra("type"));

        // Each tap on the row's button opens a fresh options dialog. options() always takes the
        // newest one.
        row.findViewById(R.id.button).performClick();
        AppHost.idle();
        options(photos).findViewById(R.id.share).performClick();
        assertEquals(link, shared());

        row.findViewById(R.id.button).performClick();
        AppHost.idle();
        options(photos).findViewById(R.id.delete).performClick();
        confirm();
        // Deleting the only photo leaves no myPhotos node, removes the stored file and shows the
        // empty-state image.
        assertNull(AppHost.read("Users/" + uid + "/myPhotos"));
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.imageView2).getVisibility());
    }

    @Test
    public void myVideosAddsALinkThenOpensSharesAndDeletesIt() {
        HomeActivity home = home();
        AppHost.click(portfolio(home), R.id.videos);
        MyVideosActivity videos = AppHost.next(MyVideosActivity.class);

        addVideo(videos, "https://www.youtube.com/watch?v=abc123");
        // The link is stored unchanged as the single item of a list.
        assertEquals(Arrays.asList("https://www.youtube.com/watch?v=abc123"), AppHost.read("Users/" + uid + "/myVideos"));

        GridView grid = (GridView) videos.findViewById(R.id.gridView);
        View row = grid.getAdapter().getView(0, null, grid);
        row.findViewById(R.id.imageView).performClick();
        Intent open = started();
        // Opening a video hands the link to the system as a VIEW intent with the link as its data.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.youtube.com/watch?v=abc123", open.getDataString());

        row.findViewById(R.id.button).performClick();
        AppHost.idle();
        options(videos).findViewById(R.id.share).performClick();
        assertEquals("https://www.youtube.com/watch?v=abc123", shared());

        row.findViewById(R.id.button).performClick();
        AppHost.idle();
        options(videos).findViewById(R.id.delete).performClick();
        confirm();
        // After the only video is deleted, no myVideos node remains.
        assertNull(AppHost.read("Users/" + uid + "/myVideos"));
    }

    /** Taps the add button and sends the link from the video dialog; returns the dialog. */
    static VideoDialog addVideo(MyVideosActivity videos, String link) {
        AppHost.click(videos, R.id.floatingActionButton);
        List<Fragment> fragments = videos.getSupportFragmentManager().getFragments();
        // The newest fragment is assumed to be the VideoDialog just opened by the add button.
        VideoDialog dialog = (VideoDialog) fragments.get(fragments.size() - 1);
        ((EditText) dialog.getView().findViewById(R.id.editText)).setText(link);
        dialog.getView().findViewById(R.id.button).performClick();
        AppHost.idle();
        // The dialog is returned so callers can check that it is still added after a rejected
        // link.
        return dialog;
    }

    @Test
    public void aVideoLinkMustBeGivenAndBeAWebLink() {
        HomeActivity home = home();
        AppHost.click(portfolio(home), R.id.videos);
        MyVideosActivity videos = AppHost.next(MyVideosActivity.class);

        // A link without a scheme is rejected with a toast, and the dialog stays open.
        VideoDialog dialog = addVideo(videos, "www.youtube.com/watch?v=abc123");
        assertEquals("Invalid link", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        ((EditText) dialog.getView().findViewById(R.id.editText)).setText("  ");
        dialog.getView().findViewById(R.id.button).performClick();
        assertEquals("Please fill the field", ShadowToast.getTextOfLatestToast());
        // Neither rejected input wrote anything.
        assertNull(AppHost.read("Users/" + uid + "/myVideos"));
    }

    @Test
    public void myNotesAddsANoteAndEditsItWithALink() {
        HomeActivity home = home();
        AppHost.click(portfolio(home), R.id.notes);
        MyNotesActivity notes = AppHost.next(MyNotesActivity.class);

        AppHost.click(notes, R.id.floatingActionButton);
        MyNoteActivity note = AppHost.next(MyNoteActivity.class);
        AppHost.type(note, R.id.title, "Leg day");
        AppHost.type(note, R.id.content, "5x5 squats");
        // The note's button opens a LinkDialog, which is the newest fragment of the note screen.
        AppHost.click(note, R.id.button);
        List<Fragment> fragments = note.getSupportFragmentManager().getFragments();
        LinkDialog link = (LinkDialog) fragments.get(fragments.size() - 1);
        ((EditText) link.getView().findViewById(R.id.editText)).setText("https://example.org/squats");
        link.getView().findViewById(R.id.button).performClick();
        AppHost.idle();
        // save is called directly with a null view, after the link dialog has been sent and idled.
        note.save(null);
        AppHost.idle();

        assertEquals("Your note has been saved", ShadowToast.getTextOfLatestToast());
        // Each note is stored as a map in a myNotes list, with keys title, note and link.
        Map saved = (Map) ((List) AppHost.read("Users/" + uid + "/myNotes")).get(0);
        assertEquals("Leg day", saved.get("title"));
        assertEquals("5x5 squats", saved.get("note"));
        assertEquals("https://example.org/squats", saved.get("link"));

        // The notes list behind the note screen already shows the saved title.
        ListView list = (ListView) notes.findViewById(R.id.listView);
        assertEquals("Leg day", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.linearLayout).performClick();
        Intent open = started();
        assertEquals(MyNoteActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the row opens MyNoteActivity with the whole Note passed as a serializable extra,
        // link included.
        assertEquals("https://example.org/squats", ((Note) open.getSerializableExtra("note")).getLink());
    }

    @Test
    public void aNoteNeedsATitleAndAText() {
        HomeActivity home = home();
        AppHost.click(portfolio(home), R.id.notes);
        MyNotesActivity notes = AppHost.next(MyNotesActivity.class);
        AppHost.click(notes, R.id.floatingActionButton);
        MyNoteActivity note = AppHost.next(MyNoteActivity.class);

        AppHost.type(note, R.id.content, "5x5 squats");
        // The title is checked before the text, so a missing title is reported even though text is
        // present.
        note.save(null);
        assertEquals("Please enter the title", ShadowToast.getTextOfLatestToast());
        AppHost.type(note, R.id.title, "Leg day");
        // Text of a single space counts as no note.
        AppHost.type(note, R.id.content, " ");
        note.save(null);
        assertEquals("Please enter your note", ShadowToast.getTextOfLatestToast());
        // Leaving with back after both failed saves must store nothing and leave the list empty.
        note.onBackPressed();
        AppHost.idle();
        assertNull(AppHost.read("Users/" + uid + "/myNotes"));
        assertEquals(0, ((ListView) notes.findViewById(R.id.listView)).getAdapter().getCount());
    }
    @Test
    public void myProfileOpensTheMembersOwnProfile() {
        HomeActivity home = home();
        AppHost.click(home, R.id.myProfile);
        ProfileActivity profile = AppHost.next(ProfileActivity.class);
        // One second of simulated time lets the profile load before its screen text is read.
        AppHost.pass(1000);
        // The profile is opened with the signed-in member's own uid as its id.
        assertEquals(uid, profile.getIntent().getStringExtra("id"));
        assertTrue(AppHost.screen(profile), AppHost.screen(profile).contains("Lina"));
    }

    @Test
    public void aGuestGetsTheGuestDialogInsteadOfGymFavouritesScheduleAndProfile() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The guest path creates no account and sets no uid.
        AppHost.click(signIn, R.id.guest);
        MainActivity main = AppHost.next(MainActivity.class);
        AppHost.pass(10000);
        AppHost.click(main, R.id.home);
        HomeActivity home = AppHost.next(HomeActivity.class);

        // Each of the four tiles must start no activity and show a GuestDialog on Home instead.
        for (int tile : new int[]{R.id.myGym, R.id.favourites, R.id.mySchedule, R.id.myProfile}) {
            AppHost.click(home, tile);
            assertNull(started());
            List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
            assertTrue(fragments.get(fragments.size() - 1) instanceof GuestDialog);
        }
        // Unlike the tiles above, the portfolio itself opens for a guest, with no intro dismissed
        // here. Its Photos button then launches nothing.
        AppHost.click(home, R.id.myPortfolio);
        AppHost.click(AppHost.next(MyPortfolioActivity.class), R.id.photos);
        assertNull(started());
    }
}
