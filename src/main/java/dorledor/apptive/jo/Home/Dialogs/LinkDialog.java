/*
 * Edits the link of the open note through the static MyNoteActivity.link view. The field starts
 * with the current link. Save checks it and writes it back only when it passes; otherwise the
 * dialog stays open and shows a message.
 */
package dorledor.apptive.jo.Home.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import dorledor.apptive.jo.Home.Activities.MyNoteActivity;
import dorledor.apptive.jo.R;

/**
 * Takes a web link for the note open in MyNoteActivity and puts it into MyNoteActivity.link. The
 * note keeps it only when the user saves there.
 */
public class LinkDialog extends DialogFragment {

    Button button;
    EditText editText;
    Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_link, container);
        dialog = getDialog();
        editText = view.findViewById(R.id.editText);
        button = view.findViewById(R.id.button);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        // Reads the static view directly, so MyNoteActivity must have set it before this dialog
        // opens.
        editText.setText(MyNoteActivity.link.getText());

        // Same checks as VideoDialog.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or spaces-only input is refused first.
                if (editText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Please fill the field", Toast.LENGTH_SHORT).show();
                } else if (!editText.getText().toString().contains("http")) {
                    Toast.makeText(getActivity(), "Invalid link", Toast.LENGTH_SHORT).show();
                } else {
                    // Only here is the link written back, trimmed, and the dialog closed.
                    MyNoteActivity.link.setText(editText.getText().toString().trim());
                    dismiss();
                }
            }
        });
        return view;
    }
}
