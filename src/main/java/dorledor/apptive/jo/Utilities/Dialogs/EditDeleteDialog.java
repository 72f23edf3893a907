/*
 * Offers edit and delete actions for a post, a comment or a reply, chosen by the "type" argument.
 * Any type other than "post" or "comment" is handled as a reply and also reads a parent
 * "commentId". Edit forwards the same post, comment and type, plus the commentId for replies, to a
 * new EditDialog and closes this one. Delete asks for confirmation in an AlertDialog and then
 * calls the matching Firebase delete.
 */
package dorledor.apptive.jo.Utilities.Dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorledor.apptive.jo.Objects.Comment;
import dorledor.apptive.jo.Objects.Post;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;

public class EditDeleteDialog extends DialogFragment {

    String postId;
    String commentId;
    String type;

    Dialog dialog;
    TextView edit, delete;
    RelativeLayout relativeLayout;
    Post post;
    Comment comment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit_delete, container);

        dialog = getDialog();
        edit = (TextView) view.findViewById(R.id.edit);
        delete = (TextView) view.findViewById(R.id.delete);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   //remove the title and set the background for the dialog
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);


        type = getArguments().getString("type");
        // type must be present in the arguments, since equals is called on it directly.
        if(type.equals("post")){
            post = (Post) getArguments().getSerializable("post");
            // For posts whose type is "shared", the edit option and its surrounding layout are
            // hidden, leaving only delete.
            if(post.getType().equals("shared")){
                relativeLayout.setVisibility(View.GONE);
                edit.setVisibility(View.GONE);
            }

        }else if(type.equals("comment")){
            post = (Post) getArguments().getSerializable("post");
            comment = (Comment) getArguments().getSerializable("comment");
        }else{
            post = (Post) getArguments().getSerializable("post");
            commentId = getArguments().getString("commentId");
            comment = (Comment) getArguments().getSerializable("comment");
        }





        // commentId is put in the bundle only for replies, matching the reply branch in EditDialog
        // that reads it.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditDialog editDialog = new EditDialog();
                Bundle args = new Bundle();
                args.putSerializable("comment", comment);
                args.putString("type", type);
                args.putSerializable("post", post);
                if(type.equals("reply")){
                    args.putString("commentId", commentId);
                }
                editDialog.setArguments(args);
                // Any exception while showing the EditDialog is swallowed, and this dialog is
                // dismissed either way.
                try{editDialog.show(getActivity().getSupportFragmentManager(), "");}catch (Exception e){}
                dialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setMessage("Are you sure you want to delete?");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Firebase firebase = Firebase.getInstance();
                        if(type.equals("post")){
                            firebase.deletePost(post);
                        }else if(type.equals("comment")) {
                            // A top-level comment passes its own id and null; a reply passes the
                            // parent commentId first and then its own id.
                            firebase.deleteComment(post, comment.getId(), null);
                        }else{
                            firebase.deleteComment(post, commentId, comment.getId());
                        }
                        // Inside this listener the dialog parameter is the AlertDialog and not the
                        // field, so dismiss closes this fragment and dialog.dismiss closes the
                        // confirmation.
                        dismiss();
                        dialog.dismiss();
                    }
                });
                // The neutral "No" button only closes the confirmation and leaves this dialog
                // open.
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        return view;
    }
}
