/*
 * Forwards a click on a notification row to the holder's button, so tapping the row runs the same
 * listener as the button itself.
 */
package dorledor.apptive.jo.Utilities.Data;

import android.view.View;

import dorledor.apptive.jo.Views.Holders;

class Firebase$174$2 implements View.OnClickListener {
    final Firebase$174 this$1;
    final Holders.NotificationHolder val$viewHolder;

    Firebase$174$2(Firebase$174 firebase$174, Holders.NotificationHolder viewHolder) {
        this.this$1 = firebase$174;
        this.val$viewHolder = viewHolder;
    }

    public void onClick(View view) {
        this.val$viewHolder.button.performClick();
    }
}
