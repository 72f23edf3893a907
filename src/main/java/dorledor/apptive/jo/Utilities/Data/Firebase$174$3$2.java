package dorledor.apptive.jo.Utilities.Data;

import android.content.DialogInterface;

/**
 * The "No" action of the delete confirmation, which only dismisses the dialog and leaves the
 * notification in place.
 */
class Firebase$174$3$2 implements DialogInterface.OnClickListener {
    final Firebase$174$3 this$2;

    Firebase$174$3$2(Firebase$174$3 firebase$174$3) {
        this.this$2 = firebase$174$3;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
