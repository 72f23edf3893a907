/*
 * Shows the edit/delete dialog for a post, passing the type "post" and the Post itself as fragment
 * arguments.
 */
package dorledor.apptive.jo.Utilities.Data;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import dorledor.apptive.jo.Objects.Post;
import dorledor.apptive.jo.Utilities.Dialogs.EditDeleteDialog;

class Firebase$77$3 implements View.OnClickListener {
    final Firebase$77 this$1;
    final Post val$model;

    Firebase$77$3(Firebase$77 firebase$77, Post model) {
        this.this$1 = firebase$77;
        this.val$model = model;
    }

    public void onClick(View view) {
        EditDeleteDialog dialog = new EditDeleteDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", "post");
        bundle.putSerializable("post", this.val$model);
        dialog.setArguments(bundle);
        // Firebase.context must be a FragmentActivity. A failed cast or a show call that throws is
        // caught and ignored, so the tap then does nothing.
        try {
            dialog.show(((FragmentActivity)Firebase.context).getSupportFragmentManager(), "");
        }
        catch(Exception e) {
        }
    }
}
