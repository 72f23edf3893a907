package dorledor.apptive.jo.Main.Dialogs;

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
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;

/**
 * Asks for a rating. "sure" opens the app's store page and remembers that the user rated, so
 * MainActivity stops asking; "later" only closes it.
 */
public class RateDialog extends DialogFragment {

    Button later, sure;
    Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rate, container);
        dialog = getDialog();
        later = view.findViewById(R.id.later);
        sure = view.findViewById(R.id.sure);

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
                // As the Settings "Rate" row does: the flag is saved once the store page opens.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                SharedPreferences.getInstance(getActivity()).setRate(true);
                dismiss();
            }
        });

        return view;
    }
}
