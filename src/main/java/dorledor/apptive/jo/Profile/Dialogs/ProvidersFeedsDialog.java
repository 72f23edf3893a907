/*
 * Builds a check list from the "nameImage" map in the arguments and, on save, copies the ticks
 * into the signed-in user's Firebase record. The tick state lives in ProvidersFeedsAdapter's
 * static selectedLinks, which this dialog reads, so that state is shared by every instance. After
 * writing, the dialog refreshes the local user and reloads posts through the Firebase helper.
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
import android.widget.Button;
import android.widget.ListView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import dorledor.apptive.jo.Objects.KeyValue;
import dorledor.apptive.jo.Profile.Adapters.ProvidersFeedsAdapter;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.HashMap;

/**
 * Check list of feed providers ("nameImage": link -> name and image) in ProvidersFeedsAdapter.
 * Save stores the ticked links in the user's feeds/links, as keys with "" like the magazines, and
 * drops the unticked ones of this list.
 */
public class ProvidersFeedsDialog extends DialogFragment{

    ListView listView;
    Button button;
    Dialog dialog;
    HashMap<String, KeyValue> nameImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_providers_feeds, container);
        // Unchecked cast: the argument must be a HashMap from link to KeyValue. Its keys drive
        // both the list and the save loop.
        nameImage = (HashMap<String, KeyValue>) getArguments().getSerializable("nameImage");
        dialog = getDialog();
        listView = (ListView) view.findViewById(R.id.listView);
        button = (Button) view.findViewById(R.id.button);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        listView.setAdapter(new ProvidersFeedsAdapter(getActivity(), nameImage));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is Users/<signed-in user id>/feeds/links.
                DatabaseReference links = FirebaseDatabase.getInstance().getReference().child("Users")
                        .child(Utility.getUser(getActivity()).getId()).child("feeds").child("links");
                // Only links in this dialog's map are touched, and other links stay as they are.
                // For example, with a map of {A, B} and only A ticked, A is set to "" and B is
                // removed.
                for (String link : nameImage.keySet()) {
                    if (ProvidersFeedsAdapter.selectedLinks.contains(link))
                        links.child(link).setValue("");
                    else
                        links.child(link).removeValue();
                }
                // Called after the loop, so the refresh comes after the link changes.
                Firebase.getInstance().updateLocalUser();
                Firebase.getInstance().getPosts();
                dismiss();
            }
        });
        return view;
    }
}
