/*
 * Fills a grid or list with one clickable image per sponsor, reading the sponsor list held
 * statically on MainActivity directly rather than a copy. Count, items and views therefore reflect
 * that shared list at the moment the widget asks for them. Tapping an image opens that sponsor's
 * link through a view intent.
 */
package dorledor.apptive.jo.Main.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.R;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    Context context;
    ImageView imageView;

    public GalleryAdapter(final Context context) {
        this.context = context;

        // Creating an empty list here keeps getCount from failing on a null list before sponsors
        // load, so the widget shows zero items until they arrive.
        if (MainActivity.sponsors == null) {
            MainActivity.sponsors = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return MainActivity.sponsors.size();
    }

    @Override
    public Object getItem(int position) {
        return MainActivity.sponsors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // A fresh item is inflated on every call and the recycled view is ignored, so each
        // position gets its own listener bound to that position.
        view = inflater.inflate(R.layout.item_sponsor_splash, parent, false);

        imageView = (ImageView) view.findViewById(R.id.imageView);

        try {
            // Any failure while starting the image load is caught and ignored, which leaves the
            // image blank.
            Glide.with(MainActivity.context).load(MainActivity.sponsors.get(position).getImage()).dontAnimate().into(imageView);
        } catch (Exception e) {

        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The link is looked up when the image is tapped, not when it is bound. A
                    // failure to parse it or start an activity for it, such as no app handling the
                    // link, is caught and ignored.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.sponsors.get(position).getLink())));
                } catch (Exception e) {

                }
            }
        });
        return view;
    }
}
