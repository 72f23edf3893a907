/*
 * Binds a list of Snippet entries to list rows and opens ExploreActivity for the tapped entry. The
 * type string given at construction picks one of two row layouts. For the value "my gym - gyms" it
 * also adds an activityType extra to the launch intent. Each getView call inflates a fresh row and
 * fills the logo, name, location and rating from the Snippet at that position. It then attaches a
 * click listener to the row's container that reads the same position back from snippets.
 */
package dorledor.apptive.jo.Home.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Objects.Snippet;
import dorledor.apptive.jo.R;

import java.util.ArrayList;

public class FavouritesAdapter extends BaseAdapter {

    Context context;
    ArrayList<Snippet> snippets;
    /**
     * Compared with equals against "favourites" and "my gym - gyms", so it must not be null.
     */
    String type;
    LayoutInflater layoutInflater;

    RelativeLayout relativeLayout;
    ImageView imageView;
    TextView name, location;
    RatingBar ratingBar;

    public FavouritesAdapter(Context context, ArrayList<Snippet> snippets, String type) {
        this.context = context;
        this.snippets = snippets;
        this.type = type;
    }

    @Override
    public int getCount() {
        return snippets.size();
    }

    @Override
    public Object getItem(int position) {
        return snippets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;

        // Any type other than "favourites" gets the second layout.
        if (type.equals("favourites")) {
            // LayoutInflater.from is static, so the call goes through the type and not the field's
            // value. convertView is ignored, and a new row is inflated on every call.
            view = layoutInflater.from(context).inflate(R.layout.item_explore_anas, null);
        } else {
            view = layoutInflater.from(context).inflate(R.layout.item_explore_anas2, null);
        }

        // These view fields are overwritten on each getView call. The click listener captures
        // position and reads from snippets, so it does not depend on them.
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        name = (TextView) view.findViewById(R.id.name);
        location = (TextView) view.findViewById(R.id.location);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

        Glide.with(context)
                .load(snippets.get(position).getLogo())
                .placeholder(R.drawable.placeholder_image)
                .dontAnimate()
                .into(imageView);

        name.setText(snippets.get(position).getName());
        // A snippet without a location shows an empty string instead of calling getName on null.
        location.setText(snippets.get(position).getLocation() == null ? "" : snippets.get(position).getLocation().getName());
        ratingBar.setRating(snippets.get(position).getRating());

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ExploreActivity.class);
                intent.putExtra("id", snippets.get(position).getId());
                intent.putExtra("type", snippets.get(position).getType());

                // Only this exact type adds the extra. Other types launch ExploreActivity with
                // just the id and type extras.
                if (type.equals("my gym - gyms")){
                    intent.putExtra("activityType", "my gym");
                }

                context.startActivity(intent);
            }
        });

        return view;
    }
}
