/*
 * Shows one section of the selected gym, chosen by the "title" extra and built from the place held
 * in ExploreActivity.place. onCreate sets the header from the "title" and "icon" extras, then
 * picks what to show: a posts feed for News & Events, a trainers grid for Trainers, and the
 * noResult image otherwise, including Classes & Timetable and Notifications. The progress bar is
 * static, so code outside this class can reach it while the feed loads.
 */
package dorledor.apptive.jo.Home.Activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Explore.Adapters.TrainersAdapter;
import dorledor.apptive.jo.Explore.Fragments.PostsFragment;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class MyGymDetailsActivity extends RootActivity {

    TextView textView;
    ImageView imageView, noResult;
    FrameLayout frameLayout;
    GridView gridView;
    String title;
    /**
     * Public static. It is made visible only for the News & Events feed, and other code reaches it
     * through the class.
     */
    public static ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gym_details);

        Utility.setupToolbar(MyGymDetailsActivity.this, (Toolbar) findViewById(R.id.toolbar));

        textView = (TextView) findViewById(R.id.textView);
        imageView = (ImageView) findViewById(R.id.imageView);
        noResult = (ImageView) findViewById(R.id.noResult);
        gridView = (GridView) findViewById(R.id.gridView);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // A "title" extra is required, because the comparisons below call equals on it.
        title = getIntent().getStringExtra("title");
        textView.setText(title);

        // An icon of 0, the default when the extra is missing, clears the background instead of
        // setting one.
        imageView.setBackgroundResource(getIntent().getIntExtra("icon", 0));

        // "News & Events" shows content only when the place has contacts with a Facebook entry,
        // and "Trainers" only when the place has trainers. Every other case shows noResult.
        if (title.equals("News & Events")) {
            // Contacts are checked first and && short-circuits, so getFacebook runs only when the
            // contacts pass the check.
            if (!Utility.isEmptyOrNull(ExploreActivity.place.getContacts()) && !Utility.isEmptyOrNull(ExploreActivity.place.getContacts().getFacebook())) {
                progressBar.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.VISIBLE);
                PostsFragment fragment = new PostsFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The fragment goes into frameLayout, which was made visible just above. commit is
                // asynchronous, so the fragment attaches after onCreate returns.
                fragmentTransaction.replace(R.id.frameLayout, fragment);
                fragmentTransaction.commit();
                // The feed request is started here with this activity and the label "my gym", not
                // by the fragment itself.
                new PostsFragment.GetFeeds(MyGymDetailsActivity.this, "my gym").execute();
            } else
                noResult.setVisibility(View.VISIBLE);
        } else if (title.equals("Classes & Timetable")) {

            noResult.setVisibility(View.VISIBLE);

        } else if (title.equals("Notifications")) {
            noResult.setVisibility(View.VISIBLE);
        } else if (title.equals("Trainers") && !Utility.isEmptyOrNull(ExploreActivity.place.getTrainers())) {
            // The grid lists the place's trainers in their stored order, as
            // TrainerItemClickListener expects.
            gridView.setAdapter(new TrainersAdapter(MyGymDetailsActivity.this, ExploreActivity.place.getTrainers()));
            // The listener gets this activity so it can start the next screen from it.
            gridView.setOnItemClickListener(new TrainerItemClickListener(MyGymDetailsActivity.this));
        } else
            noResult.setVisibility(View.VISIBLE);
    }
}
