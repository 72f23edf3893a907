/*
 * Loads one group per id for the my-groups list, appending non-official groups to the shared
 * groups list and counting the rest in this$0.groupsCounter. Once every id is accounted for, it
 * removes the group matching this$0.deletedGroup and shows the list in MyGroupsFragment's recycler
 * view. Each listener holds its id's index in val$position.
 */
package dorledor.apptive.jo.Utilities.Data;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import dorledor.apptive.jo.Groups.Adapters.GroupAdapter;
import dorledor.apptive.jo.Groups.Fragments.MyGroupsFragment;
import dorledor.apptive.jo.Objects.Group;

class Firebase$71$1 implements ValueEventListener {
    final Firebase$71 this$1;
    final int val$position;

    Firebase$71$1(Firebase$71 firebase$71, int position) {
        this.this$1 = firebase$71;
        this.val$position = position;
    }

    /**
     * Runs once per group id. Missing and official groups are counted but never listed.
     */
    public void onDataChange(DataSnapshot dataSnapshot) {
        Group group = dataSnapshot.getValue(Group.class);
        if(group != null) {
            if(group.getType().equals("official")) {
                this.this$1.this$0.groupsCounter++;
            }
            else {
                this.this$1.val$groups.add(group);
            }
        }
        else {
            this.this$1.this$0.groupsCounter++;
        }

        // Builds the list once kept groups plus official or missing ones equal the id count, e.g.
        // 3 kept + 2 official = 5 ids.
        if((this.this$1.val$groups.size() + this.this$1.this$0.groupsCounter) == this.this$1.val$groupsIds.size()) {
            try {
                int i = 0;
                while(i < this.this$1.val$groups.size()) {
                    // Removal stops at the first match, and clearing deletedGroup means the next
                    // full load keeps that id unless it is set again.
                    if(((Group)this.this$1.val$groups.get(i)).getId().equals(this.this$1.this$0.deletedGroup)) {
                        this.this$1.val$groups.remove(i);
                        this.this$1.this$0.deletedGroup = "";
                        break;
                    }

                    ++i;
                }
            }
            catch(Exception e) {
                ((Activity)Firebase.context).onBackPressed();
            }

            // 8 is View.GONE and 0 is View.VISIBLE.
            MyGroupsFragment.progressBar.setVisibility(8);
            MyGroupsFragment.recyclerView.setVisibility(0);
            GroupAdapter adapter = new GroupAdapter(this.this$1.val$groups);
            MyGroupsFragment.recyclerView.setLayoutManager(new LinearLayoutManager(Firebase.context));
            MyGroupsFragment.recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // If the empty-state text is already showing, the list is hidden again so the two
            // don't overlap.
            if(MyGroupsFragment.textView.getVisibility() == 0) {
                MyGroupsFragment.recyclerView.setVisibility(8);
            }
        }

        // Keyed on this listener's index, not on arrival order: with 3 ids, the listener at
        // position 2 shows the empty text if groups is still empty when it fires.
        if((this.val$position + 1) == this.this$1.val$groupsIds.size() && (this.this$1.val$groups.size()) == 0) {
            MyGroupsFragment.textView.setVisibility(0);
            MyGroupsFragment.recyclerView.setVisibility(8);
            MyGroupsFragment.progressBar.setVisibility(8);
        }
    }

    public void onCancelled(DatabaseError databaseError) {
    }
}
