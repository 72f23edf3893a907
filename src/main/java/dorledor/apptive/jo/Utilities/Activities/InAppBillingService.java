/*
 * Starts a purchase of the fixed product id "pay" as soon as the activity is created, and keeps
 * the spinner showing until the billing listener reports back. The listener hides the spinner and
 * writes a success line or a failure line, depending on whether the response code equals
 * RESULT_OK.
 */
package dorledor.apptive.jo.Utilities.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.R;

import standin.billing.PlayBilling;

/**
 * Admin "Pay": starts an in-app purchase when it opens and shows how it ended.
 */
public class InAppBillingService extends RootActivity {

    ProgressBar progressBar;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing_service);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textView = (TextView) findViewById(R.id.textView);

        // This runs in onCreate, so every time the activity is recreated it starts the purchase
        // again.
        PlayBilling.purchase("pay", new PlayBilling.PurchaseListener() {
            @Override
            public void onPurchaseFinished(int responseCode, String sku) {
                progressBar.setVisibility(View.GONE);
                if (responseCode == PlayBilling.RESULT_OK)
                    textView.setText("The payment is complete");
                else
                    textView.setText("The payment was not completed");
            }
        });
    }
}
