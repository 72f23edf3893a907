/*
 * Runs a title-less dialog with old, new and confirmation fields. A button tap compares new with
 * confirmation, then reauthenticates the signed-in account with SettingsFragment.user's email and
 * the old password, and only from that call's success branch starts updatePassword. The progress
 * bar shows for the whole chain and is hidden on each end path; the dialog closes only after the
 * update succeeds.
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

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Settings.Fragments.SettingsFragment;

/**
 * Changes the password of an email account, in the same steps as ChangeEmailDialog: the account
 * is reauthenticated with the old password as typed, and the password updated. The app keeps no
 * copy of the password.
 */
public class ChangePasswordDialog extends DialogFragment {

    Dialog dialog;
    EditText oldPassword, newPassword, confirmNewPassword;
    Button button;
    ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_change_password, container);

        dialog = getDialog();
        oldPassword = (EditText) view.findViewById(R.id.oldPassword);
        newPassword = (EditText) view.findViewById(R.id.newPassword);
        confirmNewPassword = (EditText) view.findViewById(R.id.confirmNewPassword);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        button = (Button) view.findViewById(R.id.button);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact text comparison: "abc" against "abc " with a trailing space fails, so a
                // toast shows and no Firebase call is made.
                if (!newPassword.getText().toString().equals(confirmNewPassword.getText().toString())) {
                    Toast.makeText(getActivity(), "New password confirmation doesn't match", Toast.LENGTH_SHORT).show();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // Read once into a final local at tap time, so the inner listener sends that
                    // text even if the field is edited while reauthentication runs.
                    final String password = newPassword.getText().toString();
                    // Needs SettingsFragment.user to be set with the account's email before the
                    // button is tapped.
                    AuthCredential credential = EmailAuthProvider.getCredential(SettingsFragment.user.getEmail(), oldPassword.getText().toString());

                    // Requires a signed-in user, since getCurrentUser returns null otherwise.
                    // Reauthentication comes first because Firebase Auth refuses a password change
                    // on a sign-in that is not recent.
                    FirebaseAuth.getInstance().getCurrentUser().reauthenticate(credential)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (!task.isSuccessful()) {
                                        // String.valueOf shows the exception's toString, or "null"
                                        // if the task has none.
                                        Toast.makeText(getActivity(), String.valueOf(task.getException()), Toast.LENGTH_SHORT).show();
                                        progressBar.setVisibility(View.GONE);
                                        // Stops here so updatePassword never runs after a failed
                                        // reauthentication.
                                        return;
                                    }

                                    FirebaseAuth.getInstance().getCurrentUser().updatePassword(password)
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        Toast.makeText(getActivity(), "User password updated", Toast.LENGTH_SHORT).show();

                                                        // Only a success closes the dialog; on failure the
                                                        // fields stay filled for another try.
                                                        dialog.dismiss();
                                                    } else {
                                                        Toast.makeText(getActivity(), String.valueOf(task.getException()), Toast.LENGTH_SHORT).show();
                                                    }
                                                    // Hidden in both branches, ending the spinner shown
                                                    // before reauthentication.
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            });
                                }
                            });
                }
            }
        });
        return view;
    }
}
