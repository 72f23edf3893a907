/*
 * Changes the signed-in user's email in a title-less dialog. The button runs three local checks in
 * order: the typed old email must equal the stored one, the new email must match its confirmation,
 * and it must pass Utility.checkEmail. The user then re-authenticates with the stored email and
 * the typed password, and only after that does the code ask Firebase Auth to update the email.
 * When that succeeds, the app writes the new address into the shared SettingsFragment.user and its
 * contacts, saves it to preferences, syncs Firebase, and closes the dialog.
 */
package dorledor.apptive.jo.Settings.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import dorledor.apptive.jo.Objects.Contacts;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Settings.Fragments.SettingsFragment;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class ChangeEmailDialog extends DialogFragment {

    Dialog dialog;
    EditText oldEmail, newEmail, confirmNewEmail, password;
    Firebase firebase;
    Button button;
    ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_change_email, container);

        // Every click reuses this shared Firebase helper to sync the user record after a
        // successful change.
        firebase = Firebase.getInstance();

        dialog = getDialog();
        oldEmail = (EditText) view.findViewById(R.id.oldEmail);
        newEmail = (EditText) view.findViewById(R.id.newEmail);
        confirmNewEmail = (EditText) view.findViewById(R.id.confirmNewEmail);
        password = (EditText) view.findViewById(R.id.password);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        button = (Button) view.findViewById(R.id.button);

        // A window feature must be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns, so this is in time.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oldEmail.getText().toString().trim().equals(SettingsFragment.user.getEmail())) {
                    if (newEmail.getText().toString().trim().equals(confirmNewEmail.getText().toString().trim())) {
                        if (Utility.checkEmail(newEmail.getText().toString().trim())) {
                            // The progress bar is shown only once the local checks pass; each
                            // asynchronous result below hides it again.
                            progressBar.setVisibility(View.VISIBLE);

                            final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

                            // The user proves the account with its password, which the app does not keep.
                            AuthCredential credential = EmailAuthProvider.getCredential(SettingsFragment.user.getEmail(), password.getText().toString());

                            // Firebase Auth can refuse to change an email without a recent
                            // sign-in, so the change runs only inside this callback, after
                            // reauthentication succeeds.
                            firebaseUser.reauthenticate(credential)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // When the password is wrong or reauthentication
                                            // fails, the method stops here and the email change is
                                            // never attempted.
                                            if (!task.isSuccessful()) {
                                                Toast.makeText(getActivity(), String.valueOf(task.getException()), Toast.LENGTH_SHORT).show();
                                                progressBar.setVisibility(View.GONE);
                                                return;
                                            }

                                            // The new email is read again here, when the callback
                                            // runs, so it is whatever the field holds at that
                                            // moment.
                                            final String email = newEmail.getText().toString().trim();

                                            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

                                            firebaseUser.updateEmail(email)
                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            if (task.isSuccessful()) {
                                                                Toast.makeText(getActivity(), "User email updated", Toast.LENGTH_SHORT).show();

                                                                // The email is held in two places, the contacts and
                                                                // the user itself, and both are changed so they
                                                                // agree.
                                                                Contacts contacts = SettingsFragment.user.getContacts();
                                                                contacts.setEmail(email);
                                                                SettingsFragment.user.setEmail(email);
                                                                // Local state is changed only after Firebase Auth
                                                                // has accepted the change, so a failed update leaves
                                                                // the saved user as it was.
                                                                SharedPreferences.getInstance(getActivity()).setUser(SettingsFragment.user);

                                                                firebase.updateFirebaseUser();

                                                                dialog.dismiss();
                                                            } else {
                                                                // On failure the dialog stays open, so the user can
                                                                // correct the input and try again.
                                                                Toast.makeText(getActivity(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                            }
                                                            progressBar.setVisibility(View.GONE);
                                                        }
                                                    });
                                        }
                                    });
                        } else {
                            Toast.makeText(getActivity(), "Wrong email address", Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(getActivity(), "New email confirmation doesn't match", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "The old email is incorrect", Toast.LENGTH_SHORT).show();
                }

            }
        });
        return view;
    }
}
