/*
 * Shows a two-button contact dialog. Each button logs an analytics event under the Settings
 * category, passes the job to another app through an intent, and then closes the dialog. The
 * message path builds an ACTION_SEND intent to the support address, puts the user's name in the
 * subject and shows it through a chooser. The call path builds an ACTION_DIAL intent whose tel:
 * URI comes from a string resource.
 */
package dorledor.apptive.jo.Settings.Dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;

/**
 * Two ways to reach the team: "Message Us" opens an email like the other support rows of
 * SettingsFragment, and "Call Us" opens the dialer with the number filled in.
 */
public class ContactUsDialog extends DialogFragment {

    Dialog dialog;
    Button message, call;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_contact_us, container);
        dialog = getDialog();
        message = (Button) view.findViewById(R.id.message);
        call = (Button) view.findViewById(R.id.call);

        // requestWindowFeature only takes effect before the dialog's content is set, and
        // onCreateView runs before that. Moving this call later would leave the title bar in
        // place.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.Analytics(getActivity(), Utility.Categories.Settings, Utility.Actions.Message_Us);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"customersupport@mail.example"});
                // getUser must return a user here, because its name is read without a check. The
                // subject becomes "<name> -  Contact Us", with the two spaces kept as written.
                intent.putExtra(Intent.EXTRA_SUBJECT, Utility.getUser(getActivity()).getName() + " -  Contact Us");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(intent, "Send email..."));
                // Dismissing right after startActivity means this dialog is gone when the user
                // comes back from the mail app.
                dismiss();
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.Analytics(getActivity(), Utility.Categories.Settings, Utility.Actions.Call_Us);

                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills the number into the dialer, and the user still has to
                // press call. It needs no call permission.
                intent.setData(Uri.parse("tel:" + getString(R.string.contact_us_phone)));
                startActivity(intent);
                dismiss();
            }
        });
        return view;
    }
}
