/*
 * Handles clicks on ProfileFeedsDialog's button in two steps, keyed on the shared "feeds" intro
 * preference. While the intro is unseen, a click fades the intro text out and the list in,
 * relabels the button "Save" and marks the intro as seen. Once the intro is seen, a click saves
 * through Firebase.updateProfileFeeds and closes the dialog.
 */
package dorledor.apptive.jo.Profile.Dialogs;

import android.view.View;
import android.view.animation.Animation;

import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;

class ProfileFeedsClickListener implements View.OnClickListener {
    final ProfileFeedsDialog feedsDialog;
    final Animation fadeOut;
    final Animation fadeIn;

    ProfileFeedsClickListener(ProfileFeedsDialog feedsDialog, Animation fadeOut, Animation fadeIn) {
        this.feedsDialog = feedsDialog;
        this.fadeOut = fadeOut;
        this.fadeIn = fadeIn;
    }

    @Override
    public void onClick(View view) {
        if(SharedPreferences.getInstance(feedsDialog.getActivity()).getIntro("feeds")){
            Firebase.getInstance().updateProfileFeeds();
            feedsDialog.dismiss();
        }else{
            feedsDialog.textView.startAnimation(fadeOut);
            feedsDialog.textView.setVisibility(View.GONE);
            feedsDialog.listView.startAnimation(fadeIn);
            feedsDialog.listView.setVisibility(View.VISIBLE);
            feedsDialog.button.setText("Save");
            SharedPreferences.getInstance(feedsDialog.getActivity()).setIntro("feeds");
        }
    }
}
