package dorledor.apptive.jo;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Main.Activities.SignInActivity;
import dorledor.apptive.jo.Utilities.Activities.FavouriteListActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: plays the host, starts the app from its launcher and prints what the
 * screen shows. With -Dstart="guest", "signin EMAIL PASSWORD" or "signup NAME EMAIL PASSWORD" it signs
 * in as a user would and prints the main menu and the drawer. Not named *Test: the plain test run
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The database lives in target/db.json across starts; the first start copies the
        // content an admin would have published (data/db.json) into it.
        File database = new File(System.getProperty("firebase.database.file", "target/db.json"));
        if (!database.exists()) {
            Files.copy(new File("data/db.json").toPath(), database.toPath());
        }
        System.setProperty("firebase.database.file", database.getPath());
        AppHost.reset();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AppHost.idle();
        System.out.println("== Sign-in screen\n" + AppHost.screen(signIn));

        String[] args = System.getProperty("start", "").trim().split("\\s+");
        if (args[0].equals("guest")) {
            AppHost.click(signIn, R.id.guest);
        } else if (args[0].equals("signin") && args.length == 3) {
            AppHost.type(signIn, R.id.email, args[1]);
            AppHost.type(signIn, R.id.password, args[2]);
            AppHost.click(signIn, R.id.signIn);
        } else if (args[0].equals("signup") && args.length == 4) {
            AppHost.type(signIn, R.id.name, args[1]);
            AppHost.type(signIn, R.id.email, args[2]);
            AppHost.type(signIn, R.id.password, args[3]);
            AppHost.click(signIn, R.id.signUp);
            if (ShadowToast.getLatestToast() == null) {
                FavouriteListActivity favourites = AppHost.next(FavouriteListActivity.class);
                System.out.println("== Favourites pick\n" + AppHost.screen(favourites));
                AppHost.pickFavourites(favourites, 0);
                favourites.save(null);
                AppHost.idle();
            }
        } else {
            return;
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== Message: " + ShadowToast.getTextOfLatestToast());
        }
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            return;
        }
        MainActivity main = AppHost.next(MainActivity.class);
        AppHost.pass(10000);
        System.out.println("== Main menu\n" + AppHost.screen(main));
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START, false);
        AppHost.idle();
        System.out.println("== Drawer\n" + AppHost.screen(main));
    }
}
