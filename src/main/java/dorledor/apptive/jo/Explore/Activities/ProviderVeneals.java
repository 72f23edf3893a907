/*
 * Shows either deals or events for a provider: the "type" extra picks the title, and
 * Firebase.getProviderVeneals(type) loads the content. The recycler view and progress bar are
 * static, which lets the loader reach them.
 */
package dorledor.apptive.jo.Explore.Activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class ProviderVeneals extends RootActivity {
    TextView textView;
    Firebase firebase;
    String type;
    public static RecyclerView recyclerView;
    public static ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_veneals);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        // Points the shared Firebase.context at this screen before the load starts; onResume sets
        // it again after other screens change it.
        Firebase.context = this;
        firebase = Firebase.getInstance();
        type = getIntent().getStringExtra("type");

        textView = findViewById(R.id.textView);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);

        // Any type other than "deals" is titled "Events". A missing extra would throw here.
        if (type.equals("deals")) {
            textView.setText("Deals");
        } else {
            textView.setText("Events");
        }

        firebase.getProviderVeneals(type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = ProviderVeneals.this;
    }
}
