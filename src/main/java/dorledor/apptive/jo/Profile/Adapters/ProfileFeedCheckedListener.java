/*
 * Keeps Firebase.userProfileFeeds in step with one check box: checking adds the name of the feed
 * at the given position in Firebase.profileFeeds, and unchecking removes it.
 */
package dorledor.apptive.jo.Profile.Adapters;

import android.widget.CompoundButton;

import dorledor.apptive.jo.Utilities.Data.Firebase;

class ProfileFeedCheckedListener  implements CompoundButton.OnCheckedChangeListener {

    final ProfileFeedsAdapter profileFeedsAdapter;
    final int position;

    ProfileFeedCheckedListener(ProfileFeedsAdapter profileFeedsAdapter, int position) {
        this.profileFeedsAdapter = profileFeedsAdapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Firebase.userProfileFeeds.add(Firebase.profileFeeds.get(position).getName());
        } else {
            Firebase.userProfileFeeds.remove(Firebase.profileFeeds.get(position).getName());
        }
    }
}
