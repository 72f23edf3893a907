/*
 * Edits one text field of the signed-in user's profile, named by the "type" argument and
 * pre-filled from the "text" argument. A non-blank value is trimmed, written with
 * Firebase.editText, and then the user is fetched again. A blank value only shows a prompt and
 * keeps the dialog open.
 */
package dorledor.apptive.jo.Profile.Dialogs;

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

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class TextEditDialog extends DialogFragment {

    EditText editText;
    Button button;

    Dialog dialog;
    Firebase firebase;

    String type, text;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_text_edit, container);
        firebase = Firebase.getInstance();
        type = getArguments().getString("type");
        text = getArguments().getString("text");
        dialog = getDialog();
        editText = (EditText) view.findViewById(R.id.editText);
        button = (Button) view.findViewById(R.id.button);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);
        editText.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editText.getText().toString().trim().isEmpty()){
                    Toast.makeText(getActivity(),"Please fill the field",Toast.LENGTH_SHORT).show();
                }else{
                    // Logged as Edit_Status whatever the type is.
                    Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Edit_Status);
                    firebase.editText(type,editText.getText().toString().trim());
                    // For "Status" the user fetch gets null as its second argument; any other type
                    // is passed on as given. type must be non-null here.
                    if(type.equals("Status")){
                        type = null;
                    }
                    firebase.getUser(Utility.getUser(getActivity()).getId(),type);
                    getDialog().dismiss();
                }
            }
        });
        return view;
    }
}
