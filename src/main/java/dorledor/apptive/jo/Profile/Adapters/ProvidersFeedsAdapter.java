/*
 * Lists feed providers from a map keyed by link, with a name and image for each, as a check list
 * whose ticks are kept in the static selectedLinks. The constructor fixes row order from the map's
 * keys and pre-ticks the links the current user already follows. getView draws each row and
 * records check changes.
 */
package dorledor.apptive.jo.Profile.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Objects.KeyValue;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;

import java.util.ArrayList;
import java.util.HashMap;

public class ProvidersFeedsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    LinearLayout linearLayout;
    ImageView imageView;
    TextView textView;
    CheckBox checkBox;
    HashMap<String, KeyValue> nameImage;
    ArrayList<String> links;
    /**
     * Static, and reset by each constructor, so it always reflects the most recently built
     * adapter. Other code can read the selection from it without holding the adapter.
     */
    public static ArrayList<String> selectedLinks;

    public ProvidersFeedsAdapter(Context context, HashMap<String, KeyValue> nameImage) {
        this.context = context;
        this.nameImage = nameImage;

        links = new ArrayList<>();
        selectedLinks = new ArrayList<>();

        // Row positions follow this snapshot of the key order, so getItem and getView stay
        // consistent as long as the map is not changed afterwards.
        for (Object object : nameImage.keySet()) {
            links.add(object.toString());
        }

        // Pre-select the feeds the user already follows
        if (Firebase.user.getFeeds() != null && Firebase.user.getFeeds().getLinks() != null) {
            // The user's followed links are matched against the map's keys, so only values equal
            // to a key show as ticked.
            for (Object object : Firebase.user.getFeeds().getLinks().values()) {
                selectedLinks.add(object.toString());
            }
        }
    }

    @Override
    public int getCount() {
        return nameImage.size();
    }

    @Override
    public Object getItem(int position) {
        return nameImage.get(links.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.item_feeds, null);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        imageView = (ImageView) view.findViewById(R.id.image);
        textView = (TextView) view.findViewById(R.id.name);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox);

        // Each KeyValue holds the display name as its key and the image address as its value.
        Glide.with(context)
                .load(nameImage.get(links.get(position)).getValue())
                .placeholder(R.drawable.placeholder_member)
                .dontAnimate()
                .into(imageView);
        textView.setText(nameImage.get(links.get(position)).getKey());

        // The tick is set before the listener is attached, so restoring the state does not add to
        // or remove from selectedLinks.
        if (selectedLinks.contains(links.get(position))) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedLinks.add(links.get(position));
                } else {
                    selectedLinks.remove(links.get(position));
                }
            }
        });

        return view;
    }
}
