/*
 * Lists the offers of the place held in ExploreActivity.place through OffersAdapter, under an
 * "Offers" title.
 */
package dorledor.apptive.jo.Explore.Activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import dorledor.apptive.jo.Explore.Adapters.OffersAdapter;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class OffersActivity extends RootActivity {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);

        listView = findViewById(R.id.listView);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.textView)).setText("Offers");

        // ExploreActivity.place is static and must already hold the place when this screen opens.
        listView.setAdapter(new OffersAdapter(this, ExploreActivity.place.getOffers()));
    }
}
