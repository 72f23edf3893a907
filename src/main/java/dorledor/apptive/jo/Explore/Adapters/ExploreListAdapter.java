/*
 * Lists explore categories as rows, each with a cycling red background, an icon loaded with Glide
 * and the category name. Tapping a row opens NearMeActivity for "Near Me" and
 * ExploreHolderActivity for any other name. For the other names it passes the name as "type" and
 * the Explore object as "explore".
 */
package dorledor.apptive.jo.Explore.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Explore.Activities.ExploreHolderActivity;
import dorledor.apptive.jo.Explore.Activities.NearMeActivity;
import dorledor.apptive.jo.Objects.Explore;
import dorledor.apptive.jo.R;

import java.util.ArrayList;

public class ExploreListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    ArrayList<Explore> exploreArrayList = new ArrayList<>();
    int[] colors = {R.color.red_1, R.color.red_2, R.color.red_3, R.color.red_4, R.color.red_5};

    /**
     * Shared view fields that every getView call reassigns; setColor relies on background having
     * just been set for the row being built.
     */
    RelativeLayout relativeLayout;
    ImageView background, icon;
    TextView textView;

    public ExploreListAdapter(Context context, ArrayList<Explore> exploreArrayList) {
        this.context = context;
        this.exploreArrayList = exploreArrayList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return exploreArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return exploreArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every row is inflated anew.
        View view = layoutInflater.inflate(R.layout.item_explore_list, null);

        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        background = (ImageView) view.findViewById(R.id.background);
        icon = (ImageView) view.findViewById(R.id.icon);
        textView = (TextView) view.findViewById(R.id.textView);

        // Must come after background is found above, since setColor writes to that field.
        setColor(position);

        Glide.with(context).
                load(exploreArrayList.get(position).getImage()).
                into(icon);

        textView.setText(exploreArrayList.get(position).getName());

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The target screen is chosen by the item's display name only.
                if(exploreArrayList.get(position).getName().equals("Near Me")) {
                    Intent intent = new Intent(context, NearMeActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ExploreHolderActivity.class);
                    intent.putExtra("type", exploreArrayList.get(position).getName());
                    // putExtra requires Explore to be Serializable or Parcelable.
                    intent.putExtra("explore", exploreArrayList.get(position));
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }

    public void setColor(int position) {

        // Steps down by five until the index fits the five colours, so position 7 uses colors[2],
        // and so does position 12 (12 to 7 to 2).
        if(position >= 5)
            setColor(position - 5);
        else
            background.setBackgroundResource(colors[position]);
    }
}
