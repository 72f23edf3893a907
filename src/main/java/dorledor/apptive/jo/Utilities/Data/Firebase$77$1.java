/*
 * Opens PhotoActivity from the shared Firebase.context to show a post's picture. Only the Post's
 * image value is passed, under the "image" extra, not the whole post.
 */
package dorledor.apptive.jo.Utilities.Data;

import android.content.Intent;
import android.view.View;

import dorledor.apptive.jo.Objects.Post;
import dorledor.apptive.jo.Utilities.Activities.PhotoActivity;

class Firebase$77$1 implements View.OnClickListener {
    final Firebase$77 this$1;
    final Post val$model;

    Firebase$77$1(Firebase$77 firebase$77, Post model) {
        this.this$1 = firebase$77;
        this.val$model = model;
    }

    public void onClick(View view) {
        Intent intent = new Intent(Firebase.context, PhotoActivity.class);
        intent.putExtra("image", this.val$model.getImage());
        Firebase.context.startActivity(intent);
    }
}
