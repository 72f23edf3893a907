/*
 * Shows a profile's posts as RecyclerView rows, newest first, and wires each row's taps to
 * profile, photo, browser, share, like, comment and edit actions. The constructor sorts the
 * caller's list in place. onBindViewHolder then fills a non-recyclable holder whose visibility
 * depends on both the static ProfileActivity.type and the post's type ("user", "link", "shared",
 * "following"). Every click handler re-reads posts.get(position) when it fires, because the shared
 * post field is overwritten by each later bind. Guest checks gate sharing and liking. The dialogs
 * cast the context taken from Firebase.context to FragmentActivity, so that context must be one.
 */
package dorledor.apptive.jo.Profile.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Objects.Post;
import dorledor.apptive.jo.Objects.SharedPost;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.MembersActivity;
import dorledor.apptive.jo.Utilities.Activities.PhotoActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Dialogs.CommentsDialog;
import dorledor.apptive.jo.Utilities.Dialogs.EditDeleteDialog;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import dorledor.apptive.jo.Views.Holders;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PostsAdapter extends RecyclerView.Adapter<Holders.ProfilePostHolder> {

    Context context;
    ArrayList<Post> posts;
    Post post;
    /**
     * Scratch fields written by the sort comparator on every comparison; they hold no state
     * between calls.
     */
    Date lhsDate, rhsDate;

    public PostsAdapter(ArrayList<Post> posts) {
        this.context = Firebase.context;
        this.posts = posts;

        // Newest first, using the sharing date when the post was shared
        Collections.sort(posts, new Comparator<Post>() {
            public int compare(Post lhs, Post rhs) {
                // Each post is dated by its sharing date when it has one, otherwise by its own
                // date. rhs is compared to lhs so that later dates sort first. So a post shared
                // after another was written comes above it, even if it was written earlier.
                int ret = 0;
                try {
                    if (Utility.isEmptyOrNull(lhs.getSharingDate())) {
                        lhsDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.US).parse(lhs.getDate());
                    } else {
                        lhsDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.US).parse(lhs.getSharingDate());
                    }
                    if (Utility.isEmptyOrNull(rhs.getSharingDate())) {
                        rhsDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.US).parse(rhs.getDate());
                    } else {
                        rhsDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.US).parse(rhs.getSharingDate());
                    }
                    ret = rhsDate.compareTo(lhsDate);
                } catch (ParseException e) {
                    // If either date does not parse, the raw date strings are compared instead,
                    // still in reverse order.
                    ret = rhs.getDate().compareTo(lhs.getDate());
                }
                return ret;
            }
        });
    }

    @Override
    public Holders.ProfilePostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_profile, parent, false);
        Holders.ProfilePostHolder holder = new Holders.ProfilePostHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holders.ProfilePostHolder holder, final int position) {
        int likes = 0, comments = 0;
        post = posts.get(position);
        // The holder is never handed back for reuse. Because of that, the text is only ever hidden
        // here and the link listener is only ever added, and neither can carry over to another
        // post.
        holder.setIsRecyclable(false);
        holder.name.setText(post.getName());
        holder.date.setText(post.getDate());
        holder.text.setText(post.getText());

        Glide.with(context).load(post.getMemberImage()).dontAnimate().into(holder.memberImage);
        if (post.getText().isEmpty()) {
            holder.text.setVisibility(View.GONE);
        }

        if (!Utility.isEmptyOrNull(post.getImage())) {
            holder.descriptionImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(post.getImage()).fitCenter().dontAnimate().into(holder.descriptionImage);
        } else {
            holder.descriptionImage.setVisibility(View.GONE);
        }

        // With type "default" the share row is hidden. Edit appears only on "user" posts, and
        // "link" posts lose the two action rows and their divider. Any other profile type never
        // shows edit and hides share on posts that are already shared.
        if (ProfileActivity.type.equals("default")) {
            holder.shareRelativeLayout.setVisibility(View.GONE);
            if (post.getType().equals("user")) {
                holder.editRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.editRelativeLayout.setVisibility(View.GONE);
            }
            if (post.getType().equals("link")) {
                holder.linearLayout1.setVisibility(View.GONE);
                holder.linearLayout2.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
            } else {
                holder.linearLayout1.setVisibility(View.VISIBLE);
                holder.linearLayout2.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
            }
        } else {
            holder.editRelativeLayout.setVisibility(View.GONE);
            if (post.getType().equals("shared")) {
                holder.share.setVisibility(View.GONE);
            } else {
                holder.share.setVisibility(View.VISIBLE);
            }
        }

        if (post.getType().equals("shared")) {
            holder.shareRelativeLayout2.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);

            Glide.with(context).load(ProfileActivity.user.getImage()).into(holder.memberImage2);
            // The second header names the profile owner from ProfileActivity.user as the sharer,
            // e.g. "X shared Y's post", and shows the sharing date rather than the post date.
            holder.name2.setText(ProfileActivity.user.getName() + " shared " + post.getName() + "'s post");
            holder.date2.setText(post.getSharingDate());

            if (ProfileActivity.type.equals("default")) {
                holder.editRelativeLayout2.setVisibility(View.VISIBLE);
            } else {
                holder.editRelativeLayout2.setVisibility(View.GONE);
            }
        } else {
            holder.shareRelativeLayout2.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
        }

        holder.memberImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = posts.get(position).getType();
                // Taps on the author image of "user" posts do nothing. "shared" and "following"
                // posts open that member's profile. Any other type is treated as a Facebook page
                // id.
                if (!type.equals("user")) {
                    if (type.equals("shared") || type.equals("following")) {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("id", posts.get(position).getMemberId());
                        context.startActivity(intent);
                    } else {
                        // Open the page in the Facebook app if installed, otherwise in the browser
                        Intent intent;
                        try {
                            // getPackageInfo throws when the app is not installed, and that
                            // exception switches the intent to the web page.
                            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + posts.get(position).getMemberId()));
                        } catch (Exception e) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + posts.get(position).getMemberId()));
                        }
                        context.startActivity(intent);
                    }
                }
            }
        });

        holder.descriptionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoActivity.class);
                intent.putExtra("image", posts.get(position).getImage());
                context.startActivity(intent);
            }
        });

        // The surrounding layouts forward taps to the inner buttons so the whole area responds.
        holder.editRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.edit.performClick();
            }
        });

        holder.editRelativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.edit2.performClick();
            }
        });

        holder.shareRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share row forwards only while the share button is shown, so a hidden share
                // cannot be triggered through its row.
                if (holder.share.getVisibility() == View.VISIBLE) {
                    holder.share.performClick();
                }
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDeleteDialog editDeleteDialog = new EditDeleteDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("type", "post");
                bundle.putSerializable("post", posts.get(position));
                editDeleteDialog.setArguments(bundle);
                editDeleteDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
            }
        });

        holder.edit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDeleteDialog editDeleteDialog = new EditDeleteDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("type", "post");
                bundle.putSerializable("post", posts.get(position));
                editDeleteDialog.setArguments(bundle);
                editDeleteDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
            }
        });

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.checkIfGuest(context)) {
                    SharedPost sharedPost = new SharedPost();
                    sharedPost.setDate(Utility.getDate());
                    // The shared post's id joins the author id and post id with a space, e.g.
                    // member "m1" and post "p7" give "m1 p7".
                    sharedPost.setId(posts.get(position).getMemberId() + " " + posts.get(position).getId());
                    Firebase.getInstance().sharePost(sharedPost);
                    Toast.makeText(context, "The post has been shared to your wall", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Text counts as a link when it holds an http or https scheme anywhere, or when the post
        // type is "link". Such text is coloured and made tappable.
        if (post.getText().contains("http://") || post.getText().contains("https://") || post.getType().equals("link")) {
            holder.text.setTextColor(context.getResources().getColor(R.color.com_facebook_blue));
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!posts.get(position).getType().equals("link")) {
                        // The link is expected on the last line of the text
                        try {
                            String[] string = posts.get(position).getText().split("\\r?\\n");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(string[string.length - 1]));
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(posts.get(position).getLink()));
                        context.startActivity(intent);
                    }
                }
            });
        }

        // A missing likes or comments map counts as zero.
        if (post.getLikes() == null) {
            likes = 0;
        } else {
            likes = post.getLikes().size();
        }

        if (post.getComments() == null) {
            comments = 0;
        } else {
            comments = post.getComments().size();
        }

        holder.likes.setText(likes + " Likes");
        holder.comments.setText(comments + " Comments");

        // The count is captured at bind time, so the likers screen opens only if the post had
        // likes when the row was drawn.
        final int finalLikes = likes;
        holder.likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalLikes != 0) {
                    Intent intent = new Intent(context, MembersActivity.class);
                    intent.putExtra("members", posts.get(position).getLikes());
                    intent.putExtra("type", "likes");
                    context.startActivity(intent);
                }
            }
        });

        holder.comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.comment.performClick();
            }
        });

        // The icon reflects only the state at bind time; liking through likePost does not repaint
        // it here.
        if (isLiked(post.getLikes())) {
            holder.likeImage.setBackgroundResource(R.drawable.icon_like_post_black);
        } else {
            holder.likeImage.setBackgroundResource(R.drawable.icon_like_post_gray);
        }

        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.checkIfGuest(context)) {
                    Firebase.getInstance().likePost(posts.get(position));
                }
            }
        });

        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentsDialog commentsDialog = new CommentsDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("post", posts.get(position));
                bundle.putString("type", "user");
                commentsDialog.setArguments(bundle);
                commentsDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }


    /**
     * Returns true only when the likes map is present and has the current user's id as a key. The
     * values are not looked at, and a null map means not liked.
     */
    public boolean isLiked(HashMap<String, String> likes) {
        boolean liked = false;
        if (likes != null) {
            if (likes.containsKey(Firebase.user.getId())) {
                liked = true;
            }
        }
        return liked;
    }
}
