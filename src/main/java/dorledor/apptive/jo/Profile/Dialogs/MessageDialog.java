/*
 * Composes and sends a message to the recipient described by the "type", "id", "name" and "image"
 * arguments. Opening the dialog logs an analytics event. Sending builds a Message from the
 * signed-in user's id, the trimmed text and the current date, and hands it to Firebase.sendEmail.
 * When MessagesActivity has raised its static flag, the message is also added to that screen's
 * open conversation.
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

import dorledor.apptive.jo.Email.Activities.MessagesActivity;
import dorledor.apptive.jo.Objects.Message;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class MessageDialog extends DialogFragment {

    EditText editText;
    Button button;

    Dialog dialog;
    Firebase firebase;


    /**
     * Copied from the arguments in onCreateView and passed unchanged to sendEmail.
     */
    String type, id, name, image;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container);
        firebase = Firebase.getInstance();
        type = getArguments().getString("type");
        id = getArguments().getString("id");
        name = getArguments().getString("name");
        image = getArguments().getString("image");
        // type must be present. The value "user" logs under the Profile category, and any other
        // value logs under Explore.
        if (type.equals("user")) {
            Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Send_Message);

        } else {
            Utility.Analytics(getActivity(), Utility.Categories.Explore, Utility.Actions.Send_Message);

        }
        dialog = getDialog();
        editText = (EditText) view.findViewById(R.id.editText);
        button = (Button) view.findViewById(R.id.button);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text counts as empty; it keeps the dialog open and shows a
                // prompt.
                if (editText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter your message", Toast.LENGTH_SHORT).show();
                } else {
                    Message message = new Message();
                    message.setId(Utility.getUser(getActivity()).getId());
                    message.setMessage(editText.getText().toString().trim());
                    message.setDate(Utility.getDate());
                    firebase.sendEmail(type, id, name, image, message);
                    // The message is inserted at index 0, so it comes first in MessagesActivity's
                    // list. Clearing the flag means that only the first send after
                    // MessagesActivity sets it updates that list.
                    if (MessagesActivity.flag) {
                        ArrayList<Message> messages = MessagesActivity.email.getMessages();
                        messages.add(0, message);
                        MessagesActivity.email.setMessages(messages);
                        MessagesActivity.messagesAdapter.notifyDataSetChanged();
                        MessagesActivity.flag = false;
                    }
                    getDialog().dismiss();
                }
            }
        });
        return view;
    }
}
