/*
 * Shows a title-less dialog listing the detail strings passed in under the "favourites" argument
 * key, rendered through SendDetailsAdapter.
 */
package dorledor.apptive.jo.Admin.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import dorledor.apptive.jo.Admin.Adapters.SendDetailsAdapter;
import dorledor.apptive.jo.R;

import java.util.ArrayList;

public class SendFilterDetailsDialog extends DialogFragment {

    Dialog dialog;
    ListView listView;
    ArrayList<String> favourites;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_details_list,container);
        listView = (ListView)view.findViewById(R.id.list);

        dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

        // Arguments must be set before the dialog is shown, as SendFilterDialog does when a
        // category is picked. The list it receives is that category's details in reversed server
        // order.
        favourites = getArguments().getStringArrayList("favourites");
        listView.setAdapter(new SendDetailsAdapter(getActivity(),favourites));

        return view;
    }
}
