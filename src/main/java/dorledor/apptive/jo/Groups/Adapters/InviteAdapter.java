/*
 * ListView adapter for the invite screen: it sorts the members by name, builds one row per member
 * with photo, name and checkbox, and tracks checked rows in the static selectedMembers map that
 * InviteActivity reads on confirm. Each new adapter clears that map, so a selection lasts only as
 * long as one adapter.
 */
package dorledor.apptive.jo.Groups.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Objects.Member;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class InviteAdapter extends BaseAdapter {

    RelativeLayout relativeLayout;
    ImageView imageView;
    TextView textView;
    CheckBox checkBox;
    Context context;
    ArrayList<Member> members;
    LayoutInflater layoutInflater;

    /**
     * Maps member id to member type; because it is keyed by id, checking the same member twice
     * keeps one entry.
     */
    public static HashMap<String, String> selectedMembers;

    public InviteAdapter(Context context, ArrayList<Member> members) {
        this.context = context;
        this.members = members;

        selectedMembers = new HashMap<>();

        // Sorts the caller's list in place, ignoring case, so "bob" and "Alice" end up as "Alice",
        // "bob"; the positions used by getView refer to this sorted order.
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
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        // A fresh row is inflated on every call and the recycled view is ignored, so the row
        // fields below always point at the row being built now.
        view = layoutInflater.from(context).inflate(R.layout.item_invite, null);

        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        textView = (TextView) view.findViewById(R.id.textView);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox);

        Glide.with(context).load(members.get(i).getImage()).placeholder(R.drawable.placeholder_member).dontAnimate().into(imageView);
        textView.setText(members.get(i).getName());

        // Check if selected
        if (selectedMembers.containsKey(members.get(i).getId())) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        /*Button listeners*/
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries of type "user" open ProfileActivity unless the id is blocked, in which
                // case the tap does nothing; every other type opens ExploreActivity with both id
                // and type.
                if (members.get(i).getType().equals("user")) {
                    if (!Utility.isBlocked(context, members.get(i).getId())) {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("id", members.get(i).getId());
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, ExploreActivity.class);
                    intent.putExtra("id", members.get(i).getId());
                    intent.putExtra("type", members.get(i).getType());
                    context.startActivity(intent);
                }
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedMembers.put(members.get(i).getId(), members.get(i).getType());
                } else {
                    selectedMembers.remove(members.get(i).getId());
                }
            }
        });

        return view;
    }

}
