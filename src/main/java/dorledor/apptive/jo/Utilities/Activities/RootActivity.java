package dorledor.apptive.jo.Utilities.Activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities. Subclasses use only what AppCompatActivity gives them
 * (support toolbar, support fragment manager), and each sets Firebase.context itself.
 */
public class RootActivity extends AppCompatActivity {
}
