/*
 * Handles one group lookup for the my-groups list, adding non-official groups to the shared list
 * and counting null or official ones in this$0.groupsCounter. When every id is accounted for, it
 * fills MyGroupsFragment's recycler view with a GroupAdapter and hides the progress bar. It then
 * shows or hides the empty-state text depending on whether any group was kept. Finally it removes
 * both listeners stored on this$0.groupQuery.
 */
package dorledor.apptive.jo.Utilities.Data;

import android.support.v7.widget.LinearLayoutManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import dorledor.apptive.jo.Groups.Adapters.GroupAdapter;
import dorledor.apptive.jo.Groups.Fragments.MyGroupsFragment;
import dorledor.apptive.jo.Objects.Group;

class Firebase$74$1 implements ValueEventListener {
    final Firebase$74 this$1;

    Firebase$74$1(Firebase$74 firebase$74) {
        this.this$1 = firebase$74;
    }

    public void onCancelled(DatabaseError databaseError) {
    }

    public void onDataChange(DataSnapshot dataSnapshot) {
        Group group = dataSnapshot.getValue(Group.class);
        // The null check comes first, so a missing group is counted without calling getType on it.
        if(group == null || group.getType().equals("official")) {
            this.this$1.this$0.groupsCounter++;
        }
        else {
            this.this$1.val$groups.add(group);
        }

        // Complete when listed plus official or missing groups equal the id count, e.g. 2 listed + 1 official
        // = 3 ids.
        if((this.this$1.val$groups.size() + this.this$1.this$0.groupsCounter) == this.this$1.val$groupsIds.size()) {
            GroupAdapter adapter = new GroupAdapter(this.this$1.val$groups);
            MyGroupsFragment.recyclerView.setLayoutManager(new LinearLayoutManager(Firebase.context));
            MyGroupsFragment.recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            MyGroupsFragment.progressBar.setVisibility(8);
            MyGroupsFragment.recyclerView.setVisibility(0);
            if(!this.this$1.val$groups.isEmpty()) {
                MyGroupsFragment.textView.setVisibility(8);
            }
            else {
                MyGroupsFragment.textView.setVisibility(0);
            }

            this.this$1.this$0.groupQuery.removeEventListener(this.this$1.this$0.groupChildEventListener);
            this.this$1.this$0.groupQuery.removeEventListener(this.this$1.this$0.groupValueEventListener);
        }
    }
}
