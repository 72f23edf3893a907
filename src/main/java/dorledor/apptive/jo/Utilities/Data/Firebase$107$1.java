/*
 * Item animator that lets RecyclerView keep the same view holder when an item changes, so updates
 * redraw in place instead of cross-fading.
 */
package dorledor.apptive.jo.Utilities.Data;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

class Firebase$107$1 extends DefaultItemAnimator {
    final Firebase$107 this$1;

    Firebase$107$1(Firebase$107 firebase$107) {
        this.this$1 = firebase$107;
    }

    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        return true;
    }
}
