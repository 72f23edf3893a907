/*
 * Shows a list of members with avatar and name, sorted by name, and a menu button whose visibility
 * depends on who is viewing and on the list's type. The constructor sorts the list it is given and
 * stores the current user's id, which getView uses to hide the menu on the viewer's own row.
 * Tapping a row opens a profile for user members (unless blocked) or an explore screen for the
 * other kinds, and the menu opens MembersDialog with the member and list type.
 */
package dorledor.apptive.jo.Utilities.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Objects.Member;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Dialogs.MembersDialog;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MembersAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    ArrayList<Member> members;
    ImageView imageView;
    TextView textView;
    Button menu;
    RelativeLayout relativeLayout;
    String type;
    String id;

    public MembersAdapter(Context context, ArrayList<Member> members, String type) {
        this.context = context;
        this.members = members;
        this.type = type;
        // Read once here; used in getView to compare each member against the viewer.
        this.id = Utility.getUser(context).getId();

        // Sorts the caller's list in place, ignoring case, so "bob" comes before "Carl"; a member
        // with a null name would throw here.
        Collections.sort(members, new Comparator<Member>() {
            @Override
            public int compare(Member lhs, Member rhs) {
                return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
            }
        });
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int i) {
        return members.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View view1;
        view1 = layoutInflater.from(context).inflate(R.layout.item_members, null);
        relativeLayout = (RelativeLayout) view1.findViewById(R.id.relativeLayout);
        imageView = (ImageView) view1.findViewById(R.id.imageView);
        textView = (TextView) view1.findViewById(R.id.textView);
        menu = (Button) view1.findViewById(R.id.menu);

        // && binds tighter than ||, so the menu shows for any member other than the viewer when
        // ProfileActivity.type is "default", or the list type is "blocked", or the type is
        // "members" and the viewer is the group's admin; GroupActivity.group is read only in that
        // last case.
        if (!members.get(i).getId().equals(id) && (((ProfileActivity.type != null && ProfileActivity.type.equals("default") || type.equals("blocked") || (type.equals("members") && GroupActivity.group.getAdminId().equals(id)))))) {
            menu.setVisibility(View.VISIBLE);
        }

        Glide.with(context).load(members.get(i).getImage()).placeholder(R.drawable.placeholder_member).dontAnimate().into(imageView);
        textView.setText(members.get(i).getName());

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only "user" members are checked against the block list; a blocked user's row
                // does nothing when tapped.
                if (members.get(i).getType().equals("user")) {
                    if (!Utility.isBlocked(context, members.get(i).getId())) {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("id", members.get(i).getId());
                        context.startActivity(intent);
                    }
                } else {
                    // Non-user members carry their type along so the explore screen knows which
                    // kind of id it got.
                    Intent intent = new Intent(context, ExploreActivity.class);
                    intent.putExtra("id", members.get(i).getId());
                    intent.putExtra("type", members.get(i).getType());
                    context.startActivity(intent);
                }
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MembersDialog membersDialog = new MembersDialog();
                Bundle bundle = new Bundle();
                // The list type goes with the member so the dialog can act on the right kind of
                // list.
                bundle.putSerializable("member", members.get(i));
                bundle.putSerializable("type", type);
                membersDialog.setArguments(bundle);
                membersDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
            }
        });

        return view1;
    }
}
