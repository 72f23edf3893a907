/*
 * Item animator that lets RecyclerView keep the same view holder when an item changes, so updates
 * redraw in place instead of cross-fading.
 */
package dorledor.apptive.jo.Utilities.Data;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

class Firebase$108$1 extends DefaultItemAnimator {
    final Firebase$108 this$1;

    Firebase$108$1(Firebase$108 firebase$108) {
        this.this$1 = firebase$108;
    }

    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        return true;
    }
}
