/*
 * Collects one Veneal per added child into the shared Firebase.dealList, also keeping the latest
 * one in this$0.searchVeneal. The load ends when the list size plus this$0.dealsCounter reaches
 * this$0.dealsSize.
 */
package dorledor.apptive.jo.Utilities.Data;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import dorledor.apptive.jo.Objects.Veneal;

class Firebase$119$1 implements ChildEventListener {
    final Firebase$119 this$1;

    Firebase$119$1(Firebase$119 firebase$119) {
        this.this$1 = firebase$119;
    }

    public void onCancelled(DatabaseError databaseError) {
    }

    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        this.this$1.this$0.searchVeneal = dataSnapshot.getValue(Veneal.class);
        Firebase.dealList.add(this.this$1.this$0.searchVeneal);
        // Example: with dealsSize 5 and dealsCounter 2, the third added deal completes the load
        // and detaches this$0.dealsChild from the query.
        if(Firebase.dealList.size() + this.this$1.this$0.dealsCounter == this.this$1.this$0.dealsSize) {
            // This assigns the same list object, not a copy, so later changes to dealList also
            // show in dealListBackup.
            Firebase.dealListBackup = Firebase.dealList;
            this.this$1.val$query.removeEventListener(this.this$1.this$0.dealsChild);
        }
    }

    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
    }

    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
    }

    public void onChildRemoved(DataSnapshot dataSnapshot) {
    }
}
