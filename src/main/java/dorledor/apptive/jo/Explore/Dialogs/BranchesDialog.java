/*
 * Shows the branch names of the place held in the static ExploreActivity.place as a titleless list
 * dialog, and opens a map at a branch when it is tapped. The list is built from getBranches() in
 * order. The click handler reads the same static place again and uses the row position as the
 * branch index, so both must see the same branch list.
 */
package dorledor.apptive.jo.Explore.Dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Objects.Location;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;

import java.util.ArrayList;

public class BranchesDialog extends DialogFragment {

    Dialog dialog;
    ListView listView;
    ArrayList<String> arrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_branches, container);

        listView = (ListView) view.findViewById(R.id.listView);

        dialog = getDialog();

        // Done here, before the fragment makes this view the dialog's content, because window
        // features must be requested before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        arrayList = new ArrayList<>();

        // Names are added in branch order with no filtering or de-duplication, so row i is always
        // getBranches().get(i).
        for (Location location : ExploreActivity.place.getBranches())
            arrayList.add(location.getName());

        listView.setAdapter(new ListAdapter(getActivity(), arrayList));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A zero latitude or a zero longitude counts as having no coordinates. For
                // example, a branch at 31.9, 0 ignores the tap and the dialog stays open.
                if (ExploreActivity.place.getBranches().get(position).getLongitude() != 0 && ExploreActivity.place.getBranches().get(position).getLatitude() != 0) {

                    try {
                        // Builds a maps.google.com query of the form loc:lat,lng followed by a
                        // label in parentheses: the place name, a newline, then the branch name.
                        // For example, 31.95 and 35.91 give "q=loc:31.95,35.91 (Place\nBranch)".
                        String format = "http://maps.google.com/maps?q=loc:" + ExploreActivity.place.getBranches().get(position).getLatitude() + "," + ExploreActivity.place.getBranches().get(position).getLongitude() + " (" + ExploreActivity.place.getName() + "\n" + ExploreActivity.place.getBranches().get(position).getName() + ")";
                        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(format));
                        // Pins the intent to the Maps app's activity by class name. If that
                        // activity cannot be started, the catch below ends the attempt without
                        // opening anything.
                        navigation.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(navigation);
                    } catch (Exception e) {

                    }
                    // Runs whether or not the map opened, but only for branches that have
                    // coordinates.
                    dialog.dismiss();
                }
            }
        });

        return view;
    }
}
