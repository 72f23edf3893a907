package dorledor.apptive.jo.Utilities.Data;

import android.view.View;

import dorledor.apptive.jo.Views.Holders;

/**
 * Forwards a click to the post holder's edit view, so this view runs whatever listener is set on
 * that view.
 */
class Firebase$77$2 implements View.OnClickListener {
    final Firebase$77 this$1;
    final Holders.PostHolder val$viewHolder;

    Firebase$77$2(Firebase$77 firebase$77, Holders.PostHolder viewHolder) {
        this.this$1 = firebase$77;
        this.val$viewHolder = viewHolder;
    }

    public void onClick(View view) {
        this.val$viewHolder.edit.performClick();
    }
}
