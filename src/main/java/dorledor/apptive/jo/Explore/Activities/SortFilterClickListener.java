/*
 * Opens the sort and filter dialog for the Explore group shown by ExploreHolderActivity. It always
 * offers Category and City, and adds trainer-specific filters for trainer pages. It reads the
 * group and the current pager page from ExploreHolderActivity's statics, so those must still be
 * set, which is not the case after that activity's onDestroy clears viewPager.
 */
package dorledor.apptive.jo.Explore.Activities;

import android.os.Bundle;
import android.view.View;

import dorledor.apptive.jo.Explore.Dialogs.SortFilterDialogMain;

import java.util.ArrayList;

class SortFilterClickListener implements View.OnClickListener{

    final ExploreHolderActivity exploreHolderActivity;
        SortFilterClickListener(ExploreHolderActivity exploreHolderActivity) {
        this.exploreHolderActivity=exploreHolderActivity;
        }

        @Override
        public void onClick(View view) {
        SortFilterDialogMain sortFilterDialogMain = new SortFilterDialogMain();
        Bundle bundle1 = new Bundle();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("Category");
        arrayList.add("City");

        // These are exact name matches, unlike the substring checks in setupViewPager. A page
        // named "Personal Trainers" gets no trainer filters here.
        if (ExploreHolderActivity.explore.getName().equals("Trainers") || ExploreHolderActivity.explore.getPages().get(ExploreHolderActivity.viewPager.getCurrentItem()).getName().equals("Trainers") || ExploreHolderActivity.explore.getPages().get(ExploreHolderActivity.viewPager.getCurrentItem()).getName().equals("Instructors") ) {
        arrayList.add("Experience");
        arrayList.add("Gender");
        arrayList.add("Language");
        }

        bundle1.putString("type", "sub");
        bundle1.putString("button", "reset");
        bundle1.putSerializable("arrayList", arrayList);
        sortFilterDialogMain.setArguments(bundle1);
        sortFilterDialogMain.show(exploreHolderActivity.getSupportFragmentManager(), "");

        }
        }
