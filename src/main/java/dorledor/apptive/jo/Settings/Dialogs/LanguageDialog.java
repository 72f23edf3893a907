/*
 * Shows a title-less language picker with English preselected; its button closes the dialog.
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
import android.widget.RadioButton;

import dorledor.apptive.jo.R;

public class LanguageDialog extends DialogFragment {

    RadioButton arabic, english;
    Button button;
    Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_language, container);

        arabic = (RadioButton) view.findViewById(R.id.arabic);
        english = (RadioButton) view.findViewById(R.id.english);
        button = (Button) view.findViewById(R.id.button);

        dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        // Each time the view is created, English is checked, whatever was chosen before.
        english.setChecked(true);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only dismisses the dialog; nothing here reads which radio button is
                // checked.
                dismiss();
            }
        });

        return view;
    }
}
