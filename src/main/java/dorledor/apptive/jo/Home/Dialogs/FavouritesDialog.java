/*
 * Builds a one-item menu for a feed post and, on tap, copies the post into the user's notes. The
 * post comes from the fragment arguments and is copied field by field into an ExplorePost before
 * Firebase.postToNote is called. The copy is made only for non-guests, while the dialog closes on
 * any tap.
 */
package dorledor.apptive.jo.Home.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import dorledor.apptive.jo.Objects.EventPost;
import dorledor.apptive.jo.Objects.ExplorePost;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

/**
 * Menu of a feed post ("type" "customPost", "post" an EventPost). Its one choice keeps the post
 * in the user's notes through Firebase.postToNote, titled with the post's page name.
 */
public class FavouritesDialog extends DialogFragment {

    ListView listView;
    Dialog dialog;
    EventPost post;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_favourites, container);
        // The caller must pass an EventPost under "post"; without arguments getArguments returns
        // null and this line throws.
        post = (EventPost) getArguments().getSerializable("post");
        listView = view.findViewById(R.id.listView);
        dialog = getDialog();
        // The title feature has to be requested before the dialog's content is shown, which is why
        // it is set here in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        ArrayList<String> arrayList = new ArrayList<>();
        // Only one entry exists, so the click handler ignores position and treats any tap as this
        // choice.
        arrayList.add("Add to My Notes");
        listView.setAdapter(new ListAdapter(getActivity(), arrayList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A guest gets no note; the dialog still closes below.
                if (!Utility.checkIfGuest(getActivity())) {
                    Utility.Analytics(getActivity(), Utility.Categories.Events, Utility.Actions.Add_Note);
                    // postToNote takes the Explore feed's post type, which carries the same fields.
                    ExplorePost explorePost = new ExplorePost();
                    explorePost.setText(post.getText());
                    explorePost.setDate(post.getDate());
                    explorePost.setLink(post.getLink());
                    // The post's details image is the one the note keeps.
                    explorePost.setImage(post.getDetailsImage());
                    Firebase.getInstance().postToNote(post.getName(), explorePost);
                    // The toast follows the call directly and does not wait on any result from
                    // postToNote.
                    Toast.makeText(getActivity(), "The post has been added to your notes", Toast.LENGTH_SHORT).show();
                }
                // Runs for guests and members alike, so any tap closes the menu.
                dismiss();
            }
        });
        return view;
    }
}
