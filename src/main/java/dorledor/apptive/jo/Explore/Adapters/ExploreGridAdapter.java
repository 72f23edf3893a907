/*
 * Feeds a grid of named image tiles and caps it so that more than seven lists show the first seven
 * plus a "More +" tile. Each cell is inflated fresh and loads its image with Glide, using the
 * colour given to the constructor as the placeholder.
 */
package dorledor.apptive.jo.Explore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Objects.List;
import dorledor.apptive.jo.R;

import java.util.ArrayList;

public class ExploreGridAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;

    ArrayList<List> originalLists;
    ArrayList<List> editedLists;
    int color;

    ImageView background;
    TextView textView;

    public ExploreGridAdapter(Context context, ArrayList<List> lists, int color) {
        this.context = context;
        this.originalLists = lists;
        this.color = color;

        editedLists = new ArrayList<>();
        // E.g. ten lists give eight cells: positions 0 to 6 plus "More +". Seven or fewer use the
        // passed list itself, not a copy.
        if(lists.size() > 7) {
            for(int x = 0; x < 7; x++)
                editedLists.add(lists.get(x));
            editedLists.add(new List("More +"));
        } else
            editedLists = lists;
    }

    @Override
    public int getCount() {
        return editedLists.size();
    }

    @Override
    public Object getItem(int position) {
        return editedLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so a new cell is inflated on every call.
        View view = layoutInflater.from(context).inflate(R.layout.item_explore_grid, null);

        background = (ImageView) view.findViewById(R.id.background);
        textView = (TextView) view.findViewById(R.id.textView);

        Glide.with(context).
                load(editedLists.get(position).getImage()).
                placeholder(color).
                into(background);

        textView.setText(editedLists.get(position).getName());

        return view;
    }

    public void updateList(ArrayList<List> lists) {
        // Replaces the shown list as given, with no seven-item cap and no "More +" tile.
        editedLists = lists;
    }
}
