/*
 * Turns each fetched User into a Member of type "user" and appends it to the shared members list.
 * The list is complete when its size plus this$0.InviteMembersCounter equals the entry count of
 * this$0.hashMap. At that point an InviteAdapter is built over it and attached to the list view.
 */
package dorledor.apptive.jo.Utilities.Data;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import dorledor.apptive.jo.Groups.Adapters.InviteAdapter;
import dorledor.apptive.jo.Objects.Member;
import dorledor.apptive.jo.Objects.User;

import java.util.ArrayList;

class Firebase$40$1 implements ValueEventListener {
    final Firebase$40 this$1;
    final ArrayList val$members;

    Firebase$40$1(Firebase$40 firebase$40, ArrayList members) {
        this.this$1 = firebase$40;
        this.val$members = members;
    }

    public void onCancelled(DatabaseError databaseError) {
    }

    public void onDataChange(DataSnapshot dataSnapshot) {
        Member member = new Member();
        User user = dataSnapshot.getValue(User.class);
        member.setId(user.getId());
        member.setType("user");
        member.setImage(user.getImage());
        member.setName(user.getName());
        this.val$members.add(member);
        // Example: with 4 entries in hashMap and a counter of 1, the third added member completes
        // the list.
        if((this.val$members.size() + this.this$1.this$0.InviteMembersCounter) == this.this$1.this$0.hashMap.size()) {
            this.this$1.this$0.inviteAdapter = new InviteAdapter(Firebase.context, this.val$members);
            this.this$1.val$listView.setAdapter(this.this$1.this$0.inviteAdapter);
            // 8 is View.GONE, hiding the progress bar once the list is shown.
            this.this$1.val$progressBar.setVisibility(8);
        }
    }
}
