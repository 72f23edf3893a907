/*
 * Shows a dialog for editing the contact details of the record that PlaceActivity or
 * TrainerActivity holds in its static field, chosen by the "activity" argument. The fields are
 * filled from that record's current Contacts. The button checks the email, builds a new Contacts
 * from all eight fields, stores it back on the same static record and then dismisses. Nothing is
 * written if the dialog is closed any other way.
 */
package dorledor.apptive.jo.Admin;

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
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

/** DialogFragment class to attach all of the contact information either of place or trainer  */
public class ContactsDialog extends DialogFragment {

    /** Contacts object */
    Contacts contacts;

    /** activity string to decide which activity is calling this DialogFragment */
    String activity;

    /** EditText views to set the contacts information either for place or trainer */
    EditText email;
    EditText phone;
    EditText facebook;
    EditText google;
    EditText twitter;
    EditText instagram;
    EditText snapchat;
    EditText youtube;

    /** Button for attach and close this DialogFragment */
    Button button;

    /** Dialog object */
    Dialog dialog;

    /** Instance of the Firebase object */
    Firebase firebase;

    /**
     * Needs the "activity" argument and a non-null PlaceActivity.place or TrainerActivity.trainer
     * before it runs; any value other than "place" edits the trainer.
     */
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

        // Requesting no title has to happen before the dialog's content is set, which
        // DialogFragment does after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        /** To identify which activity is calling this DialogFragment */
        activity = getArguments().getString("activity");

        /** Setting values if there is already contacts is available for this place or trainer */
        if(activity.equals("place")){
            contacts = PlaceActivity.place.getContacts();
        }else{
            contacts = TrainerActivity.trainer.getContacts();
        }

        // When Utility reports the record's Contacts as empty or missing, a blank one is used so
        // the getters below can be read.
        if(Utility.isEmptyOrNull(contacts)){
            contacts = new Contacts();
        }

        // Fields with an empty or null value are left as inflated rather than being set.
        if(!Utility.isEmptyOrNull(contacts.getEmail())){
            email.setText(contacts.getEmail());
        }
        if(!Utility.isEmptyOrNull(contacts.getPhone())){
            phone.setText(contacts.getPhone());
        }
        if(!Utility.isEmptyOrNull(contacts.getFacebook())){
            facebook.setText(contacts.getFacebook());
        }
        if(!Utility.isEmptyOrNull(contacts.getGoogle())){
            google.setText(contacts.getGoogle());
        }
        if(!Utility.isEmptyOrNull(contacts.getTwitter())){
            twitter.setText(contacts.getTwitter());
        }
        if(!Utility.isEmptyOrNull(contacts.getInstagram())){
            instagram.setText(contacts.getInstagram());
        }
        if(!Utility.isEmptyOrNull(contacts.getSnapchat())){
            snapchat.setText(contacts.getSnapchat());
        }
        if(!Utility.isEmptyOrNull(contacts.getYoutube())){
            youtube.setText(contacts.getYoutube());
        }

        // Pressing done on the last field acts like the button; returning false leaves the event
        // unconsumed, so the editor still does its default handling.
        youtube.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    button.performClick();
                }
                return false;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!(email.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+") || email.getText().toString().trim().isEmpty())){
                    Toast.makeText(getActivity(), "Wrong email address" , Toast.LENGTH_SHORT).show();
                }else {
                    // A fresh Contacts replaces the old one instead of editing it; every field is
                    // saved trimmed, so a cleared field is stored as an empty string rather than
                    // keeping its earlier value.
                    contacts = new Contacts();
                    contacts.setEmail(email.getText().toString().trim());
                    contacts.setPhone(phone.getText().toString().trim());
                    contacts.setFacebook(facebook.getText().toString().trim());
                    contacts.setGoogle(google.getText().toString().trim());
                    contacts.setTwitter(twitter.getText().toString().trim());
                    contacts.setInstagram(instagram.getText().toString().trim());
                    contacts.setSnapchat(snapchat.getText().toString().trim());
                    contacts.setYoutube(youtube.getText().toString().trim());

                    if(activity.equals("place")){
                        PlaceActivity.place.setContacts(contacts);
                    }else{
                        TrainerActivity.trainer.setContacts(contacts);
                    }

                    getDialog().dismiss();
                }
            }
        });
        return view;
    }

}
