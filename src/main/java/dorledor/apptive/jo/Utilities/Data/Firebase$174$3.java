/*
 * Asks for confirmation before deleting the notification at the captured position. The dialog is
 * built on the shared Firebase.context, with Yes and No handled by Firebase$174$3$1 and
 * Firebase$174$3$2.
 */
package dorledor.apptive.jo.Utilities.Data;

import android.support.v7.app.AlertDialog;
import android.view.View;

class Firebase$174$3 implements View.OnClickListener {
    final Firebase$174 this$1;
    final int val$position;

    Firebase$174$3(Firebase$174 firebase$174, int position) {
        this.this$1 = firebase$174;
        this.val$position = position;
    }

    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Firebase.context);
        AlertDialog alertDialog = builder.create();
        alertDialog.setMessage("Are you sure you want to delete?");
        // -1 and -3 are the DialogInterface positive and neutral button slots, so "No" sits in the
        // neutral position.
        alertDialog.setButton(-1, "Yes", new Firebase$174$3$1(this));
        alertDialog.setButton(-3, "No", new Firebase$174$3$2(this));
        alertDialog.show();
    }
}
