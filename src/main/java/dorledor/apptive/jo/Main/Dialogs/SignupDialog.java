/*
 * Shows a prompt with two buttons: one just closes it, and the other opens the profile editing
 * screen and then closes it. The dialog's title bar is removed and its window background replaced
 * before the view is returned.
 */
package dorledor.apptive.jo.Main.Dialogs;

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

import dorledor.apptive.jo.Profile.Activities.EditProfileActivity;
import dorledor.apptive.jo.R;

public class SignupDialog extends DialogFragment {

    Button later, sure;
    Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sign_up, container);
        dialog = getDialog();
        later = view.findViewById(R.id.later);
        sure = view.findViewById(R.id.sure);

        // Requesting no title must happen before the dialog's content is shown, which is why it is
        // done here while the view is being created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        // Back presses and outside taps do not close the prompt, so the user can leave it only
        // through one of the two buttons.
        setCancelable(false);

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor is started first and the dialog dismissed after, so the prompt is
                // gone when the user returns from that screen.
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
                dismiss();
            }
        });

        return view;
    }
}
