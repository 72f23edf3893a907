/*
 * Shows a two-row menu in a title-less dialog and acts on the tapped row: row 0 starts
 * EditProfileActivity, row 1 flips ProfileActivity.editFlag and asks Firebase.getUser to reload
 * the profile whose id ProfileActivity holds. The dialog dismisses itself after either choice.
 */
package dorledor.apptive.jo.Profile.Dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import dorledor.apptive.jo.Profile.Activities.EditProfileActivity;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;

import java.util.ArrayList;

/**
 * Menu of the own profile's edit button: the full editor (EditProfileActivity), or switching the
 * per-section edit buttons on or off through ProfileActivity.editFlag. ProfileActivity clears the
 * flag on every resume.
 */
public class EditProfileDialog extends DialogFragment {

    ListView listView;
    Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_favourites, container);
        listView = view.findViewById(R.id.listView);
        dialog = getDialog();
        // Has to run before the dialog receives its content, which DialogFragment sets from the
        // returned view after this method, so it cannot move after the view is returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("Edit Profile");
        // The label follows the flag as it is when the view is built: with editFlag false the row
        // reads "Edit Sections", a tap sets it true, and the next opening reads "Done Editing
        // Sections".
        arrayList.add(ProfileActivity.editFlag ? "Done Editing Sections" : "Edit Sections");
        listView.setAdapter(new ListAdapter(getActivity(), arrayList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    startActivity(new Intent(getActivity(), EditProfileActivity.class));
                } else {
                    // The section holders read the flag when bound, so the profile list is rebuilt.
                    ProfileActivity.editFlag = !ProfileActivity.editFlag;
                    Firebase.getInstance().getUser(ProfileActivity.id, null);
                }
                // Runs after either branch, so every tap closes the menu.
                dismiss();
            }
        });
        return view;
    }
}
