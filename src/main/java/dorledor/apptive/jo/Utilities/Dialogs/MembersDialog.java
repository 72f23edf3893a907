/*
 * Shows an action menu for one member, built from the "type" and serialized "member" arguments
 * plus the signed-in user's blocked and blocked-by maps. The labels chosen in onCreateView go into
 * a ListAdapter, and the click listener matches the tapped label text back to an action: a
 * Firebase.menu call for unfollow, block, remove or unblock, or a MessageDialog for messaging.
 * Every choice ends by dismissing this dialog, so one showing handles one action.
 */
package dorledor.apptive.jo.Utilities.Dialogs;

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

import dorledor.apptive.jo.Objects.Member;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.Profile.Dialogs.MessageDialog;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class MembersDialog extends DialogFragment {

    ListView listView;
    /**
     * Menu labels; the click handler compares against these exact strings, so a label changed here
     * must be changed there too.
     */
    ArrayList<String> arrayList;
    Dialog dialog;
    String type;
    Member member;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_favourites, container);
        type = getArguments().getString("type");
        member = (Member) getArguments().getSerializable("member");
        listView = view.findViewById(R.id.listView);
        dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);
        // Either map may be null on the stored user; empty maps are used instead so the
        // containsKey checks below can run.
        HashMap<String, String> blocked = Utility.getUser(getActivity()).getBlocked();
        HashMap<String, String> blockedBy = Utility.getUser(getActivity()).getBlockedBy();
        if (blocked == null) {
            blocked = new HashMap<>();
        }
        if (blockedBy == null) {
            blockedBy = new HashMap<>();
        }
        // For type "following" and a member of type "user" found in neither map, the list is
        // Unfollow, Block, Send a Message. For type "members" it is Remove, plus Send a Message
        // when the id is in neither map. Type "blocked" gives Unblock alone.
        arrayList = new ArrayList<>();
        if (!type.equals("blocked")) {
            if (type.equals("following")) {
                arrayList.add("Unfollow");
            }
            if (type.equals("members")) {
                arrayList.add("Remove");
            } else {
                // Block is offered only outside the members list, and only when the member's type
                // is "user".
                if (member.getType().equals("user")) {
                    arrayList.add("Block");
                }
            }
            // Messaging is left out when the member's id is a key in either map.
            if (!blocked.containsKey(member.getId())) {
                if (!blockedBy.containsKey(member.getId())) {
                    arrayList.add("Send a Message");
                }
            }
        } else {
            arrayList.add("Unblock");
        }
        listView.setAdapter(new ListAdapter(getActivity(), arrayList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Matches on the displayed label rather than the position, because the order and
            // number of items change with the type and the member.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getItemAtPosition(position).toString().equals("Unfollow")) {
                    if (member.getType().equals("user")) {
                        Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Unfollow);
                    } else {
                        Utility.Analytics(getActivity(), Utility.Categories.Explore, Utility.Actions.Unfollow);
                    }
                    // Only Unfollow and Block set this shared static flag; Remove and Unblock
                    // leave it as it is.
                    ProfileActivity.resumeActivities = true;
                    Firebase.getInstance().menu(member, "Unfollow");
                    Toast.makeText(getActivity(), "Done", Toast.LENGTH_SHORT).show();
                } else if (listView.getItemAtPosition(position).toString().equals("Block")) {
                    Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Block);
                    ProfileActivity.resumeActivities = true;
                    Firebase.getInstance().menu(member, "Block");
                    Toast.makeText(getActivity(), "Done", Toast.LENGTH_SHORT).show();
                } else if (listView.getItemAtPosition(position).toString().equals("Remove")) {
                    Utility.Analytics(getActivity(), Utility.Categories.Group, Utility.Actions.Remove);
                    Firebase.getInstance().menu(member, "Remove");
                    Toast.makeText(getActivity(), "Done", Toast.LENGTH_SHORT).show();
                } else if (listView.getItemAtPosition(position).toString().equals("Send a Message")) {
                    MessageDialog messageDialog = new MessageDialog();
                    Bundle args = new Bundle();
                    args.putString("type", member.getType());
                    args.putString("id", member.getId());
                    // Role suffixes are cut from the name before it is passed on, so "Sam (Sub
                    // Admin)" becomes "Sam".
                    args.putString("name", member.getName().replaceAll("\\(Sub Admin\\)", "").replaceAll("\\(Admin\\)", "").trim());
                    args.putString("image", member.getImage());
                    messageDialog.setArguments(args);
                    messageDialog.show(getActivity().getSupportFragmentManager(), "");
                } else {
                    Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Unblock);
                    Firebase.getInstance().menu(member, "Unblock");
                    Toast.makeText(getActivity(), "Done", Toast.LENGTH_SHORT).show();
                }
                // Runs after every branch, including after MessageDialog is shown; that is a
                // separate fragment, so it is not closed by this.
                dialog.dismiss();
            }
        });
        return view;
    }
}
