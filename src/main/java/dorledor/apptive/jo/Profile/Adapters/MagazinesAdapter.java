package dorledor.apptive.jo.Profile.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import dorledor.apptive.jo.Objects.Magazine;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;

import java.util.ArrayList;

/**
 * Expandable check list of Firebase.magazines: a group per magazine, a child per feed link. The
 * ticked link keys are kept in the static keys, which Firebase.updateMagazines writes to the
 * user's feeds/links. Each new adapter starts from the links the user already follows.
 */
public class MagazinesAdapter extends BaseExpandableListAdapter {

    /**
     * Must stay an ArrayList: Utility.isEmptyOrNull only recognises ArrayList and HashMap.
     */
    public static ArrayList<String> keys;
    Context context;
    ArrayList<ArrayList<String>> links;

    public MagazinesAdapter(Context context) {
        this.context = context;

        keys = new ArrayList<>();
        if (Firebase.user.getFeeds() != null && Firebase.user.getFeeds().getLinks() != null)
            keys.addAll(Firebase.user.getFeeds().getLinks().keySet());

        // Map keys have no order, so each magazine's keys are fixed in a list once.
        links = new ArrayList<>();
        for (Magazine magazine : Firebase.magazines) {
            if (magazine.getLinks() != null)
                links.add(new ArrayList<>(magazine.getLinks().keySet()));
            else
                links.add(new ArrayList<String>());
        }
    }

    @Override
    public int getGroupCount() {
        return Firebase.magazines.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return links.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return Firebase.magazines.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return links.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.item_favourite_list_group, null);
        ((TextView) view.findViewById(R.id.textView)).setText(Firebase.magazines.get(groupPosition).getName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.item_favourite_list_child, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

        final String key = links.get(groupPosition).get(childPosition);
        checkBox.setText(Firebase.magazines.get(groupPosition).getLinks().get(key));
        // The state is restored before the listener is attached, so it does not touch keys.
        checkBox.setChecked(keys.contains(key));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked)
                    keys.add(key);
                else
                    keys.remove(key);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
