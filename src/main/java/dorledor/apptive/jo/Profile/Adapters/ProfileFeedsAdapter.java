package dorledor.apptive.jo.Profile.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;

/**
 * Check list of the profile feeds in Firebase.profileFeeds, ticked when their name is in
 * Firebase.userProfileFeeds. A ProfileFeedCheckedListener per row keeps that list in step.
 */
public class ProfileFeedsAdapter extends BaseAdapter {

    Context context;

    public ProfileFeedsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return Firebase.profileFeeds.size();
    }

    @Override
    public Object getItem(int position) {
        return Firebase.profileFeeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.item_feeds, null);
        TextView textView = (TextView) view.findViewById(R.id.name);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

        textView.setText(Firebase.profileFeeds.get(position).getName());
        // The state is restored before the listener is attached, so it changes nothing.
        checkBox.setChecked(Firebase.userProfileFeeds.contains(Firebase.profileFeeds.get(position).getName()));
        checkBox.setOnCheckedChangeListener(new ProfileFeedCheckedListener(this, position));

        return view;
    }
}
