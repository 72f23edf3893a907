/*
 * Binds a trainer's places to gallery cells. Each getView call inflates a new item_places cell,
 * has Glide load the place's logo with a placeholder and no fade, and sets the name. Item ids
 * equal positions.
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

import dorledor.apptive.jo.Objects.Place;
import dorledor.apptive.jo.R;

import java.util.ArrayList;

/**
 * Gallery of a trainer's places, logo and name. Item i is places.get(i), which the gallery's
 * click handler in TrainerAdapter relies on.
 */
public class PlacesAdapter extends BaseAdapter {

    Context context;
    ArrayList<Place> places;

    public PlacesAdapter(Context context, ArrayList<Place> places) {
        this.context = context;
        this.places = places;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The convertView argument is overwritten, so no cell is reused and each call inflates one
        // with no parent.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_places, null);

        ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
        TextView name = (TextView) convertView.findViewById(R.id.name);

        // getLogo is loaded as an image source. The placeholder stays if the load never finishes,
        // and dontAnimate removes the cross-fade.
        Glide.with(context).load(places.get(position).getLogo()).placeholder(R.drawable.placeholder_image).dontAnimate().into(logo);
        name.setText(places.get(position).getName());

        return convertView;
    }
}
