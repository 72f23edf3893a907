/*
 * Builds the reviews list once in onCreate, with a ReviewAdapter over the reviews of the static
 * ExploreActivity.place or ExploreActivity.trainer. Firebase.context is set on create and again on
 * resume.
 */
package dorledor.apptive.jo.Explore.Activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import dorledor.apptive.jo.Explore.Adapters.ReviewAdapter;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

/**
 * All reviews of the place or trainer open in ExploreActivity. It is started without extras and
 * reads ExploreActivity.type with the matching static place or trainer.
 */
public class ReviewsActivity extends RootActivity {

    TextView textView;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        Firebase.context = this;

        textView = findViewById(R.id.textView);
        listView = findViewById(R.id.listView);

        textView.setText("Reviews");

        // ExploreActivity.type must be non-null. Any value other than "place" reads the trainer,
        // so the trainer must be set in that case.
        if (ExploreActivity.type.equals("place"))
            listView.setAdapter(new ReviewAdapter(this, ExploreActivity.place.getReviews()));
        else
            listView.setAdapter(new ReviewAdapter(this, ExploreActivity.trainer.getReviews()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on resume so that Firebase calls use this screen after returning from another
        // activity.
        Firebase.context = this;
    }
}
