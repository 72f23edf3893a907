/*
 * Builds a title-less dialog of text, list and button, fills the list from ProfileFeedsAdapter,
 * and hands this fragment plus a fade-out and a fade-in animation to ProfileFeedsClickListener for
 * the button. When the stored "feeds" intro flag is true the text is hidden, the list shown and
 * the button relabelled Save; otherwise the layout's own visibility and label stay.
 */
package dorledor.apptive.jo.Profile.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import dorledor.apptive.jo.Profile.Adapters.ProfileFeedsAdapter;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;

/**
 * Picks which profile feeds (Firebase.profileFeeds) post to the user's wall. Until the "feeds"
 * intro has been seen it first shows the intro text; ProfileFeedsClickListener swaps in the list
 * and later saves it.
 */
public class ProfileFeedsDialog extends DialogFragment {

    TextView textView;
    ListView listView;
    Button button;
    Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_profile_feeds, container);
        dialog = getDialog();
        textView = (TextView) view.findViewById(R.id.textView);
        listView = (ListView) view.findViewById(R.id.listView);
        button = (Button) view.findViewById(R.id.button);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);
        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        // setFillAfter(true) keeps the view at the animation's end state, e.g. fully faded,
        // instead of snapping back when it ends.
        fadeIn.setFillAfter(true);
        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeOut.setFillAfter(true);

        // The adapter is set before the intro check, so the list is filled even while hidden and
        // ready when the listener reveals it.
        listView.setAdapter(new ProfileFeedsAdapter(getActivity()));
        if (SharedPreferences.getInstance(getActivity()).getIntro("feeds")) {
            textView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            button.setText("Save");
        }
        button.setOnClickListener(new ProfileFeedsClickListener(this, fadeOut, fadeIn));

        return view;
    }
}
