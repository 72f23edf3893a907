/*
 * Prompts a guest to sign up: one button opens SignInActivity and the other just closes the
 * dialog.
 */
package dorledor.apptive.jo.Utilities.Dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import dorledor.apptive.jo.Main.Activities.SignInActivity;
import dorledor.apptive.jo.R;

public class GuestDialog extends DialogFragment {

    Button signup, later;
    Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_guest, container);

        signup = (Button) view.findViewById(R.id.signup);
        later = (Button) view.findViewById(R.id.later);

        dialog = getDialog();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   //remove the title and set the background for the dialog
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);


        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SignInActivity.class);
                // NEW_TASK together with CLEAR_TASK finishes the activities already in the task,
                // so the sign-in screen becomes the root and back does not return to the earlier
                // screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing only closes the prompt and leaves the current screen as it was.
                dismiss();
            }
        });


        return view;
    }
}
