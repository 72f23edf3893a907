/*
 * Edits the open profile's contact details: an email, a phone number and six social accounts. The
 * fields are pre-filled from ProfileActivity.user's contacts, which must be non-null when the
 * dialog opens. Saving can be triggered by the button or by the Done key on the last field. It
 * validates only the email, then writes a new Contacts object through Firebase and fetches the
 * signed-in user again.
 */
package dorledor.apptive.jo.Profile.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import dorledor.apptive.jo.Objects.Contacts;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class ContactsDialog extends DialogFragment {

    EditText email;
    EditText phone;
    EditText facebook;
    EditText google;
    EditText twitter;
    EditText instagram;
    EditText snapchat;
    EditText youtube;
    Button button;

    Dialog dialog;
    Firebase firebase;

    /**
     * Holds the loaded contacts at first, and is replaced by a new object built from the fields on
     * each valid save.
     */
    Contacts contacts;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_contacts, container);
        firebase = Firebase.getInstance();
        dialog = getDialog();
        email = (EditText) view.findViewById(R.id.email);
        phone = (EditText) view.findViewById(R.id.phone);
        facebook = (EditText) view.findViewById(R.id.facebook);
        google = (EditText) view.findViewById(R.id.google);
        twitter = (EditText) view.findViewById(R.id.twitter);
        instagram = (EditText) view.findViewById(R.id.instagram);
        snapchat = (EditText) view.findViewById(R.id.snapchat);
        youtube = (EditText) view.findViewById(R.id.youtube);
        button = (Button) view.findViewById(R.id.button);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);
        contacts = ProfileActivity.user.getContacts();
        // Values for which Utility.isEmptyOrNull is true are skipped, so the field keeps whatever
        // the layout gives it.
        if (!Utility.isEmptyOrNull(contacts.getEmail())) {
            email.setText(contacts.getEmail());
        }
        if (!Utility.isEmptyOrNull(contacts.getPhone())) {
            phone.setText(contacts.getPhone());
        }
        if (!Utility.isEmptyOrNull(contacts.getFacebook())) {
            facebook.setText(contacts.getFacebook());
        }
        if (!Utility.isEmptyOrNull(contacts.getGoogle())) {
            google.setText(contacts.getGoogle());
        }
        if (!Utility.isEmptyOrNull(contacts.getTwitter())) {
            twitter.setText(contacts.getTwitter());
        }
        if (!Utility.isEmptyOrNull(contacts.getInstagram())) {
            instagram.setText(contacts.getInstagram());
        }
        if (!Utility.isEmptyOrNull(contacts.getSnapchat())) {
            snapchat.setText(contacts.getSnapchat());
        }
        if (!Utility.isEmptyOrNull(contacts.getYoutube())) {
            youtube.setText(contacts.getYoutube());
        }
        // Done on the last field runs the same save as the button. Returning false lets the editor
        // also apply its default handling of the action.
        youtube.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    button.performClick();
                }
                return false;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!email.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+") && !email.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Wrong email address", Toast.LENGTH_SHORT).show();
                } else {
                    // Every field is copied after trimming, so a cleared field is saved as an
                    // empty string and does not keep its old value.
                    contacts = new Contacts();
                    contacts.setEmail(email.getText().toString().trim());
                    contacts.setPhone(phone.getText().toString().trim());
                    contacts.setFacebook(facebook.getText().toString().trim());
                    contacts.setGoogle(google.getText().toString().trim());
                    contacts.setTwitter(twitter.getText().toString().trim());
                    contacts.setInstagram(instagram.getText().toString().trim());
                    contacts.setSnapchat(snapchat.getText().toString().trim());
                    contacts.setYoutube(youtube.getText().toString().trim());
                    firebase.editContacts(contacts);
                    // The fetch of the signed-in user passes "Contacts" as its second argument.
                    firebase.getUser(Utility.getUser(getActivity()).getId(), "Contacts");
                    getDialog().dismiss();
                }
            }
        });
        return view;
    }
}
