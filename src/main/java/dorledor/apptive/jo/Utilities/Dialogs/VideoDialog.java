/*
 * Takes a video link typed by the user and stores it through Firebase. With type "profile" the
 * link is put at the front of ProfileActivity.user's video list and the whole list goes to
 * addVideo; any other type sends only the link to addMyVideo.
 */
package dorledor.apptive.jo.Utilities.Dialogs;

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

import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class VideoDialog extends DialogFragment {

    Button button;
    EditText editText;
    Dialog dialog;
    Firebase firebase;
    String type;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video, container);
        firebase = Firebase.getInstance();
        type = getArguments().getString("type");
        dialog = getDialog();
        editText = view.findViewById(R.id.editText);
        button = view.findViewById(R.id.button);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: blank after trimming, then no "http" anywhere in the text.
                // Only text passing both is saved, trimmed.
                if (editText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Please fill the field", Toast.LENGTH_SHORT).show();
                } else if (!editText.getText().toString().contains("http")) {
                    Toast.makeText(getActivity(), "Invalid link", Toast.LENGTH_SHORT).show();
                } else {
                    String video = editText.getText().toString().trim();
                    if (type.equals("profile")) {
                        ArrayList<String> videos = ProfileActivity.user.getVideos();
                        if (Utility.isEmptyOrNull(videos)) {
                            videos = new ArrayList<>();
                        }
                        // Index 0 puts the newest link first; a null or empty list has already
                        // been replaced by a new one.
                        videos.add(0, video);
                        firebase.addVideo(videos);
                        Toast.makeText(getActivity(), "Done", Toast.LENGTH_SHORT).show();
                    } else {
                        firebase.addMyVideo(video);
                    }
                    // Dismissed only after a save; on a validation error the dialog stays open
                    // with the typed text.
                    getDialog().dismiss();
                }
            }
        });
        return view;
    }
}
