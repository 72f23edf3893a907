/*
 * Robolectric tests that build SignInActivity on data written through AppHost and check where each
 * sign-in path leads. A guest tap reaches MainActivity and stores a guest user. An email sign-up
 * passes through FavouriteListActivity before MainActivity and stores the picked favourites. A
 * wrong password shows the auth error toast and starts no activity. The setup resets AppHost and
 * seeds a sponsor before the screen is built, so every test starts from the same data.
 */
package dorledor.apptive.jo.Main;

import android.widget.Button;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import dorledor.apptive.jo.AppHost;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Main.Activities.SignInActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.FavouriteListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starting the app from its launcher: guest sign-in, email sign-up through the favourites pick,
 * and a refused sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    SignInActivity signIn;

    @Before
    public void start() throws Exception {
        // Runs before the seed writes below, so they land on the reset data rather than being
        // cleared by it.
        AppHost.reset();
        Map<String, String> sponsor = new HashMap<>();
        sponsor.put("image", "http://127.0.0.1:8089/CMS.GM/dist/img/sponsor-1.jpg");
        sponsor.put("link", "http://127.0.0.1:8089/news/news/sports");
        // The one-entry sponsor list is written before the activity is built, so it is already
        // stored when setup runs the screen.
        AppHost.write("Sponsors/Splash", Arrays.asList(sponsor));
        signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    @Test
    public void guestSignInOpensTheMainMenu() {
        AppHost.click(signIn, R.id.guest);

        MainActivity main = AppHost.next(MainActivity.class);
        // The main menu's text is checked only after AppHost.pass(10000), so whatever the menu
        // fills in after it opens is on screen.
        AppHost.pass(10000);
        assertEquals("Home", ((Button) main.findViewById(R.id.home)).getText().toString());
        assertTrue(AppHost.screen(main).contains("Sport Events"));
        assertEquals("guest", ((Map) AppHost.read("Users/guest")).get("type"));
    }

    @Test
    public void emailSignUpCreatesTheUserAndOpensTheMainMenu() {
        Map<String, Object> fitness = new HashMap<>();
        fitness.put("name", "Fitness");
        fitness.put("list", Arrays.asList("Cardio"));
        // The favourites screen offers a single Fitness group holding Cardio, so picking index 0
        // below is expected to store the list [Cardio].
        AppHost.write("Screens/Favourites", Arrays.asList(fitness));

        AppHost.type(signIn, R.id.name, "Rana");
        AppHost.type(signIn, R.id.email, "rana@mail.example");
        AppHost.type(signIn, R.id.password, "secret1");
        AppHost.click(signIn, R.id.signUp);

        FavouriteListActivity favourites = AppHost.next(FavouriteListActivity.class);
        AppHost.pickFavourites(favourites, 0);
        favourites.save(null);
        AppHost.idle();

        MainActivity main = AppHost.next(MainActivity.class);
        // The new account's id comes from FirebaseAuth after sign-up, so the user record is looked
        // up under that uid rather than under a fixed key.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map user = (Map) AppHost.read("Users/" + uid);
        assertEquals("Rana", user.get("name"));
        assertEquals(Arrays.asList("Cardio"), user.get("favourites"));
        AppHost.pass(10000);
        assertTrue(AppHost.screen(main).contains("Explore"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("omar@mail.example", "right1");
        FirebaseAuth.getInstance().signOut();
        AppHost.idle();

        AppHost.type(signIn, R.id.email, "omar@mail.example");
        AppHost.type(signIn, R.id.password, "wrong1");
        AppHost.click(signIn, R.id.signIn);

        // The toast text is the auth layer's message for a wrong password, and the screen must not
        // have started a next activity.
        assertEquals("The password is invalid or the user does not have a password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
