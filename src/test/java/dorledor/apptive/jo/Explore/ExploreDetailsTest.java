/*
 * Robolectric tests of the Explore details screen, run against data written through AppHost. seed
 * resets the store and writes one gym place, its two index copies, a feature catalogue, a deal, an
 * event and a user profile, then signs the user out. details then signs that user in through
 * SignInActivity, walks to the Explore list and taps the first row. bind and section rebuild a
 * section of the details recycler the way its adapter would show it, so tests can read its texts
 * or click its views. Each test then checks both the screen and the store paths its actions write.
 */
package dorledor.apptive.jo.Explore;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.google.android.gms.maps.SupportMapFragment;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import androidx.test.platform.app.InstrumentationRegistry;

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
import java.util.Map;

import dorledor.apptive.jo.AppHost;
import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Explore.Activities.ExploreListActivity;
import dorledor.apptive.jo.Explore.Activities.ProviderVeneals;
import dorledor.apptive.jo.Explore.Activities.ReviewsActivity;
import dorledor.apptive.jo.Explore.Adapters.TrainerAdapter;
import dorledor.apptive.jo.Explore.Dialogs.BranchesDialog;
import dorledor.apptive.jo.Explore.Fragments.PostsFragment;
import dorledor.apptive.jo.Profile.Dialogs.MessageDialog;
import dorledor.apptive.jo.Utilities.Activities.MediaActivity;
import dorledor.apptive.jo.Utilities.Activities.PhotosHolderActivity;
import dorledor.apptive.jo.Utilities.Dialogs.ToastDialog;
import dorledor.apptive.jo.Explore.Adapters.PlaceAdapter;
import dorledor.apptive.jo.Explore.Dialogs.RatingDialog;
import dorledor.apptive.jo.Explore.Dialogs.ReviewDialog;
import dorledor.apptive.jo.Explore.Fragments.DetailsFragment;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Main.Activities.SignInActivity;
import dorledor.apptive.jo.R;

import static dorledor.apptive.jo.Explore.ExploreJobsTest.dialog;
import static dorledor.apptive.jo.Explore.ExploreJobsTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A place's or trainer's details opened from the Explore list, with every section, and what a
 * signed-in user does there: like, follow, join My Gym, rate, review, message, share.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreDetailsTest {

    /**
     * Prefix of every seeded image URL. Intent extras are asserted as IMG plus a file name, so
     * changing it moves the data and the expected values together.
     */
    static final String IMG = "http://127.0.0.1:8089/CMS.GM/dist/img/";
    /**
     * Id of the account made or signed into by seed; every per-user store path the tests read is
     * built from it.
     */
    String uid;

    /**
     * The store is reset before anything is written, so the writes below are the starting data of
     * each test; tests that need more write it after seed and before calling details.
     */
    @Before
    public void seed() throws Exception {
        AppHost.reset();
        // Two categories. Fitness has two pages, Providers at index 0 and Trainers at index 1,
        // each with a Gym entry; details(page) picks a page by this index.
        AppHost.write("Screens/Explore", Arrays.asList(map("name", "Near Me"), map("name", "Fitness", "pages", Arrays.asList(
                map("name", "Providers", "list", Arrays.asList(map("name", "Gym"))),
                map("name", "Trainers", "list", Arrays.asList(map("name", "Gym")))))));
        Map<String, Object> location = map("name", "Amman", "latitude", 31.95, "longitude", 35.91);
        // Summary copy of the place, written under both Search/Explore/p1 and Places
        // IDs/Fitness/Gym/p1. The rating and review tests read rating, reviews and price back from
        // these copies, starting from 4, 1 and 3, which match the single seeded review and rating.
        Map<String, Object> search = map("id", "p1", "name", "Iron Gym", "logo", IMG + "place-11-logo.jpg",
                "type", "place", "location", location, "rating", 4f, "reviews", 1, "price", 3f);
        // Full place record; each key feeds one details section. The u9 review (rating 4) and
        // rating (price 3) are the baseline that later averages are traced from.
        Map<String, Object> place = map("id", "p1", "name", "Iron Gym", "logo", IMG + "place-11-logo.jpg",
                "cover", IMG + "place-11-cover.jpg", "about", "Free weights and cardio", "mainType", "Fitness", "subType", "Gym",
                "enable", true, "location", location, "address", "Rainbow Street",
                "types", Arrays.asList(map("mainType", "Fitness", "subTypes", Arrays.asList("Gym"))),
                "photos", Arrays.asList(IMG + "place-11-p1.jpg", IMG + "place-11-p2.jpg", IMG + "place-12-logo.jpg"),
                "videos", Arrays.asList("https://video.example/v1.mp4"),
                "features", Arrays.asList("Parking"), "featureImage1", IMG + "place-11-f1.jpg",
                "contacts", map("phone", "+962700000000", "facebook", "AmmanFitHub"), "openingHours", "6am - 11pm",
                "branches", Arrays.asList(map("name", "Abdoun", "latitude", 31.94, "longitude", 35.88)),
                "timeTable", IMG + "place-12-cover.jpg", "deals", Arrays.asList("d1"), "events", Arrays.asList("e1"),
                "trainers", Arrays.asList(map("id", "t1", "name", "Sami Coach", "logo", IMG + "trainer-21-logo.jpg")),
                "reviews", map("u9", map("id", "u9", "name", "Lina", "date", "01/05/2026 - 10:00", "rating", 4f, "details", "Clean and friendly")),
                "ratings", map("u9", map("id", "u9", "facility", 4f, "price", 3f, "staff", 5f, "cleanness", 4f)));
        AppHost.write("Places/p1", place);
        AppHost.write("Search/Explore/p1", search);
        AppHost.write("Places IDs/Fitness/Gym/p1", search);
        // Feature catalogue keyed by name; the place stores only the name "Parking", so the
        // features row gets its text from here.
        AppHost.write("Data/Features", Arrays.asList(map("name", "Parking", "image", IMG + "feature-parking.png")));
        Map<String, Object> provider = map("id", "p1", "name", "Iron Gym", "logo", IMG + "place-11-logo.jpg", "type", "place");
        // The deal and the event carry the ids d1 and e1 that the place lists, with a provider
        // summary pointing back to p1.
        AppHost.write("Deals/d1", map("id", "d1", "name", "Summer Pass", "image", IMG + "deal-gym.jpg", "date", "01/06/2026", "provider", provider));
        AppHost.write("Search/Events/e1", map("id", "e1", "name", "Open Day", "image", IMG + "event-41.jpg", "date", "02/06/2026", "provider", provider));

        // idle lets the account creation finish before the current user is checked.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("rana@mail.example", "secret1");
        AppHost.idle();
        if (FirebaseAuth.getInstance().getCurrentUser() == null) // made by an earlier test
            FirebaseAuth.getInstance().signInWithEmailAndPassword("rana@mail.example", "secret1");
        // After this idle a current user exists, either the new account or the signed-in one, so
        // getUid below has a user to read.
        AppHost.idle();
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Profile the review test reads back as the review's author name.
        AppHost.write("Users/" + uid, map("id", uid, "name", "Rana", "email", "rana@mail.example", "type", "email"));
        // Signed out so that details() reaches the screen through the sign-in screen with this
        // email and password.
        FirebaseAuth.getInstance().signOut();
    }

    /** Signs in by email, then Explore, Fitness, Providers, Gym, and taps the first place. */
    static ExploreActivity details() {
        return details(0);
    }

    /** The same on the given page of the category (0 Providers, 1 Trainers). */
    static ExploreActivity details(int page) {
        // setup() takes the sign-in screen through create, start and resume before fields are
        // typed into it.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AppHost.type(signIn, R.id.email, "rana@mail.example");
        AppHost.type(signIn, R.id.password, "secret1");
        AppHost.click(signIn, R.id.signIn);
        // ExploreJobsTest.list goes from the main screen reached after sign-in to the list for the
        // given Fitness page.
        ExploreListActivity list = ExploreJobsTest.list(AppHost.next(MainActivity.class), page);
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // Row 0 is the only item seeded on either page: p1 on Providers, and t1 on Trainers when a
        // test writes it. Its relativeLayout is the view that takes the tap.
        bind(recycler, 0).findViewById(R.id.relativeLayout).performClick();
        ExploreActivity details = AppHost.next(ExploreActivity.class);
        // Gives the details screen time to load before callers read DetailsFragment.recyclerView
        // or ExploreActivity's static views.
        AppHost.pass(1000);
        return details;
    }

    /** The item at a position as the list shows it: its holder made and bound by the adapter. */
    static View bind(RecyclerView recycler, int position) {
        // A new holder is made and bound on each call, so the result doesn't depend on which rows
        // the recycler has laid out. getItemViewType comes first because each section can use a
        // different layout.
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A section of the place's details, bound as the details list shows it. */
    static View section(String name) {
        // Only for place details, since the adapter is cast to PlaceAdapter; trainer tests use
        // TrainerAdapter directly. A name the adapter doesn't list gives a negative position, and
        // the assertion fails naming the section.
        int position = ((PlaceAdapter) DetailsFragment.recyclerView.getAdapter()).getItemPosition(name);
        assertTrue(name + " is shown", position >= 0);
        return bind(DetailsFragment.recyclerView, position);
    }

    /**
     * Depth-first walk that joins the text of every TextView in the subtree, one per line, so
     * contains() checks search the whole bound section.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void placeDetailsShowEverySection() {
        // Each section call asserts that the name has a position, so the loop fails on the first
        // missing section.
        details();
        assertEquals("Iron Gym", ExploreActivity.name.getText().toString());
        assertTrue(texts(section("About")).contains("Free weights and cardio"));
        for (String name : Arrays.asList("Photos", "Videos", "Features", "Feature Image 1", "Contacts", "Location",
                "Ratings", "Reviews", "Time Table", "Trainers", "Deals", "Events"))
            section(name);
        assertTrue(texts(section("Reviews")).contains("Clean and friendly"));
        ListView features = section("Features").findViewById(R.id.listView);
        // getView with a null convertView builds the first features row from scratch.
        assertTrue(texts(features.getAdapter().getView(0, null, features)).contains("Parking"));
        section("Videos").findViewById(R.id.imageView1).performClick();
        // Tapping the video starts an activity whose data is the video URL itself.
        assertEquals("https://video.example/v1.mp4", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        section("Time Table").findViewById(R.id.imageView).performClick();
        Intent timeTable = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The time table opens with its image URL passed as the "image" extra.
        assertEquals(IMG + "place-12-cover.jpg", timeTable.getStringExtra("image"));
    }

    @Test
    public void likeAndFollowToggleTheUserAndThePlace() {
        // Like is a toggle: the first click writes mirrored entries on the user and the place and
        // sets the counter to 1; the second click removes them.
        ExploreActivity details = details();
        AppHost.click(details, R.id.like);
        assertEquals("place", AppHost.read("Users/" + uid + "/likes/p1"));
        assertEquals("user", AppHost.read("Places/p1/likes/" + uid));
        assertEquals("1", ExploreActivity.likes.getText().toString());
        AppHost.click(details, R.id.likes);
        // Tapping the counter opens a member list of type "likes" whose map is keyed by user id.
        Intent members = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("likes", members.getStringExtra("type"));
        assertTrue(((Map) members.getSerializableExtra("members")).containsKey(uid));
        AppHost.click(details, R.id.like);
        // The whole likes node reads null once its only entry is removed, and the counter drops
        // back to 0.
        assertNull(AppHost.read("Places/p1/likes"));
        assertEquals("0", ExploreActivity.likes.getText().toString());

        // Follow writes the same mirrored pair under following and followers.
        AppHost.click(details, R.id.follow);
        assertEquals("place", AppHost.read("Users/" + uid + "/following/p1"));
        assertEquals("user", AppHost.read("Places/p1/followers/" + uid));
        assertEquals("1", ExploreActivity.followers.getText().toString());
    }

    @Test
    public void joinsMyGymButNotAFourth() {
        // The first join shows the confirmation dialog and writes empty-string markers on both
        // sides; the second click on join clears them, leaving myGyms null.
        ExploreActivity details = details();
        AppHost.click(details, R.id.join);
        assertEquals("A join request has been sent", toastDialogText(details));
        assertEquals("", AppHost.read("Users/" + uid + "/myGyms/p1"));
        assertEquals("", AppHost.read("Places/p1/users/" + uid));
        AppHost.click(details, R.id.join);
        assertNull(AppHost.read("Users/" + uid + "/myGyms"));
    }

    @Test
    public void aFourthGymIsRefused() {
        // Three gyms already joined is the limit; the refusal writes nothing under the place.
        AppHost.write("Users/" + uid + "/myGyms", map("g1", "", "g2", "", "g3", ""));
        ExploreActivity details = details();
        AppHost.click(details, R.id.join);
        assertEquals("You can't join in more than 3 Gyms", toastDialogText(details));
        assertNull(AppHost.read("Places/p1/users"));
    }

    static String toastDialogText(ExploreActivity details) {
        // ExploreJobsTest.dialog finds the shown dialog of the given class on this screen; its
        // textView holds the message.
        return ((TextView) dialog(details, ToastDialog.class).getView().findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void ratesEditsAndDeletesTheRating() {
        ExploreActivity details = details();
        section("Ratings").findViewById(R.id.button).performClick();
        // The dialog has four bars; setting only the first three leaves the fourth at 0, which is
        // refused with a toast and writes nothing.
        RatingDialog rating = dialog(details, RatingDialog.class);
        View view = rating.getView();
        for (int bar : new int[]{R.id.ratingBar1, R.id.ratingBar2, R.id.ratingBar3})
            ((RatingBar) view.findViewById(bar)).setRating(5);
        view.findViewById(R.id.submit).performClick();
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.read("Places/p1/ratings/" + uid));

        ((RatingBar) view.findViewById(R.id.ratingBar4)).setRating(4);
        view.findViewById(R.id.submit).performClick();
        AppHost.idle();
        // idle lets the submit's writes land before they are read.
        assertEquals(5.0, ((Number) ((Map) AppHost.read("Places/p1/ratings/" + uid)).get("staff")).doubleValue(), 0);
        // Both index copies hold the average price over all ratings. With u9's price 3 and this
        // user's 5 the average is (3 + 5) / 2 = 4, so the price comes from ratingBar2.
        assertEquals(4.0, ((Number) AppHost.read("Search/Explore/p1/price")).doubleValue(), 0);
        assertEquals(4.0, ((Number) AppHost.read("Places IDs/Fitness/Gym/p1/price")).doubleValue(), 0);

        section("Ratings").findViewById(R.id.button).performClick();
        view = dialog(details, RatingDialog.class).getView();
        // Reopening the dialog fills the bars from the saved rating.
        assertEquals(5f, ((RatingBar) view.findViewById(R.id.ratingBar2)).getRating(), 0);
        ((RatingBar) view.findViewById(R.id.ratingBar2)).setRating(1);
        view.findViewById(R.id.submit).performClick();
        AppHost.idle();
        // Lowering ratingBar2 to 1 gives (3 + 1) / 2 = 2.
        assertEquals(2.0, ((Number) AppHost.read("Search/Explore/p1/price")).doubleValue(), 0);

        section("Ratings").findViewById(R.id.button).performClick();
        dialog(details, RatingDialog.class).getView().findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertNull(AppHost.read("Places/p1/ratings/" + uid));
        // With only u9 left the price falls back to 3.
        assertEquals(3.0, ((Number) AppHost.read("Search/Explore/p1/price")).doubleValue(), 0);
    }

    @Test
    public void reviewsEditsAndDeletesTheReview() {
        // Submitting needs both a rating and text: rating without text and text without rating
        // each show their own toast and write nothing.
        ExploreActivity details = details();
        section("Reviews").findViewById(R.id.button).performClick();
        View view = dialog(details, ReviewDialog.class).getView();
        ((RatingBar) view.findViewById(R.id.ratingBar)).setRating(5);
        view.findViewById(R.id.submit).performClick();
        assertEquals("Please Add a Review", ShadowToast.getTextOfLatestToast());
        ((RatingBar) view.findViewById(R.id.ratingBar)).setRating(0);
        ((EditText) view.findViewById(R.id.editText)).setText("Great coaches");
        view.findViewById(R.id.submit).performClick();
        assertEquals("Please Add a Rating", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.read("Places/p1/reviews/" + uid));

        ((RatingBar) view.findViewById(R.id.ratingBar)).setRating(5);
        view.findViewById(R.id.submit).performClick();
        AppHost.idle();
        Map review = (Map) AppHost.read("Places/p1/reviews/" + uid);
        assertEquals("Great coaches", review.get("details"));
        assertEquals("Rana", review.get("name"));
        // Overall rating is the average of the review ratings: (4 + 5) / 2 = 4.5. The review count
        // goes from 1 to 2 in the index copy, and the author name comes from the Users profile.
        assertEquals(4.5, ((Number) AppHost.read("Places/p1/rating")).doubleValue(), 0);
        assertEquals(2L, ((Number) AppHost.read("Search/Explore/p1/reviews")).longValue());
        assertEquals(4.5, ((Number) AppHost.read("Places IDs/Fitness/Gym/p1/rating")).doubleValue(), 0);
        assertTrue(texts(section("Reviews")).contains("Great coaches"));

        section("Reviews").findViewById(R.id.button).performClick();
        view = dialog(details, ReviewDialog.class).getView();
        // Reopening the dialog fills the text box from the saved review, and submitting again
        // replaces details in place.
        assertEquals("Great coaches", ((EditText) view.findViewById(R.id.editText)).getText().toString());
        ((EditText) view.findViewById(R.id.editText)).setText("Great coaches, busy evenings");
        view.findViewById(R.id.submit).performClick();
        AppHost.idle();
        assertEquals("Great coaches, busy evenings", AppHost.read("Places/p1/reviews/" + uid + "/details"));

        section("Reviews").findViewById(R.id.button).performClick();
        dialog(details, ReviewDialog.class).getView().findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertNull(AppHost.read("Places/p1/reviews/" + uid));
        // After delete only u9's rating of 4 is left, so the index copy falls back to 4.
        assertEquals(4.0, ((Number) AppHost.read("Search/Explore/p1/rating")).doubleValue(), 0);
    }

    @Test
    public void messagesAndSharesThePlace() {
        ExploreActivity details = details();
        AppHost.click(details, R.id.sendMessage);
        // The message dialog's button stores the text under Places/p1/emails/uid. String.valueOf
        // makes the check hold whether a string or a map is stored there.
        View view = dialog(details, MessageDialog.class).getView();
        ((EditText) view.findViewById(R.id.editText)).setText("Do you have day passes?");
        view.findViewById(R.id.button).performClick();
        AppHost.idle();
        assertTrue(String.valueOf(AppHost.read("Places/p1/emails/" + uid)).contains("Do you have day passes?"));

        AppHost.click(details, R.id.share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Share starts a chooser; the wrapped intent's EXTRA_TEXT has to carry the place id.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("p1"));
    }

    @Test
    public void opensTheDealsEventsPhotosAndTrainers() {
        ExploreActivity details = details();
        // The Deals and Events rows each open ProviderVeneals listing the records seeded under
        // Deals/d1 and Search/Events/e1.
        section("Deals").findViewById(R.id.linearLayout).performClick();
        ProviderVeneals deals = AppHost.next(ProviderVeneals.class);
        assertTrue(AppHost.screen(deals).contains("Summer Pass"));
        section("Events").findViewById(R.id.linearLayout).performClick();
        ProviderVeneals events = AppHost.next(ProviderVeneals.class);
        assertTrue(AppHost.screen(events).contains("Open Day"));

        View photos = section("Photos");
        // Tapping imageView4 opens the photo viewer at position 1; tapping the section's textView
        // opens MediaActivity with content "photos".
        photos.findViewById(R.id.imageView4).performClick();
        PhotosHolderActivity gallery = AppHost.next(PhotosHolderActivity.class);
        assertEquals(1, gallery.getIntent().getIntExtra("position", -1));
        photos.findViewById(R.id.textView).performClick();
        MediaActivity media = AppHost.next(MediaActivity.class);
        assertEquals("photos", media.getIntent().getStringExtra("content"));

        Gallery trainers = section("Trainers").findViewById(R.id.gallery);
        // Item 0 of the trainers gallery is t1; it starts a details screen with id t1 and type
        // "trainer".
        trainers.performItemClick(null, 0, 0);
        Intent trainer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("t1", trainer.getStringExtra("id"));
        assertEquals("trainer", trainer.getStringExtra("type"));
    }

    @Test
    public void tappingAPlacePhotoTileInTheGridRemovesNothing() {
        details();
        section("Photos").findViewById(R.id.textView).performClick();
        MediaActivity media = AppHost.next(MediaActivity.class);
        android.widget.GridView grid = media.findViewById(R.id.gridView);
        // Tapping a tile in the grid of place photos must neither shrink the three seeded photos
        // nor write anything under the user's photos.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.relativeLayout).performClick();
        AppHost.idle();
        assertEquals(3, grid.getAdapter().getCount());
        assertNull(AppHost.read("Users/" + uid + "/photos"));
    }

    @Test
    public void opensContactsLocationBranchesMoreReviewsAndPosts() {
        ExploreActivity details = details();
        section("Contacts").findViewById(R.id.phone).performClick();
        // The phone row starts ACTION_DIAL with a tel: URI of the stored number.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+962700000000", dial.getDataString());

        View location = section("Location");
        // The Location section is bound and the looper idled before the map fragment is looked up
        // by R.id.fragment.
        AppHost.idle();
        ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.fragment)).getMap().performMapClick(null);
        // A map click opens a maps URL built from the latitude, longitude and place name.
        assertEquals("http://maps.google.com/maps?q=loc:31.95,35.91 (Iron Gym)",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        location.findViewById(R.id.branches).performClick();
        ((ListView) dialog(details, BranchesDialog.class).getView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().startsWith("http://maps.google.com/maps?q=loc:31.94,35.88"));

        section("Reviews").findViewById(R.id.moreReviews).performClick();
        assertTrue(AppHost.screen(AppHost.next(ReviewsActivity.class)).contains("Clean and friendly"));

        // Polls up to 20 times, 500 each, until the posts adapter is set, then expects two posts.
        for (int i = 0; i < 20 && PostsFragment.recyclerView.getAdapter() == null; i++)
            AppHost.pass(500); // the Graph stand-in answers on background tasks
        assertEquals(2, PostsFragment.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void backFromATrainerOpenedHereSharesAndLikesThePlace() {
        // Trainer record for the screen that is opened from the place's trainers gallery.
        AppHost.write("Trainers/t1", map("id", "t1", "name", "Sami Coach", "logo", IMG + "trainer-21-logo.jpg",
                "cover", IMG + "trainer-21-cover.jpg", "mainType", "Fitness", "subType", "Gym", "enable", true,
                "location", map("name", "Amman", "latitude", 31.952, "longitude", 35.912)));
        ExploreActivity details = details();
        ((Gallery) section("Trainers").findViewById(R.id.gallery)).performItemClick(null, 0, 0);
        // The trainer screen is built from the intent the gallery tap started, so there are two
        // ExploreActivity instances, and ExploreActivity keeps views in static fields. Share and
        // like on the resumed place must still act on p1.
        ActivityController<ExploreActivity> trainer = Robolectric.buildActivity(ExploreActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppHost.pass(1000);
        // Back, as the system runs it: the trainer pauses, the place resumes, the trainer goes.
        trainer.pause();
        // The place is resumed between the trainer's pause and its stop and destroy, in the order
        // the comment above describes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(details);
        trainer.stop().destroy();

        AppHost.click(details, R.id.share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("p1"));
        AppHost.click(details, R.id.like);
        assertEquals("user", AppHost.read("Places/p1/likes/" + uid));
    }

    @Test
    public void trainerDetailsListTheTrainersPlaces() {
        // Trainer data: both index copies are written, and features are stored as full
        // name-and-image maps.
        Map<String, Object> location = map("name", "Amman", "latitude", 31.952, "longitude", 35.912);
        Map<String, Object> search = map("id", "t1", "name", "Sami Coach", "logo", IMG + "trainer-21-logo.jpg",
                "type", "trainer", "location", location, "rating", 3f, "reviews", 0, "price", 0f);
        AppHost.write("Trainers/t1", map("id", "t1", "name", "Sami Coach", "logo", IMG + "trainer-21-logo.jpg",
                "cover", IMG + "trainer-21-cover.jpg", "about", "Strength coach", "mainType", "Fitness", "subType", "Gym",
                "enable", true, "location", location, "gender", "Male", "experience", "5 years",
                "types", Arrays.asList(map("mainType", "Fitness", "subTypes", Arrays.asList("Gym"))),
                "places", Arrays.asList(map("id", "p1", "name", "Iron Gym", "logo", IMG + "place-11-logo.jpg")),
                "features", Arrays.asList(map("name", "Parking", "image", IMG + "feature-parking.png"))));
        AppHost.write("Search/Explore/t1", search);
        AppHost.write("Trainers IDs/Fitness/Gym/t1", search);
        // Page 1 is Trainers, so row 0 opens t1 and DetailsFragment's adapter is a TrainerAdapter.
        ExploreActivity details = details(1);
        assertEquals("Sami Coach", ExploreActivity.name.getText().toString());
        TrainerAdapter adapter = (TrainerAdapter) DetailsFragment.recyclerView.getAdapter();
        assertTrue(texts(bind(DetailsFragment.recyclerView, adapter.getItemPosition("About"))).contains("Strength coach"));
        ListView features = (ListView) bind(DetailsFragment.recyclerView, adapter.getItemPosition("Features")).findViewById(R.id.listView);
        assertTrue(texts(features.getAdapter().getView(0, null, features)).contains("Parking"));
        View places = bind(DetailsFragment.recyclerView, adapter.getItemPosition("Places"));
        ((Gallery) places.findViewById(R.id.gallery)).performItemClick(null, 0, 0);
        Intent place = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("p1", place.getStringExtra("id"));
        assertEquals("place", place.getStringExtra("type"));
    }

    @Test
    public void featuresAsTheCmsImportStoresThemShowByName() {
        // Features stored as full maps instead of names must still show their name.
        AppHost.write("Places/p1/features", Arrays.asList(map("name", "Parking", "image", IMG + "feature-parking.png")));
        details();
        ListView features = (ListView) section("Features").findViewById(R.id.listView);
        assertTrue(texts(features.getAdapter().getView(0, null, features)).contains("Parking"));
    }

    @Test
    public void placeWithAnAddressButNoLocationShowsTheAddressWithoutAMap() {
        // Writing null removes the location; the address still shows while mapLayout is GONE.
        AppHost.write("Places/p1/location", null);
        details();
        View location = section("Location");
        assertTrue(texts(location).contains("Rainbow Street"));
        assertEquals(View.GONE, location.findViewById(R.id.mapLayout).getVisibility());
    }

    @Test
    public void placeWithOpeningHoursButNoContactsShowsTheHours() {
        // With contacts removed the opening hours still show, and phoneLayout is GONE.
        AppHost.write("Places/p1/contacts", null);
        details();
        View contacts = section("Contacts");
        assertTrue(texts(contacts).contains("6am - 11pm"));
        assertEquals(View.GONE, contacts.findViewById(R.id.phoneLayout).getVisibility());
    }

    @Test
    public void trainerRatingsShowEachAverageUnderItsLabel() {
        Map<String, Object> location = map("name", "Amman", "latitude", 31.952, "longitude", 35.912);
        Map<String, Object> search = map("id", "t1", "name", "Sami Coach", "logo", IMG + "trainer-21-logo.jpg",
                "type", "trainer", "location", location, "rating", 3f, "reviews", 1, "price", 0f);
        // With one rating each average equals its value: price 2 under the "Price" label in
        // ratingBar1, and friendly 5 in ratingBar2.
        AppHost.write("Trainers/t1", map("id", "t1", "name", "Sami Coach", "mainType", "Fitness", "subType", "Gym", "enable", true,
                "location", location, "ratings", map("u9", map("id", "u9", "price", 2f, "friendly", 5f, "professionalism", 4f, "motivation", 3f))));
        AppHost.write("Trainers IDs/Fitness/Gym/t1", search);
        details(1);
        TrainerAdapter adapter = (TrainerAdapter) DetailsFragment.recyclerView.getAdapter();
        View ratings = bind(DetailsFragment.recyclerView, adapter.getItemPosition("Ratings"));
        assertEquals("Price", ((TextView) ratings.findViewById(R.id.textView1)).getText().toString());
        assertEquals(2f, ((RatingBar) ratings.findViewById(R.id.ratingBar1)).getRating(), 0);
        assertEquals(5f, ((RatingBar) ratings.findViewById(R.id.ratingBar2)).getRating(), 0);
    }
}
