/*
 * Opens the Deals screen: it sets the title and icon, points the shared Firebase context at itself
 * and asks Firebase to load the deals screen, passing the progress bar. Its lists and several
 * views are public static, so code outside the class can fill them without an instance. On each
 * visit until "Got it" is tapped, an intro overlay fades in after half a second. The tap stores
 * the "deals" intro flag so later visits skip the overlay.
 */
package dorledor.apptive.jo.Deals.Activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorledor.apptive.jo.Objects.List2;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class DealsActivity extends RootActivity {
    ImageView imageView;
    TextView textView;
    public static GridView listView;
    public static ListView listView1;
    public static ArrayList<List2> lists;
    public static Context context;
    public static RelativeLayout relativeLayout;
    public static ProgressBar progressBar;
    LinearLayout introLayout;
    Button gotIt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deals);
        Utility.Analytics(this, Utility.Screens.Deals_Screen);
        Utility.setupToolbar(this, (Toolbar)findViewById(R.id.toolbar));
        // Firebase.context is a single shared static, so it is set here and again in onResume to
        // take it back after another activity, such as DealsListActivity, has set it.
        Firebase.context = this;
        context = this;

        relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
        textView = (TextView)findViewById(R.id.textView);
        imageView = (ImageView)findViewById(R.id.imageView);
        listView = (GridView)findViewById(R.id.listView);
        listView1 = (ListView)findViewById(R.id.listView1);
        introLayout = (LinearLayout)findViewById(R.id.introLayout);
        gotIt = (Button)findViewById(R.id.gotIt);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        SharedPreferences sharedPreferences = new SharedPreferences(this);
        // The flag is read once per creation; the gotIt listener is attached only when the intro
        // is due, so the button has no handler otherwise.
        if(!sharedPreferences.getIntro("deals")){
            // The 500 ms delay lets the screen appear first, and the overlay then fades in over
            // it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    introLayout.startAnimation(AnimationUtils.loadAnimation(DealsActivity.this, R.anim.fade_in));
                    introLayout.setVisibility(View.VISIBLE);
                }
            }, 500);
            gotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is saved under "deals", the same key read in onCreate.
                    SharedPreferences sharedPreferences = new SharedPreferences(DealsActivity.this);
                    sharedPreferences.setIntro("deals");
                    introLayout.startAnimation(AnimationUtils.loadAnimation(DealsActivity.this, R.anim.fade_out));
                    introLayout.setVisibility(View.GONE);
                }
            });
        }

        textView.setText("Deals");
        imageView.setBackgroundResource(R.drawable.icon_deal_offers_white);
        Firebase.getInstance().getDealsScreen(progressBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = this;
    }
}
