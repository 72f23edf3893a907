package dorledor.apptive.jo.Utilities.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Objects.Select;
import dorledor.apptive.jo.Profile.Fragments.EditProfileFragment1;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.FavouriteListActivity;

import java.util.ArrayList;

/**
 * Favourite sports by category: a group per category (image and name), a check box per sport.
 * Checking a sport adds it to the host's favourites and adds "<category> - <sport>" to the host's
 * groups, which the host's save joins as official groups. The host is FavouriteListActivity when
 * the adapter was made with it as context, otherwise the profile editor (EditProfileFragment1).
 */
public class FavouriteListAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList<Select> selects;
    LayoutInflater layoutInflater;

    public FavouriteListAdapter(Context context, ArrayList<Select> selects) {
        this.context = context;
        this.selects = selects;
        layoutInflater = LayoutInflater.from(context);
    }

    // The host lists are read on every use, since the host replaces them when it is rebuilt.
    ArrayList<String> favourites() {
        return context instanceof FavouriteListActivity ? FavouriteListActivity.favourites : EditProfileFragment1.favourites;
    }

    ArrayList<String> groups() {
        return context instanceof FavouriteListActivity ? FavouriteListActivity.groups : EditProfileFragment1.groups;
    }

    @Override
    public int getGroupCount() {
        return selects.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return selects.get(i).getList() == null ? 0 : selects.get(i).getList().size();
    }

    @Override
    public Object getGroup(int i) {
        return selects.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return selects.get(i).getList().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        view = layoutInflater.inflate(R.layout.item_favourite_group, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        textView.setText(selects.get(i).getName());
        Glide.with(context).load(selects.get(i).getImage()).placeholder(R.drawable.placeholder_image).dontAnimate().into(imageView);
        return view;
    }

    @Override
    public View getChildView(final int i, final int i1, boolean b, View view, ViewGroup viewGroup) {
        view = layoutInflater.inflate(R.layout.item_favourite_child, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        final String favourite = selects.get(i).getList().get(i1);
        final String group = selects.get(i).getName() + " - " + favourite;
        checkBox.setText(favourite);
        // Set before the listener is attached, so restoring the state adds nothing.
        checkBox.setChecked(favourites().contains(favourite));

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    favourites().add(favourite);
                    groups().add(group);
                } else {
                    favourites().remove(favourite);
                    groups().remove(group);
                }
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }
}
