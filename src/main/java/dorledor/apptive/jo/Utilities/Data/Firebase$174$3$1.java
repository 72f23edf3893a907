package dorledor.apptive.jo.Utilities.Data;

import android.content.DialogInterface;

import dorledor.apptive.jo.Utilities.Utility.Utility;

/**
 * The "Yes" action of the delete confirmation: logs a Profile / Delete_Notification analytics
 * event, deletes the notification at the captured position through deleteNotification2, then
 * closes the dialog.
 */
class Firebase$174$3$1 implements DialogInterface.OnClickListener {
    final Firebase$174$3 this$2;

    Firebase$174$3$1(Firebase$174$3 firebase$174$3) {
        this.this$2 = firebase$174$3;
    }

    public void onClick(DialogInterface dialog, int which) {
        Utility.Analytics(Firebase.context, Utility.Categories.Profile, Utility.Actions.Delete_Notification);
        Firebase.getInstance().deleteNotification2(this.this$2.val$position);
        dialog.dismiss();
    }
}
