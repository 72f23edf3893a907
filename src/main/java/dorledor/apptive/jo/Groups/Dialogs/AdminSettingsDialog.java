/*
 * Admin menu for a group: a list of eight actions where a tap logs an analytics event and then
 * acts. Adding admins opens InviteActivity in "admin" mode, and the four text and choice edits
 * open AdminSettingsDetailsDialog with a type argument. The two image actions tap GroupActivity's
 * static changeLogo or changeCover views, and deletion asks for confirmation before calling
 * Firebase deleteGroup. The menu dismisses itself after every tap.
 */
package dorledor.apptive.jo.Groups.Dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Groups.Activities.InviteActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class AdminSettingsDialog extends DialogFragment {

    Dialog dialog;
    ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_group_settings, container);

        // Initialize variables
        dialog = getDialog();
        listView = (ListView) view.findViewById(R.id.listView);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        // Populate list
        ArrayList<String> list = new ArrayList<>();
        list.add("Add Admins");
        list.add("Change Name");
        list.add("Change Category");
        list.add("Change Visibility");
        list.add("Change Description");
        list.add("Change Group Image");
        list.add("Change Cover Image");
        list.add("Delete Group");

        listView.setAdapter(new ListAdapter(getActivity(), list));

        /*List listeners*/
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Add Admins logs a screen event, while the other actions log a Group
                        // category action.
                        Utility.Analytics(getActivity(), Utility.Screens.Add_Admins_Screen);

                        Intent intent = new Intent(getActivity(), InviteActivity.class);
                        // InviteActivity treats any type other than "member" as adding admins, so
                        // "admin" gets the Add wording and addAdmins.
                        intent.putExtra("type", "admin");
                        startActivity(intent);
                        break;
                    case 1:
                        Utility.Analytics(getActivity(), Utility.Categories.Group, Utility.Actions.Change_Name);

                        // Each details type maps to a branch in AdminSettingsDetailsDialog;
                        // "about" matches no named branch and falls through to the description
                        // editor.
                        AdminSettingsDetailsDialog settingsDetailsDialog = new AdminSettingsDetailsDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "name");
                        settingsDetailsDialog.setArguments(bundle);
                        settingsDetailsDialog.show(getActivity().getSupportFragmentManager(), "");
                        break;
                    case 2:
                        Utility.Analytics(getActivity(), Utility.Categories.Group, Utility.Actions.Change_Category);

                        // The settingsDetailsDialog and bundle variables declared in case 1 are
                        // reused, since all cases share one scope.
                        settingsDetailsDialog = new AdminSettingsDetailsDialog();
                        bundle = new Bundle();
                        bundle.putString("type", "category");
                        settingsDetailsDialog.setArguments(bundle);
                        settingsDetailsDialog.show(getActivity().getSupportFragmentManager(), "");
                        break;
                    case 3:
                        Utility.Analytics(getActivity(), Utility.Categories.Group, Utility.Actions.Change_Visibility);

                        settingsDetailsDialog = new AdminSettingsDetailsDialog();
                        bundle = new Bundle();
                        bundle.putString("type", "visibility");
                        settingsDetailsDialog.setArguments(bundle);
                        settingsDetailsDialog.show(getActivity().getSupportFragmentManager(), "");
                        break;
                    case 4:
                        Utility.Analytics(getActivity(), Utility.Categories.Group, Utility.Actions.Change_Description);

                        settingsDetailsDialog = new AdminSettingsDetailsDialog();
                        bundle = new Bundle();
                        bundle.putString("type", "about");
                        settingsDetailsDialog.setArguments(bundle);
                        settingsDetailsDialog.show(getActivity().getSupportFragmentManager(), "");
                        break;
                    case 5:
                        Utility.Analytics(getActivity(), Utility.Categories.Group, Utility.Actions.Change_Image);

                        // Simulates a tap on GroupActivity's static view, so the image change runs
                        // through that view's own click handling.
                        GroupActivity.changeLogo.performClick();
                        break;
                    case 6:
                        Utility.Analytics(getActivity(), Utility.Categories.Group, Utility.Actions.Change_Cover);

                        GroupActivity.changeCover.performClick();
                        break;
                    case 7:
                        // The confirmation is a separate AlertDialog built on the activity, and
                        // the delete event is logged only when Yes is pressed.
                        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).create();
                        alertDialog.setMessage("Are you sure you want to delete?");
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utility.Analytics(getActivity(), Utility.Categories.Group, Utility.Actions.Delete);

                                // Deletes, then closes both this menu and the alert.
                                Firebase.getInstance().deleteGroup();
                                dismiss();
                                dialog.dismiss();
                            }
                        });
                        // No sits in the neutral button slot and only closes the alert.
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        break;
                }

                // Runs for every position, including Delete right after the alert is shown; the
                // alert is its own dialog, so it stays on screen while this menu closes.
                dismiss();
            }
        });

        return view;
    }

}
