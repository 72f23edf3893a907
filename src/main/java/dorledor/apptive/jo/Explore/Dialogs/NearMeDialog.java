/*
 * Offers two fixed choices, Providers and Instructors. A tap sets the static NearMeActivity.type,
 * calls NearMeActivity.getLocation with the host activity, then closes the dialog.
 */
package dorledor.apptive.jo.Explore.Dialogs;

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

import dorledor.apptive.jo.Explore.Activities.NearMeActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;

import java.util.ArrayList;

public class NearMeDialog extends DialogFragment {

    ListView listView;
    Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_near_me, container);

        listView = (ListView) view.findViewById(R.id.listView);

        dialog = getDialog();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        ArrayList<String> arrayList = new ArrayList<>();
        // The order here is the rule used by the click handler: row 0 is Providers and row 1 is
        // Instructors.
        arrayList.add("Providers");
        arrayList.add("Instructors");

        listView.setAdapter(new ListAdapter(getActivity(), arrayList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 maps to "place". Every other row, which here is only row 1, maps to
                // "trainer".
                if (position == 0)
                    NearMeActivity.type = "place";
                else
                    NearMeActivity.type = "trainer";

                // type is assigned first, then getLocation runs. getActivity() is read while the
                // fragment is still attached, before dismiss.
                NearMeActivity.getLocation(getActivity());
                NearMeDialog.this.dismiss();
            }
        });

        return view;
    }
}
