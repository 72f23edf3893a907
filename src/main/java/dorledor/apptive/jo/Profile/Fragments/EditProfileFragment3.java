/*
 * Offers four media actions: change the profile image, change the cover, add an image and add a
 * video. Each image action logs an analytics event, then calls Utility.uploadImage with its own
 * code: 1 for the profile image, 2 for the cover and 3 for an added image. On API 23 and up, when
 * storage read access is missing, it first asks for permission with that same code.
 * onRequestPermissionsResult then passes the request code straight to uploadImage, so the code
 * identifies the upload kind on both paths. The video action opens a VideoDialog instead.
 */
package dorledor.apptive.jo.Profile.Fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Dialogs.VideoDialog;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class EditProfileFragment3 extends Fragment {

    /**
     * Static, so these buttons refer to the views from the most recent onCreateView.
     */
    public static Button changeProfileImage;
    public static Button changeProfileCover;
    public static Button addImage;
    public static Button addVideo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);

        changeProfileImage = (Button) view.findViewById(R.id.changeProfileImage);
        changeProfileCover = (Button) view.findViewById(R.id.changeProfileCover);
        addImage = (Button) view.findViewById(R.id.addImage);
        addVideo = (Button) view.findViewById(R.id.addVideo);

        changeProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Change_Image);
                // Below API 23 permissions are granted at install, so the upload starts at once.
                // From API 23, a permission request comes first when storage read access is not
                // granted, and the upload resumes in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Activity.checkSelfPermission only exists from API 23, which is why it sits
                    // inside the version check.
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The fragment's own requestPermissions is used, so the answer comes back
                        // to this fragment's onRequestPermissionsResult with code 1.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } else {
                        // Code 1 here must equal the request code above, because the permission
                        // callback resumes with that code.
                        Utility.uploadImage(getActivity(), 1);
                    }
                } else {
                    Utility.uploadImage(getActivity(), 1);
                }
            }
        });

        // Same flow as the profile image, with code 2 for both the permission request and the
        // upload.
        changeProfileCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Change_Cover);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    } else {
                        Utility.uploadImage(getActivity(), 2);
                    }
                } else {
                    Utility.uploadImage(getActivity(), 2);
                }
            }
        });

        // Same flow again, with code 3. The three codes must stay distinct, since the callback
        // tells the actions apart only by their code.
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Add_Image);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                    } else {
                        Utility.uploadImage(getActivity(), 3);
                    }
                } else {
                    Utility.uploadImage(getActivity(), 3);
                }
            }
        });

        // No permission check here. The dialog is only told the video is for a profile, through
        // the "type" argument.
        addVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Add_Video);
                VideoDialog videoDialog = new VideoDialog();
                Bundle bundle = new Bundle();
                bundle.putString("type","profile");
                videoDialog.setArguments(bundle);
                videoDialog.show(getActivity().getSupportFragmentManager(), "");
            }
        });

        return view;
    }

    /* Request Permissions Result */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty when the request is interrupted, which is why its length is
        // checked. Only the first result is checked, since each request asks for one permission. A
        // denial does nothing, so the user must tap again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Utility.uploadImage(getActivity(), requestCode);
        }
    }

}
