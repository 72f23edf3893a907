/*
 * Shows the profile-media edit page with four buttons: three pick an image and one opens a video
 * dialog. Each image button logs an analytics event. On API 23 and later it then checks
 * read-storage permission and, if the permission is missing, requests it with request code 1, 2 or
 * 3. onRequestPermissionsResult later passes that same code to Utility.uploadImage, so the request
 * code doubles as the kind of image being uploaded, whether the upload starts at once or after the
 * grant.
 */
package dorledor.apptive.jo.Profile.Fragments;

import android.Manifest;
import android.content.pm.PackageManager;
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

public class MediaFragment extends Fragment {

    /**
     * Static, and reassigned on every onCreateView, so they always refer to the buttons of the
     * most recently inflated layout.
     */
    public static Button changeProfileImage, changeProfileCover, addImage, addVideo;

    public MediaFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_edit_profile_media, container, false);

        changeProfileImage = (Button) view.findViewById(R.id.profile_edit_profile_photo_btn);
        changeProfileCover = (Button) view.findViewById(R.id.profile_edit_profile_cover_btn);
        addImage = (Button) view.findViewById(R.id.edit_profile_media_image_btn);
        addVideo = (Button) view.findViewById(R.id.profile_edit_profile_video_btn);

        changeProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Change_Image);
                // Runtime permissions exist only from API 23. On older versions the permission is
                // granted at install time, so the upload starts directly.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Code 1 must match the code given to uploadImage in the other branches,
                        // because onRequestPermissionsResult forwards the request code unchanged
                        // as the upload kind.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } else {
                        Utility.uploadImage(getActivity(), 1);
                    }
                } else {
                    Utility.uploadImage(getActivity(), 1);
                }
            }
        });
        changeProfileCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Change_Cover);
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Code 2 marks the cover image and must stay distinct from 1 and 3, or a
                        // granted request would upload to the wrong slot.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    } else {
                        Utility.uploadImage(getActivity(), 2);
                    }
                } else {
                    Utility.uploadImage(getActivity(), 2);
                }
            }
        });
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Add_Image);
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Code 3 marks an added image; the same forwarding rule applies as for
                        // codes 1 and 2.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                    } else {
                        Utility.uploadImage(getActivity(), 3);
                    }
                } else {
                    Utility.uploadImage(getActivity(), 3);
                }
            }
        });
        addVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Add_Video);
                // No storage permission is checked here. The dialog is created fresh on each tap
                // and gets its type through the arguments bundle.
                VideoDialog videoDialog = new VideoDialog();
                Bundle bundle = new Bundle();
                bundle.putString("type", "profile");
                videoDialog.setArguments(bundle);
                videoDialog.show(getActivity().getSupportFragmentManager(), "");
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The results are empty when the request was interrupted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first result is checked, because each request asks for a single permission.
            // On denial nothing happens, and the user must tap the button again to be asked.
            Utility.uploadImage(getActivity(), requestCode);
        }
    }
}
