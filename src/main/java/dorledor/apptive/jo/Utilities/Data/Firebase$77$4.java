/*
 * Opens the post's link in whatever app handles a VIEW intent for that URI.
 */
package dorledor.apptive.jo.Utilities.Data;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import dorledor.apptive.jo.Objects.Post;

class Firebase$77$4 implements View.OnClickListener {
    final Firebase$77 this$1;
    final Post val$model;

    Firebase$77$4(Firebase$77 firebase$77, Post model) {
        this.this$1 = firebase$77;
        this.val$model = model;
    }

    public void onClick(View view) {
        try {
            // The link is taken from the last line of the post text
            String[] list = this.val$model.getText().split("\\r?\\n");
            // The split is on \n or \r\n: text "Join us\r\nx" gives {"Join us", "x"} and parses
            // "x", while a one-line post uses its whole text.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(list[list.length - 1]));
            // Any failure, such as null text or no app to handle the URI, is caught and ignored.
            Firebase.context.startActivity(intent);
        }
        catch(Exception e) {
        }
    }
}
