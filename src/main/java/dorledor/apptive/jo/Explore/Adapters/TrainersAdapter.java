/*
 * Binds a place's trainers to gallery cells. Each getView call inflates a new item_trainers cell,
 * has Glide load the trainer's logo with a placeholder and no fade, and sets the trainer's name.
 * Item ids are just positions.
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

import dorledor.apptive.jo.Objects.Trainer;
import dorledor.apptive.jo.R;

import java.util.ArrayList;

/**
 * Gallery of a place's trainers, logo and name. Item i is trainers.get(i), which the gallery's
 * click handler in PlaceAdapter relies on.
 */
public class TrainersAdapter extends BaseAdapter {

    Context context;
    ArrayList<Trainer> trainers;

    public TrainersAdapter(Context context, ArrayList<Trainer> trainers) {
        this.context = context;
        this.trainers = trainers;
    }

    @Override
    public int getCount() {
        return trainers.size();
    }

    @Override
    public Object getItem(int position) {
        return trainers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is ignored, so every call inflates a new cell, with no parent layout
        // parameters.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_trainers, null);

        ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
        TextView name = (TextView) convertView.findViewById(R.id.name);

        // getLogo is used as the image source. Until it loads the placeholder shows, and
        // dontAnimate makes the switch instant.
        Glide.with(context).load(trainers.get(position).getLogo()).placeholder(R.drawable.placeholder_image).dontAnimate().into(logo);
        name.setText(trainers.get(position).getName());

        return convertView;
    }
}
