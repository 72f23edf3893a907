/*
 * Shows the message of a Notification passed in as the serializable "notification" argument and
 * lets the user accept or ignore it. Accept chooses a Firebase call from the notification's type
 * string and then closes the dialog; Ignore only closes it and makes no call.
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
import android.widget.TextView;

import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;

public class RequestDialog extends DialogFragment {
    Button accept, ignore;
    TextView textView;

    Dialog dialog;

    /**
     * Set from the arguments in onCreateView and read by both handlers, so the argument must be
     * present and non-null.
     */
    Notification notification;

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_request, container);

        notification = (Notification) getArguments().getSerializable("notification");

        textView = view.findViewById(R.id.textView);

        accept = view.findViewById(R.id.accept);
        ignore = view.findViewById(R.id.ignore);

        dialog = getDialog();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        textView.setText(notification.getMessage());

        accept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Exact string match: "follow request" passes only the member id and type, "join
                // request" also passes the notification id, and any other type, including an
                // unknown one, goes to inviteRequest.
                if(notification.getType().equals("follow request")) {
                    Firebase.getInstance().followRequest(notification.getMemberId(), notification.getMemberType());
                }
                else if(notification.getType().equals("join request")) {
                    Firebase.getInstance().joinRequest(notification.getId(), notification.getMemberId(), notification.getMemberType());
                }
                else {
                    Firebase.getInstance().inviteRequest(notification.getId(), notification.getMemberId(), notification.getMemberType());
                }

                dismiss();
            }
        });

        ignore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
