/*
 * Asks the user to confirm blocking the profile open in ProfileActivity, reading that activity's
 * static user and id fields, which must be set before this dialog is shown. Confirming sends a
 * block request through Firebase, closes the dialog and backs out of the profile screen. Declining
 * only closes the dialog.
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
import android.widget.TextView;
import android.widget.Toast;

import dorledor.apptive.jo.Objects.Member;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class BlockDialog extends DialogFragment {

    TextView textView;
    Button yes;
    Button no;

    Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_block, container);
        textView = (TextView) view.findViewById(R.id.textView);
        yes = (Button) view.findViewById(R.id.yes);
        no = (Button) view.findViewById(R.id.no);
        dialog = getDialog();
        // Requested here because a window feature has to be set before the dialog gets its
        // content, and DialogFragment attaches that content after onCreateView returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);
        textView.setText("Are you sure you want to block " + ProfileActivity.user.getName() + "?");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Block);
                Member member = new Member();
                member.setId(ProfileActivity.id);
                member.setType("user");
                // The member carries only the profile id and the type "user". Firebase.menu
                // receives it together with the action name "Block".
                Firebase.getInstance().menu(member,"Block");
                dismiss();
                Toast.makeText(getActivity(),"Done",Toast.LENGTH_SHORT).show();
                // Backing out leaves the screen of the profile that was just blocked.
                getActivity().onBackPressed();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }
}
