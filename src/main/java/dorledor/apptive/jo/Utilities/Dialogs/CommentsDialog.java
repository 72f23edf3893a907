/*
 * Shows a post's comments and lets a signed-in user add one. The stored user comes from
 * SharedPreferences and the post from the "post" argument. Firebase.getComments is given the post,
 * the recycler view and the image view to fill, and each send builds a Comment and passes it to
 * Firebase.addComment.
 */
package dorledor.apptive.jo.Utilities.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import dorledor.apptive.jo.Objects.Comment;
import dorledor.apptive.jo.Objects.Post;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class CommentsDialog extends DialogFragment {

    Button button;
    ImageView imageView;
    EditText editText;
    RecyclerView recyclerView;
    Dialog dialog;
    User user;
    Firebase firebase;
    Post post;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comments, container);

        user = SharedPreferences.getInstance(getActivity()).getUser();
        firebase = Firebase.getInstance();
        post = (Post) getArguments().getSerializable("post");

        dialog = getDialog();
        imageView = (ImageView) view.findViewById(R.id.imageView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        editText = (EditText) view.findViewById(R.id.editText);
        button = (Button) view.findViewById(R.id.button);


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   //remove the title and set the background for the dialog
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkIfGuest runs first, so the user's fields are read only when it returns
                // false; the check uses the text as typed, without trimming.
                if(!Utility.checkIfGuest(getActivity()) && !editText.getText().toString().isEmpty()){
                    Comment comment = new Comment();
                    comment.setText(editText.getText().toString());
                    comment.setName(user.getName());
                    comment.setMemberId(user.getId());
                    // The author's name, id and image are copied from the stored user, the date
                    // comes from Utility.getDate, and memberType is fixed to "user".
                    comment.setDate(Utility.getDate());
                    comment.setMemberImage(user.getImage());
                    comment.setMemberType("user");
                    firebase.addComment(post, comment);
                    // Clearing the field after sending means a second tap without new text is
                    // stopped by the empty check.
                    editText.setText("");
                }
            }
        });

        firebase.getComments(post, recyclerView, imageView);

        return view;
    }
}
