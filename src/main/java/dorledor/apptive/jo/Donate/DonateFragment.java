/*
 * Logs a screen view when its view is created and wires two buttons. "Donate" calls
 * PlayBilling.purchase for the "donate" item and shows a toast from the response code that comes
 * back in the listener. "I Need A Sponsor" logs its own analytics event and then shows
 * SponsorDialog.
 */
package dorledor.apptive.jo.Donate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Settings.Dialogs.SponsorDialog;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import standin.billing.PlayBilling;

/**
 * Drawer page "Donate": "Donate" buys the donation item through in-app billing, and "I Need A
 * Sponsor" opens SponsorDialog to apply for sponsorship.
 */
public class DonateFragment extends Fragment {

    Button donate, sponsor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_donate, container, false);

        // The screen is counted on every view creation, so returning to the page logs it again.
        Utility.Analytics(getActivity(), Utility.Screens.Donate_Screen);

        donate = (Button) view.findViewById(R.id.donate);
        sponsor = (Button) view.findViewById(R.id.sponsor);

        donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "donate" is the product id passed to the billing call. The result comes back
                // later in onPurchaseFinished, not as a return value.
                PlayBilling.purchase("donate", new PlayBilling.PurchaseListener() {
                    @Override
                    public void onPurchaseFinished(int responseCode, String sku) {
                        // Only RESULT_OK counts as a completed donation. Every other response code
                        // gets the short failure toast.
                        if (responseCode == PlayBilling.RESULT_OK)
                            Toast.makeText(getActivity(), "Thank you for your donation", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(getActivity(), "The donation was not completed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        sponsor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sponsor taps log an action event. Donate taps log nothing here.
                Utility.Analytics(getActivity(), Utility.Categories.Donate, Utility.Actions.I_Need_A_Sponsor);
                new SponsorDialog().show(getActivity().getSupportFragmentManager(), "");
            }
        });
        return view;
    }
}
