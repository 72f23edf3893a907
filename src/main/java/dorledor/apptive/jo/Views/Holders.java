/*
 * Holds the app's RecyclerView holders. Each constructor looks up a row's child views by id once
 * and keeps them in public fields, so the binding code can set text, images and listeners without
 * searching the row again. None of these holders binds data or sets listeners; that work belongs
 * to the adapters that use them. A field is null when the inflated layout has no view with that
 * id. A cast fails with ClassCastException if the id names a view of a different class, so the
 * layout and the holder have to change together.
 */
package dorledor.apptive.jo.Views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorledor.apptive.jo.Objects.ExplorePost;
import dorledor.apptive.jo.R;

import java.util.ArrayList;

/**
 * The shared RecyclerView holders. Each is public static with a public (View) constructor,
 * because FirebaseRecyclerAdapter creates its holders by reflection from that constructor.
 */
public class Holders {

    // Row of item_comment (comments and replies).
    public static class CommentHolder extends RecyclerView.ViewHolder {

        public TextView name, date, details, replies;
        public ImageView memberImage;
        public Button edit, reply;

        /**
         * super must run first. RecyclerView.ViewHolder stores the row as itemView, and the
         * lookups below search that view tree.
         */
        public CommentHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            date = (TextView) itemView.findViewById(R.id.date);
            details = (TextView) itemView.findViewById(R.id.details);
            replies = (TextView) itemView.findViewById(R.id.replies);
            memberImage = (ImageView) itemView.findViewById(R.id.memberImage);
            edit = (Button) itemView.findViewById(R.id.edit);
            reply = (Button) itemView.findViewById(R.id.reply);
        }
    }

    // Row of item_email.
    public static class EmailHolder extends RecyclerView.ViewHolder {

        /**
         * linearLayout is cast to LinearLayout, so the view with that id in item_email must be a
         * LinearLayout or a subclass of it.
         */
        public ImageView imageView;
        public TextView name, messages;
        public LinearLayout linearLayout;

        public EmailHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            name = (TextView) itemView.findViewById(R.id.name);
            messages = (TextView) itemView.findViewById(R.id.messages);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
        }
    }

    // Row of item_message_notification2.
    public static class NotificationHolder extends RecyclerView.ViewHolder {

        /**
         * This row keeps both a LinearLayout and a RelativeLayout, each found by its own id, plus
         * a single button.
         */
        public ImageView imageView;
        public TextView notification, date;
        public LinearLayout linearLayout;
        public RelativeLayout relativeLayout;
        public Button button;

        public NotificationHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            notification = (TextView) itemView.findViewById(R.id.notification);
            date = (TextView) itemView.findViewById(R.id.date);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            button = (Button) itemView.findViewById(R.id.button);
        }
    }

    // Row of item_post (group posts).
    public static class PostHolder extends RecyclerView.ViewHolder {

        /**
         * like and comment are held as plain View, so in the layout those ids may be any view
         * class. The typed fields would fail their cast on a class change.
         */
        public TextView name, date, text, likes, comments;
        public ImageView memberImage, descriptionImage, likeImage;
        public RelativeLayout relativeLayout;
        public Button edit;
        public View like, comment;

        public PostHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            date = (TextView) itemView.findViewById(R.id.date);
            text = (TextView) itemView.findViewById(R.id.text);
            likes = (TextView) itemView.findViewById(R.id.likes);
            comments = (TextView) itemView.findViewById(R.id.comments);
            memberImage = (ImageView) itemView.findViewById(R.id.memberImage);
            descriptionImage = (ImageView) itemView.findViewById(R.id.descriptionImage);
            likeImage = (ImageView) itemView.findViewById(R.id.likeImage);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            edit = (Button) itemView.findViewById(R.id.edit);
            // No cast here, matching the plain View fields declared above.
            like = itemView.findViewById(R.id.like);
            comment = itemView.findViewById(R.id.comment);
        }
    }

    // Row of item_post_profile. The "2" views belong to the shared post shown inside a share.
    public static class ProfilePostHolder extends RecyclerView.ViewHolder {

        /**
         * Only text, likes, comments, descriptionImage and likeImage have no "2" counterpart in
         * this row.
         */
        public TextView name, date, text, name2, date2, likes, comments;
        public ImageView memberImage, memberImage2, descriptionImage, likeImage;
        public RelativeLayout shareRelativeLayout, shareRelativeLayout2, editRelativeLayout, editRelativeLayout2;
        /**
         * linearLayout1 and linearLayout2 are two separate containers, each found by its own id.
         */
        public LinearLayout linearLayout1, linearLayout2;
        public View line, line2, like, comment;
        public Button share, edit, edit2;

        public ProfilePostHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            date = (TextView) itemView.findViewById(R.id.date);
            text = (TextView) itemView.findViewById(R.id.text);
            name2 = (TextView) itemView.findViewById(R.id.name2);
            date2 = (TextView) itemView.findViewById(R.id.date2);
            likes = (TextView) itemView.findViewById(R.id.likes);
            comments = (TextView) itemView.findViewById(R.id.comments);
            memberImage = (ImageView) itemView.findViewById(R.id.memberImage);
            memberImage2 = (ImageView) itemView.findViewById(R.id.memberImage2);
            descriptionImage = (ImageView) itemView.findViewById(R.id.descriptionImage);
            likeImage = (ImageView) itemView.findViewById(R.id.likeImage);
            shareRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.shareRelativeLayout);
            shareRelativeLayout2 = (RelativeLayout) itemView.findViewById(R.id.shareRelativeLayout2);
            editRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.editRelativeLayout);
            editRelativeLayout2 = (RelativeLayout) itemView.findViewById(R.id.editRelativeLayout2);
            linearLayout1 = (LinearLayout) itemView.findViewById(R.id.linearLayout1);
            linearLayout2 = (LinearLayout) itemView.findViewById(R.id.linearLayout2);
            line = itemView.findViewById(R.id.line);
            line2 = itemView.findViewById(R.id.line2);
            like = itemView.findViewById(R.id.like);
            comment = itemView.findViewById(R.id.comment);
            share = (Button) itemView.findViewById(R.id.share);
            edit = (Button) itemView.findViewById(R.id.edit);
            edit2 = (Button) itemView.findViewById(R.id.edit2);
        }
    }

    // Row of item_explore_anas.
    public static class ExploreHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView name, location;
        public RatingBar ratingBar;
        public RelativeLayout relativeLayout;

        public ExploreHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            name = (TextView) itemView.findViewById(R.id.name);
            location = (TextView) itemView.findViewById(R.id.location);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
        }
    }

    // Same row views as ExploreHolder (item_explore_anas / item_explore_anas2).
    public static class ExploreHolderAnas extends RecyclerView.ViewHolder {

        /**
         * The fields are the same as ExploreHolder's. Because it is a separate class, an adapter
         * typed on ExploreHolderAnas cannot take an ExploreHolder, and the reverse holds too.
         */
        public ImageView imageView;
        public TextView name, location;
        public RatingBar ratingBar;
        public RelativeLayout relativeLayout;

        public ExploreHolderAnas(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            name = (TextView) itemView.findViewById(R.id.name);
            location = (TextView) itemView.findViewById(R.id.location);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
        }
    }

    // Row of item_post_explore. Keeps the adapter's context and post list it is given.
    public static class ExplorePostHolder extends RecyclerView.ViewHolder {

        public TextView title, date;
        public ImageView imageView;
        /**
         * Package-private, so only code in this package can read these fields. They hold the
         * references the adapter passes in, so the list is the adapter's own list, not a copy.
         */
        Context context;
        ArrayList<ExplorePost> feedsArrayList;

        /**
         * Takes a context and a list as well as the row, so the code that creates this holder must
         * pass all three. It has no one-argument constructor.
         */
        public ExplorePostHolder(Context context, View itemView, ArrayList<ExplorePost> feedsArrayList) {
            super(itemView);
            this.context = context;
            this.feedsArrayList = feedsArrayList;

            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }

    // Row of item_group.
    public static class GroupHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        /**
         * size is a TextView, so whatever value a binder shows there must be set as text.
         */
        public TextView name, category, size;
        public RelativeLayout relativeLayout;

        public GroupHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            name = (TextView) itemView.findViewById(R.id.name);
            category = (TextView) itemView.findViewById(R.id.category);
            size = (TextView) itemView.findViewById(R.id.size);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
        }
    }

    // Row of item_event and item_deal. Views that one of the two layouts lacks stay null, and
    // the binders touch them only for the layout that has them.
    public static class VenealHolder extends RecyclerView.ViewHolder {

        /**
         * The *Layout fields hold the containers around the text fields, so a binder can show or
         * hide a whole row through its container instead of the text alone.
         */
        public ImageView imageView;
        public TextView name, provider, location, time, date, price;
        public View line;
        public LinearLayout buttonLayout, locationLayout, timeLayout, dateLayout, priceLayout, linearLayout;
        public Button button;

        public VenealHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            name = (TextView) itemView.findViewById(R.id.name);
            provider = (TextView) itemView.findViewById(R.id.provider);
            location = (TextView) itemView.findViewById(R.id.location);
            time = (TextView) itemView.findViewById(R.id.time);
            date = (TextView) itemView.findViewById(R.id.date);
            price = (TextView) itemView.findViewById(R.id.price);
            line = itemView.findViewById(R.id.line);
            buttonLayout = (LinearLayout) itemView.findViewById(R.id.buttonLayout);
            locationLayout = (LinearLayout) itemView.findViewById(R.id.locationLayout);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.timeLayout);
            dateLayout = (LinearLayout) itemView.findViewById(R.id.dateLayout);
            priceLayout = (LinearLayout) itemView.findViewById(R.id.priceLayout);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            button = (Button) itemView.findViewById(R.id.button);
        }
    }
}
