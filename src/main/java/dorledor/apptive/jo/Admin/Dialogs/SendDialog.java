/*
 * Lets an admin compose a notification and push it to every user in SendAdapter.usersHashMap.
 * onCreateView binds the form and wires two handlers. The image area asks for storage read
 * permission first on Android 6.0 and later, then opens the image picker. The send button
 * validates the fields, joins them into one delimited message string and starts one
 * SendNotification per user. The message, image path, image view and progress bar are public
 * static fields, so they can be reached outside this dialog instance.
 */
package dorledor.apptive.jo.Admin.Dialogs;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dorledor.apptive.jo.Admin.Adapters.SendAdapter;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Notifications.SendNotification;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.Map;

public class SendDialog extends DialogFragment{

    /**
     * Last built message. It is static, so it keeps its value after the dialog is dismissed and is
     * overwritten on the next send.
     */
    public static String message;
    TextView title;
    TextView text;
    TextView link;
    RelativeLayout relativeLayout;
    public static ImageView imageView;
    Dialog dialog;
    public static String image;
    public static ProgressBar progressBar;
    Button button;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.add_notification_dialog,container);
        // Reset each time the view is built so an image from an earlier dialog is not attached.
        // The send check treats empty or null as no image.
        image = "";
        title = (TextView)view.findViewById(R.id.title);
        text = (TextView)view.findViewById(R.id.text);
        link = (TextView)view.findViewById(R.id.link);
        relativeLayout = (RelativeLayout)view.findViewById(R.id.uploadImage);
        imageView = (ImageView)view.findViewById(R.id.image);
        button = (Button)view.findViewById(R.id.send);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);


        // The title bar has to be removed before the dialog shows its content, which is why this
        // runs inside onCreateView.
        dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

        /*
            Check permission and start upload image activity
         */
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions exist only from API 23 (M). Older versions grant storage
                // read at install time, so the picker opens directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1. Only the permission prompt is shown in this branch; the
                        // picker does not open here.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } else {
                        Utility.uploadImage(getActivity(), 1);
                    }
                } else {
                    Utility.uploadImage(getActivity(), 1);
                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // title must not be empty
                if(title.getText().toString().trim().isEmpty())
                    Toast.makeText(getActivity(),"Please enter a title",Toast.LENGTH_SHORT).show();
                else if(!text.getText().toString().trim().isEmpty() || (!link.getText().toString().trim().isEmpty()) || !Utility.isEmptyOrNull(image)){
                    //build the notification message
                    message = "Title:"+title.getText().toString().trim() + "AdminNotification" ;
                    if(!text.getText().toString().trim().isEmpty())
                        message += "Text:"+text.getText().toString().trim()+ "AdminNotification";
                    if(!link.getText().toString().trim().isEmpty())
                        message += "Link:"+link.getText().toString().trim()+ "AdminNotification";
                    if(!Utility.isEmptyOrNull(image))
                        message += "Image:"+image;

                    // One notification per user in the map, addressed by that user's token; every
                    // other field is the same for all users. An empty map sends nothing but still
                    // shows Done and closes the dialog.
                    for(Map.Entry<String,User> entry:SendAdapter.usersHashMap.entrySet()) {
                        Notification notification = new Notification();
                        User user = entry.getValue();
                        notification.setToken(user.getToken());
                        notification.setType("admin");
                        notification.setScreen("admin");
                        notification.setId("admin");
                        notification.setImage("admin");
                        notification.setMessage(message);
                        notification.setDate(Utility.getDate());
                        notification.setVisible(true);
                        notification.setMemberId("admin");
                        notification.setMemberType("admin");
                        new SendNotification(getActivity(), notification).execute();
                    }
                    // The toast and dismiss follow the loop directly, without waiting for any
                    // SendNotification result.
                    Toast.makeText(getActivity(),"Done",Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        });
        return view;
    }
}
