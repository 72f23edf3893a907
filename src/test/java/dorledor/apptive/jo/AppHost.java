package dorledor.apptive.jo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import com.google.gson.Gson;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dorledor.apptive.jo.Utilities.Activities.FavouriteListActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import standin.web.WebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the app's host for the tests and the start class: starts the stand-in web server, empties
 * the database stand-in, signs the sign-in stand-in out and clears the app's own singletons (one
 * Robolectric sandbox keeps static fields from one test to the next), lets the main looper and the
 * stand-ins' background work run, follows the activities the app starts, and reads the screen.
 */
public final class AppHost {

    private AppHost() {
    }

    public static void reset() throws java.io.IOException {
        WebServer.start();
        FirebaseDatabase.reset();
        FirebaseAuth.getInstance().signOut();
        Firebase.instance = null;
        Firebase.context = null;
        Firebase.user = null;
        SharedPreferences.instance = null;
    }

    /** Publishes the content the app ships (data/db.json), as the first start copies it. */
    public static void shipped() throws java.io.IOException {
        Map<String, Object> nodes = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("data/db.json")), StandardCharsets.UTF_8), Map.class);
        for (Map.Entry<String, Object> node : nodes.entrySet()) {
            write(node.getKey(), node.getValue());
        }
    }

    /** Runs what is due on the main looper, giving background work (network, timers) time to post. */
    public static void idle() {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper's clock (timers, animations, delayed posts). */
    public static void pass(long millis) {
        for (long done = 0; done < millis; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return;
            }
        }
        idle();
    }

    /** Starts, as the system would, the next activity the app asked for, which must be of the given class. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** The database node at a slash-separated path, as the app would read it (plain maps, lists, values). */
    public static Object read(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    /** Writes a node as the admin screens publish content, before a test runs a job on it. */
    public static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        idle();
    }

    /** Ticks the given sports of the first category of the favourites pick, as the user does in the expanded list. */
    public static void pickFavourites(FavouriteListActivity favourites, int... sports) {
        ExpandableListView list = (ExpandableListView) favourites.findViewById(R.id.expandableListView);
        list.expandGroup(0);
        idle();
        for (int sport : sports) {
            ((CheckBox) list.getExpandableListAdapter().getChildView(0, sport, false, null, list).findViewById(R.id.checkBox)).setChecked(true);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The texts the screen shows: every shown text view, button and field (its text or hint). */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                out.append('[').append(view.getClass().getSimpleName()).append("] ").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
