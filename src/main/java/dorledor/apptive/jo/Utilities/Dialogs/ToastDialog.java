/*
 * A plain message dialog. It inflates a layout with a text view and a button, removes the title
 * bar, applies the shared dialog background, fills the text from the "text" argument and closes
 * when the button is pressed.
 */
package dorledor.apptive.jo.Utilities.Dialogs;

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

/**
 * Shows the "text" argument with an OK button that closes it.
 */
public class ToastDialog extends DialogFragment {

    TextView textView;
    Button button;
    Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_text, container);

        dialog = getDialog();
        textView = (TextView) view.findViewById(R.id.textView);
        button = (Button) view.findViewById(R.id.button);

        // Requested in onCreateView because window features can only be requested before the
        // dialog's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        // getArguments must not be null, so callers set a Bundle before calling show. A missing
        // "text" key gives null, which shows an empty text.
        textView.setText(getArguments().getString("text"));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
