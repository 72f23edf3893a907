/*
 * Click handler for an email row that opens MessagesActivity with the row's Email under the
 * "email" extra. The context comes from the holder's linearLayout, so the activity starts from the
 * context that view belongs to, not from the shared Firebase.context.
 */
package dorledor.apptive.jo.Utilities.Data;

import android.content.Intent;
import android.view.View;

import dorledor.apptive.jo.Email.Activities.MessagesActivity;
import dorledor.apptive.jo.Objects.Email;
import dorledor.apptive.jo.Views.Holders;

class Firebase$172$1 implements View.OnClickListener {
    final Firebase$172 this$1;
    final Holders.EmailHolder val$viewHolder;
    final Email val$model;

    Firebase$172$1(Firebase$172 firebase$172, Holders.EmailHolder viewHolder, Email model) {
        this.this$1 = firebase$172;
        this.val$viewHolder = viewHolder;
        this.val$model = model;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.val$viewHolder.linearLayout.getContext(), MessagesActivity.class);
        intent.putExtra("email", this.val$model);
        this.val$viewHolder.linearLayout.getContext().startActivity(intent);
    }
}
