/*
 * Binds explore posts to RecyclerView rows from item_post_explore, showing the post text as title,
 * its date and an optional image loaded with Glide. Tapping the image opens PhotoActivity with the
 * image value in the "image" extra. Each holder is handed the same post list object the adapter
 * reads, so both see one set of entries.
 */
package dorledor.apptive.jo.Explore.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Objects.ExplorePost;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.PhotoActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import dorledor.apptive.jo.Views.Holders;

import java.util.ArrayList;

public class PostsAdapter extends RecyclerView.Adapter<Holders.ExplorePostHolder> {

    ArrayList<ExplorePost> feedsArrayList;
    Context context;
    RecyclerView recyclerView;

    public PostsAdapter(Context context, RecyclerView recyclerView, ArrayList<ExplorePost> feedsArrayList) {
        this.context = context;
        this.feedsArrayList = feedsArrayList;
        this.recyclerView = recyclerView;
    }

    @Override
    public Holders.ExplorePostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_post_explore, parent, false);
        // The holder gets the adapter's context and this exact list, not a copy.
        return new Holders.ExplorePostHolder(context, view, feedsArrayList);
    }

    @Override
    public void onBindViewHolder(final Holders.ExplorePostHolder holder, int position) {

        final ExplorePost explorePost = feedsArrayList.get(position);

        holder.title.setText(explorePost.getText());
        holder.date.setText(explorePost.getDate());

        // Holders are reused, so visibility is set on both branches; without the VISIBLE call a
        // row could keep GONE from an earlier post that had no image.
        if (!Utility.isEmptyOrNull(explorePost.getImage())) {
            Glide.with(holder.imageView.getContext()).load(explorePost.getImage()).fitCenter().into(holder.imageView);
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        // Set on every bind, replacing the listener from the holder's previous post; a GONE image
        // receives no taps.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoActivity.class);
                intent.putExtra("image", explorePost.getImage());
                // The intent is built with the adapter context but started from the image view's
                // context.
                holder.imageView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return feedsArrayList.size();
    }


}
