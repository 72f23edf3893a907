/*
 * Toggles select-all for the invite list by replacing the static InviteAdapter.selectedMembers
 * map, then refreshes the adapter so every row redraws.
 */
package dorledor.apptive.jo.Utilities.Data;

import android.view.View;

import dorledor.apptive.jo.Groups.Adapters.InviteAdapter;
import dorledor.apptive.jo.Objects.Member;

import java.util.ArrayList;
import java.util.HashMap;

class Firebase$40$2 implements View.OnClickListener {
    final Firebase$40 this$1;
    final ArrayList val$members;

    Firebase$40$2(Firebase$40 firebase$40, ArrayList members) {
        this.this$1 = firebase$40;
        this.val$members = members;
    }

    public void onClick(View view) {
        // Only the counts are compared: with 3 members, 2 selected fills the map with all 3 ids
        // mapped to their types, while 3 selected empties it.
        if(InviteAdapter.selectedMembers.size() != this.val$members.size()) {
            InviteAdapter.selectedMembers = new HashMap();
            int i;
            for(i = 0; i < this.val$members.size(); ++i) {
                InviteAdapter.selectedMembers.put(((Member)this.val$members.get(i)).getId(), ((Member)this.val$members.get(i)).getType());
            }
        }
        else {
            InviteAdapter.selectedMembers = new HashMap();
        }

        this.this$1.this$0.inviteAdapter.notifyDataSetChanged();
    }
}
