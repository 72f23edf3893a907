/*
 * Opens MembersActivity listing who liked a post, passing the post's likes and the type "likes" as
 * extras.
 */
package dorledor.apptive.jo.Utilities.Data;

import android.content.Intent;
import android.view.View;

import dorledor.apptive.jo.Objects.Post;
import dorledor.apptive.jo.Utilities.Activities.MembersActivity;

class Firebase$77$5 implements View.OnClickListener {
    final Firebase$77 this$1;
    final int val$likesCount;
    final Post val$model;

    Firebase$77$5(Firebase$77 firebase$77, int likesCount, Post model) {
        this.this$1 = firebase$77;
        this.val$likesCount = likesCount;
        this.val$model = model;
    }

    public void onClick(View view) {
        // likesCount is captured when the listener is created, so a count of zero then keeps the
        // tap inert even if likes arrive later.
        if(this.val$likesCount != 0) {
            Intent intent = new Intent(Firebase.context, MembersActivity.class);
            intent.putExtra("members", this.val$model.getLikes());
            intent.putExtra("type", "likes");
            Firebase.context.startActivity(intent);
        }
    }
}
