/*
 * Forwards a click to the static filter layout of ExploreListActivity by simulating a click on it,
 * so that view must already be set.
 */
package dorledor.apptive.jo.Explore.Activities;

import android.view.View;

class FilterLayoutClickListener implements View.OnClickListener {

        final ExploreHolderActivity exploreHolderActivity;
        FilterLayoutClickListener(ExploreHolderActivity exploreHolderActivity) {
        this.exploreHolderActivity=exploreHolderActivity;
        }

        @Override
        public void onClick(View view) {
            ExploreListActivity.filterLayout.performClick();
        }
        }
