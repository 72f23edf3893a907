package dorledor.apptive.jo.Utilities.Data;

import android.content.Intent;
import android.view.View;

import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Objects.Group;

class Firebase$68$1 implements View.OnClickListener {
    final Firebase$68 this$1;
    final Group val$model;

    Firebase$68$1(Firebase$68 firebase$68, Group model) {
        this.this$1 = firebase$68;
        this.val$model = model;
    }

    /**
     * Opens the tapped group, which is passed whole under the "group" extra and started from
     * Firebase.context.
     */
    public void onClick(View view) {
        Intent intent = new Intent(Firebase.context, GroupActivity.class);
        intent.putExtra("group", this.val$model);
        Firebase.context.startActivity(intent);
    }
}
