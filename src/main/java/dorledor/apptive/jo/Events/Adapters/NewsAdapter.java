/*
 * Binds a list of NewsPost objects to rows. Each getView call inflates a new item_news row and has
 * Glide load the post's image, with a placeholder and no fade. It then sets the title and date
 * text. A click listener on the row's LinearLayout starts NewsDetailsActivity with the whole post
 * put under the "newsPost" extra. That extra compiles only because NewsPost is a type that
 * putExtra accepts.
 */
package dorledor.apptive.jo.Events.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Events.Activities.NewsDetailsActivity;
import dorledor.apptive.jo.Objects.NewsPost;
import dorledor.apptive.jo.R;

import java.util.ArrayList;

/**
 * Rows of scraped sports news: image, title and date. A tap opens the article in
 * NewsDetailsActivity, which reads the post from the "newsPost" extra.
 */
public class NewsAdapter extends BaseAdapter {

    Context context;
    ArrayList<NewsPost> newsPosts;

    public NewsAdapter(Context context, ArrayList<NewsPost> newsPosts) {
        this.context = context;
        this.newsPosts = newsPosts;
    }

    @Override
    public int getCount() {
        return newsPosts.size();
    }

    @Override
    public Object getItem(int position) {
        return newsPosts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The recycled view is ignored, so each call inflates a fresh row and sets up its own
        // click listener.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_news, null);

        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView date = (TextView) convertView.findViewById(R.id.date);

        // The placeholder shows until Glide finishes loading. dontAnimate swaps in the loaded
        // image at once, with no cross-fade.
        Glide.with(context).load(newsPosts.get(position).getImage()).placeholder(R.drawable.placeholder_image).dontAnimate().into(imageView);
        title.setText(newsPosts.get(position).getTitle());
        date.setText(newsPosts.get(position).getDate());

        // The tap is handled on the row's inner layout, not through the list's item click.
        // position is final so the listener can capture it.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetailsActivity.class);
                // The post is stored in the Intent itself, so the details screen needs nothing
                // else from this adapter.
                intent.putExtra("newsPost", newsPosts.get(position));
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
