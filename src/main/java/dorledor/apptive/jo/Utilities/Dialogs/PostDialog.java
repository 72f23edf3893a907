/*
 * Composes a text-and-image post and hands it to Firebase.addPost. Image picking goes through a
 * storage permission check and Utility.uploadImage with request code 4, while the image's key and
 * link, the preview layout, image view and progress bar sit in public static fields that other
 * classes can reach without an instance. ProfileActivity.resumeDialogs is false while the dialog
 * is open and set back on dismiss, and cancelling with a link present deletes the image by its
 * key.
 */
package dorledor.apptive.jo.Utilities.Dialogs;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import dorledor.apptive.jo.Objects.Post;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class PostDialog extends DialogFragment {

    Dialog dialog;
    Button addPost, addImage;
    EditText editText;
    /**
     * link is what the post stores as its image and lets a post go out with no text; key names
     * that image for deletePostImage.
     */
    public static String key, link;
    /**
     * Starts true and is set false by each "user" post; nothing in this class reads it or sets it
     * back.
     */
    public static boolean flag = true;
    public static RelativeLayout relativeLayout2;
    Button deleteImage;
    public static ImageView imageView;
    Firebase firebase;
    public static ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_post, container);
        // Kept false while this dialog is open; onDismiss sets it back to true.
        ProfileActivity.resumeDialogs = false;
        dialog = getDialog();
        addPost = view.findViewById(R.id.addPost);
        addImage = view.findViewById(R.id.addImage);
        deleteImage = view.findViewById(R.id.deleteImage);
        editText = view.findViewById(R.id.editText);
        relativeLayout2 = view.findViewById(R.id.relativeLayout2);
        imageView = view.findViewById(R.id.imageView);
        progressBar = view.findViewById(R.id.progressBar);
        firebase = Firebase.getInstance();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);
        addPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A post needs text or a link. The text is not trimmed, so a field holding only
                // spaces still counts as filled.
                if (!editText.getText().toString().isEmpty() || link != null) {
                    if (getArguments().getString("type").equals("user")) {
                        flag = false;
                    }
                    // Falls back to the stored user when no profile user has been loaded.
                    if (ProfileActivity.user == null) {
                        ProfileActivity.user = Utility.getUser(getActivity());
                    }
                    // ProfileActivity.user is the own profile only for a "user" post; a group post
                    // comes from the signed-in user, whichever profile was opened last.
                    User author = getArguments().getString("type").equals("user") ? ProfileActivity.user : Utility.getUser(getActivity());
                    Post post = new Post();
                    post.setDate(Utility.getDate());
                    post.setMemberId(author.getId());
                    post.setName(author.getName());
                    post.setMemberImage(author.getImage());
                    // The member type is "user" for both user and group posts.
                    post.setMemberType("user");
                    post.setText(editText.getText().toString());
                    post.setImage(link);
                    firebase.addPost(post);
                    // Closing through dismiss does not call onCancel, so the posted image is not
                    // deleted.
                    getDialog().dismiss();
                }
            }
        });
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 23 storage reading is a runtime permission; the same request code 4
                // goes to both the request and uploadImage.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
                    } else {
                        Utility.uploadImage(getActivity(), 4);
                    }
                } else {
                    Utility.uploadImage(getActivity(), 4);
                }
            }
        });
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the stored image by key and hides the preview.
                firebase.deletePostImage(key);
                relativeLayout2.setVisibility(View.GONE);
            }
        });
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (link != null) {
            firebase.deletePostImage(key);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ProfileActivity.resumeDialogs = true;
    }
}
