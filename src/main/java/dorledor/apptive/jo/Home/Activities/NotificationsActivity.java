/*
 * Sets up the notifications screen's toolbar, title and icon, and binds a list, a progress bar and
 * a no-notifications image. It points Firebase.context at itself on creation and again on every
 * resume. Nothing in this class fills the list or toggles the progress bar or image.
 * noNotifications is public static, so other classes can reach it, and each onCreate overwrites
 * it. Unlike the other screens, it logs no analytics screen view.
 */
package dorledor.apptive.jo.Home.Activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class NotificationsActivity extends RootActivity {

    ListView listView;
    ProgressBar progressBar;
    ImageView imageView;
    TextView textView;
    public static ImageView noNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        Firebase.context = this;

        textView = findViewById(R.id.textView);
        imageView = findViewById(R.id.imageView);
        listView = findViewById(R.id.listView);
        noNotifications = findViewById(R.id.noNotifications);
        progressBar = findViewById(R.id.progressBar);

        textView.setText("Notifications");
        imageView.setBackgroundResource(R.drawable.icon_notifications);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores Firebase.context after another activity, such as MyScheduleActivity or
        // MyVideosActivity, has replaced it.
        Firebase.context = this;
    }
}
