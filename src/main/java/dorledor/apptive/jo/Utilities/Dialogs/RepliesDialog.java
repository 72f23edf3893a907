/*
 * Lists the replies to one comment on a post and lets the signed-in user add a reply. The post and
 * comment come from the arguments and the author from SharedPreferences; Firebase.getReplies is
 * handed the RecyclerView and image view to fill, while the send button builds a Comment and
 * passes it to Firebase.addReply with the same post and comment.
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

public class RepliesDialog extends DialogFragment {

    RecyclerView recyclerView;
    Dialog dialog;
    Button button;
    Firebase firebase;
    EditText editText;
    Post post;
    Comment comment;
    User user;
    ImageView imageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_replies, container);
        post = (Post) getArguments().getSerializable("post");
        firebase = Firebase.getInstance();
        user = SharedPreferences.getInstance(getActivity()).getUser();
        comment = (Comment) getArguments().getSerializable("comment");
        dialog = getDialog();
        imageView = view.findViewById(R.id.imageView);
        recyclerView = view.findViewById(R.id.recyclerView);
        editText = view.findViewById(R.id.editText);
        button = view.findViewById(R.id.button);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests cannot reply; for others the text must be non-empty, and it is not
                // trimmed.
                if (!Utility.checkIfGuest(getActivity())) {
                    if (!editText.getText().toString().isEmpty()) {
                        Comment reply = new Comment();
                        reply.setText(editText.getText().toString());
                        reply.setName(user.getName());
                        reply.setMemberId(user.getId());
                        reply.setDate(Utility.getDate());
                        reply.setMemberImage(user.getImage());
                        // Every reply carries member type "user" and the stored user's id, name
                        // and image.
                        reply.setMemberType("user");
                        firebase.addReply(post, comment, reply);
                        // Clears the field so the same text is not sent twice; this method does
                        // not add the reply to the list itself.
                        editText.setText("");
                    }
                }
            }
        });
        // Loading starts once per onCreateView; setting up the RecyclerView's contents is left to
        // getReplies.
        firebase.getReplies(post, comment, recyclerView, imageView);
        return view;
    }
}
