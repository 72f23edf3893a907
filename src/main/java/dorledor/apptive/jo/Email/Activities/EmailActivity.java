/*
 * Shows the signed-in user's message threads, which Firebase.getEmails loads into the RecyclerView
 * while using the progress bar and imageView2. Firebase.context is pointed at this activity on
 * create and on every resume, so the Firebase helper works against whichever instance is in front.
 * imageView2 is a static field so that code outside this activity can reach it, and it is cleared
 * on destroy.
 */
package dorledor.apptive.jo.Email.Activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class EmailActivity extends RootActivity {

    RecyclerView recyclerView;
    ImageView imageView;
    TextView textView;
    public static ImageView imageView2;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        Utility.Analytics(this, Utility.Screens.Profile_Messages_Screen);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        // Set before getEmails, so the fetch started below already uses this activity as its
        // context.
        Firebase.context = this;

        recyclerView = findViewById(R.id.recyclerView);
        imageView = findViewById(R.id.imageView);
        textView = findViewById(R.id.textView);
        imageView2 = findViewById(R.id.imageView2);
        progressBar = findViewById(R.id.progressBar);

        textView.setText("Messages");
        imageView.setBackgroundResource(R.drawable.icon_email_white);

        Firebase.getInstance().getEmails(recyclerView, imageView2, progressBar);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again here because another screen may have taken over Firebase.context while this
        // one was in the background.
        Firebase.context = this;
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still holds this instance's view. A newer EmailActivity
        // may already have stored its own view there, and that view must be kept.
        if (imageView2 == findViewById(R.id.imageView2)) {
            imageView2 = null;
        }
        super.onDestroy();
    }
}
