/*
 * Shows one fixed text in a title-less dialog, chosen by the "type" argument: a notice about
 * making the profile public, the terms of use, or the privacy policy. The button closes it.
 */
package dorledor.apptive.jo.Settings.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import dorledor.apptive.jo.R;

public class TextDialog extends DialogFragment {

    TextView textView;
    Button button;
    Dialog dialog;

    String type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_text, container);

        // The caller must set an arguments Bundle, because getArguments() returns null without one
        // and this line would throw; a missing "type" key only gives null.
        type = getArguments().getString("type");

        dialog = getDialog();
        textView = (TextView) view.findViewById(R.id.textView);
        button = (Button) view.findViewById(R.id.button);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        // A null or unknown type matches no branch, so the text view keeps whatever text the
        // layout gives it.
        if (type != null && type.equals("showProfile")) {
            textView.setText("By changing your settings to public, any body will be able to see your photos and videos.\nYou will no longer need to approve followers.");
        } else if (type != null && type.equals("terms")) {
            textView.setText(R.string.terms_of_use);
        } else if (type != null && type.equals("privacy")) {
            textView.setText(R.string.privacy_policy);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
