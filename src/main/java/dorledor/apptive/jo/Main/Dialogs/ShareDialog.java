/*
 * Builds a title-less prompt from the dialog_share layout, wires its two buttons and returns the
 * view for the fragment to show. On the share path it builds a plain-text send intent with a store
 * link made from the running package name. It passes that intent to the system chooser, then sets
 * the shared flag through the app's SharedPreferences wrapper, then closes, the same order
 * RateDialog uses for its rate flag.
 */
package dorledor.apptive.jo.Main.Dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;

/**
 * Asks the user to share the app. "sure" opens the same share chooser as the drawer's share row
 * and remembers that the user shared, so MainActivity stops asking; "later" only closes it.
 */
public class ShareDialog extends DialogFragment {

    Button later, sure;
    Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container);
        dialog = getDialog();
        later = view.findViewById(R.id.later);
        sure = view.findViewById(R.id.sure);

        // Done here because a dialog window takes this feature only before its content is set, and
        // DialogFragment sets the content after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "Download AppTive \n" + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                startActivity(Intent.createChooser(share, "Share Via..."));
                // The flag is saved as soon as the chooser starts, so it is set even when the user
                // backs out of the chooser without sharing.
                SharedPreferences.getInstance(getActivity()).setShare(true);
                dismiss();
            }
        });

        return view;
    }
}
