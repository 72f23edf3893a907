package dorledor.apptive.jo.Explore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Objects.Link;
import dorledor.apptive.jo.R;

import java.util.ArrayList;

/**
 * One 40 dp row per trainer experience or qualification: the link's image and its name. The host
 * sizes the list to 40 dp per link.
 */
public class LinksAdapter extends BaseAdapter {

    Context context;
    ArrayList<Link> links;

    public LinksAdapter(Context context, ArrayList<Link> links) {
        this.context = context;
        this.links = links;
    }

    @Override
    public int getCount() {
        return links.size();
    }

    @Override
    public Object getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_links, parent, false);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        TextView name = (TextView) convertView.findViewById(R.id.name);

        // The link of a Link is the URL of its image.
        Glide.with(context).load(links.get(position).getLink()).placeholder(R.drawable.placeholder_image).dontAnimate().into(imageView);
        name.setText(links.get(position).getName());

        return convertView;
    }
}
