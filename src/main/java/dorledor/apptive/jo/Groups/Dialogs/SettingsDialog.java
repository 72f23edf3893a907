/*
 * Shows a menu of group actions that forwards each choice to a button on GroupActivity and then
 * closes. It reads GroupActivity's static group, user and buttons, so that activity must have set
 * them before this dialog opens.
 */
package dorledor.apptive.jo.Groups.Dialogs;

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

import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;

import java.util.ArrayList;

public class SettingsDialog extends DialogFragment{
    ListView listView;

    Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.dialog_group_settings, container);
        dialog = getDialog();

        listView = view.findViewById(R.id.listView);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        ArrayList<String> items=new ArrayList<>();
        items.add("Invite");
        items.add("About");
        items.add("Share");
        // Only the group's admin gets a fourth "Settings" entry; for others the list has three
        // items, so position 3 never occurs.
        if(GroupActivity.group.getAdminId().equals(GroupActivity.user.getId()))
            items.add("Settings");

        listView.setAdapter(new ListAdapter(getActivity(), items));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the list order built above: 0 invite, 1 about, 2 share, 3
                // settings.
                switch(position){
                    case 0 : GroupActivity.invite.performClick(); break;
                    case 1 : GroupActivity.about.performClick(); break;
                    case 2 : GroupActivity.share.performClick(); break;
                    case 3 : GroupActivity.settings.performClick(); break;
                }

                // Dismissal follows the forwarded click for every position.
                dismiss();
            }
        });

        return view;
    }
}
