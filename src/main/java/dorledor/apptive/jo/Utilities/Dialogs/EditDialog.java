/*
 * Edits the text of a post, comment or reply, and for posts also lets the image be replaced or
 * removed. The "type" argument picks the case: "post" shows the image area and reads the post,
 * "comment" reads the comment and its parent post, and any other type is a reply that also reads a
 * parent commentId. Saving goes to Firebase.editPost or Firebase.editComment. The buttons, image
 * view, progress bar, post and flag are static; they are set up here and cleared in onDismiss, and
 * ProfileActivity.resumeDialogs is false for as long as this dialog is open.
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

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Objects.Comment;
import dorledor.apptive.jo.Objects.Post;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class EditDialog extends DialogFragment {

    String postId;
    String commentId;
    String type;

    EditText editText;
    /**
     * Static, so these point at the most recently created dialog's views until onDismiss sets them
     * to null.
     */
    public static Button edit, uploadImage, deleteImage;
    Dialog dialog;
    Comment comment;
    public static Post post;
    Post parentPost;
    Firebase firebase;
    public static ImageView descriptionImage;
    /**
     * Set to true in the post branch and reset to false on dismiss.
     */
    public static boolean flag = false;
    public static ProgressBar progressBar;
    RelativeLayout relativeLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit, container);
        ProfileActivity.resumeDialogs = false;

        firebase = Firebase.getInstance();
        type = getArguments().getString("type");
        dialog = getDialog();
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        editText = (EditText) view.findViewById(R.id.editText);
        edit = (Button) view.findViewById(R.id.edit);
        uploadImage = (Button) view.findViewById(R.id.uploadImage);
        deleteImage = (Button) view.findViewById(R.id.deleteImage);
        descriptionImage = (ImageView) view.findViewById(R.id.descriptionImage);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);


        if(type.equals("post")){
            post = (Post) getArguments().getSerializable("post");
            flag = true;
            relativeLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(post.getImage()).into(descriptionImage);
            // With no image there is nothing to delete, so the delete button is hidden.
            if(post.getImage() == null || post.getImage().isEmpty()){
                deleteImage.setVisibility(View.GONE);
            }
        }else if(type.equals("comment")){
            comment = (Comment) getArguments().getSerializable("comment");
            parentPost = (Post) getArguments().getSerializable("post");
        }else{
            comment = (Comment) getArguments().getSerializable("comment");
            parentPost = (Post) getArguments().getSerializable("post");
            commentId = getArguments().getString("commentId");
        }




        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   //remove the title and set the background for the dialog
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);


        if(type.equals("post")){
            editText.setText(post.getText());
        }else{
            editText.setText(comment.getText());
        }

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments and replies must keep non-blank text. The trimmed text is saved, and
                // editComment receives null for a comment or the parent commentId for a reply.
                if(!type.equals("post")){
                    if(editText.getText().toString().trim().isEmpty()){return;}

                    comment.setText(editText.getText().toString().trim());
                    if(type.equals("comment")){
                        firebase.editComment(parentPost, comment, null);
                    }else{
                        firebase.editComment(parentPost, comment, commentId);
                    }
                }else {
                    // A post may be left with blank text only if it still has an image; otherwise
                    // the tap is ignored and the dialog stays open.
                    if(editText.getText().toString().trim().isEmpty() && (post.getImage() == null || post.getImage().isEmpty())){return;}
                    post.setText(editText.getText().toString().trim());
                    firebase.editPost(post);
                }
                dialog.dismiss();
            }
        });


        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and later, storage read permission is requested at runtime with
                // request code 4 if it is not yet granted; once granted, or on older versions,
                // Utility.uploadImage is called with the same code 4.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
                    }else{
                        Utility.uploadImage(getActivity(), 4);
                    }
                }else{
                    Utility.uploadImage(getActivity(), 4);
                }
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored image is deleted by post id, then the post is saved with a null
                // image, and the buttons switch so upload is offered in place of delete.
                firebase.deletePostImage(post.getId());
                post.setImage(null);
                firebase.editPost(post);
                descriptionImage.setVisibility(View.GONE);
                deleteImage.setVisibility(View.GONE);
                uploadImage.setVisibility(View.VISIBLE);
            }
        });


        return view;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        flag = false;
        ProfileActivity.resumeDialogs = true;
        edit = null;
        uploadImage = null;
        deleteImage = null;
        descriptionImage = null;
        progressBar = null;

    }
}
