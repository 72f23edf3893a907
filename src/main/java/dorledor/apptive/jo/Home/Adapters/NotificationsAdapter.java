/*
 * Shows stored notifications as rows with an image, a message and a date. Tapping a row opens a
 * screen chosen by the notification's screen value. Tapping the container or the button deletes
 * that notification. A delete removes it from the shared list, saves the list through
 * SharedPreferences, refreshes the rows, shows NotificationsFragment's static empty-state image
 * when nothing is left, and then passes the remaining list to Firebase. Admin notifications get a
 * default image and a cleaned-up message, while the others show their own image and raw message.
 */
package dorledor.apptive.jo.Home.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.Profile.Fragments.NotificationsFragment;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Notifications.AdminNotificationActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class NotificationsAdapter extends BaseAdapter {

    /**
     * Holds whichever item was bound last. The click handler re-reads by position instead of using
     * this field.
     */
    Notification notification;
    Context context;
    ArrayList<Notification> notifications;
    SharedPreferences sharedPreferences;
    LayoutInflater layoutInflater;

    RelativeLayout relativeLayout;
    LinearLayout linearLayout;
    ImageView imageView;
    TextView name, date;
    Button button;

    public NotificationsAdapter(Context context, ArrayList<Notification> notifications) {
        this.context = context;
        this.notifications = notifications;

        // Fetched once per adapter and used to persist the list after each delete.
        sharedPreferences = SharedPreferences.getInstance(context);
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // LayoutInflater.from is static, so the unassigned field is not dereferenced. A fresh row
        // is inflated on every call.
        View view = layoutInflater.from(context).inflate(R.layout.item_notification, null);

        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        name = (TextView) view.findViewById(R.id.name);
        date = (TextView) view.findViewById(R.id.date);
        button = (Button) view.findViewById(R.id.button);

        notification = notifications.get(position);

        // Sizes are set in code, in sp, on every row, overriding the layout.
        name.setTextSize(17);
        date.setTextSize(15);

        date.setText(notification.getDate());

        // getScreen is compared with equals, so it must not be null here or in the click handler.
        if (notification.getScreen().equals("admin")) {

            Glide.with(context).load(R.drawable.default_image).dontAnimate().into(imageView);

            // Keeps the text before the first "AdminNotification" and strips the four labels. For
            // example, "Title:Sale Text:Today AdminNotification..." becomes "Sale Today ". The
            // labels contain no regex metacharacters, so replaceAll matches them literally.
            String message = notification.getMessage().split("AdminNotification")[0].replaceAll("Title:", "").replaceAll("Text:", "").replaceAll("Link:", "").replaceAll("Image:", "");
            name.setText(message);

        } else {

            Glide.with(context).load(notification.getImage()).placeholder(R.drawable.placeholder_user).dontAnimate().into(imageView);
            name.setText(notification.getMessage());

        }

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-reads the item because the notification field may by now hold a different
                // row's item.
                Notification notification = notifications.get(position);

                if (notification.getScreen().equals("admin")) {

                    Intent intent = new Intent(context, AdminNotificationActivity.class);
                    intent.putExtra("notification", notification);
                    context.startActivity(intent);

                } else if (notification.getScreen().equals("profile")) {

                    // A notification from a blocked member does nothing when tapped.
                    if (!Utility.isBlocked(context, notification.getMemberId())) {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("notification", notification);
                        context.startActivity(intent);
                    }


                } else if (notification.getScreen().equals("group")) {

                    Intent intent = new Intent(context, GroupActivity.class);
                    intent.putExtra("notification", notification);
                    context.startActivity(intent);

                } else if (notification.getScreen().equals("notifications")) {

                    if (!Utility.isBlocked(context, notification.getMemberId())) {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("notification", notification);
                        context.startActivity(intent);
                    }

                } else {

                    // Any unrecognised screen value falls back to MainActivity.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("notification", notification);
                    // CLEAR_TOP finishes any activities above an existing MainActivity in the task
                    // instead of stacking a new copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        });

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order matters: remove, persist, redraw, update the empty state, then sync
                // remotely. notifyDataSetChanged rebuilds the rows so their captured positions
                // match the shortened list.
                notifications.remove(position);
                sharedPreferences.editNotifications(notifications);

                notifyDataSetChanged();

                if (notifications.isEmpty()) {
                    // The empty-state image is only made visible here and never hidden, since a
                    // delete cannot add items.
                    NotificationsFragment.imageView.setVisibility(View.VISIBLE);
                }

                // Firebase receives the remaining list after the removal, not the removed item.
                Firebase.getInstance().deleteNotification(notifications);
            }
        });

        // The button performs the same delete as the container.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                notifications.remove(position);
                sharedPreferences.editNotifications(notifications);

                notifyDataSetChanged();

                if (notifications.isEmpty()) {
                    NotificationsFragment.imageView.setVisibility(View.VISIBLE);
                }

                Firebase.getInstance().deleteNotification(notifications);
            }
        });

        return view;
    }
}
