package dorledor.apptive.jo.Utilities.Notifications;

import android.content.Context;
import android.os.AsyncTask;

import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.R;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class SendNotification extends AsyncTask {

    Context context;
    Notification notification;

    public SendNotification(Context context, Notification notification) {
        this.context = context;
        this.notification = notification;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            Connection connection = Jsoup.connect(context.getString(R.string.fcm_link))
                    .header("Authorization", "key=" + context.getString(R.string.server_key))
                    .data("registration_id", notification.getToken())
                    .data("data.type", notification.getType())
                    .data("data.screen", notification.getScreen())
                    .data("data.id", notification.getId())
                    .data("data.message", notification.getMessage())
                    .data("data.date", notification.getDate())
                    .data("data.visible", notification.getVisible() + "")
                    .data("data.memberId", notification.getMemberId())
                    .data("data.memberType", notification.getMemberType());
            // Jsoup refuses a null value, which lost every push of a user with no image; the
            // image is sent only when there is one, and the receiver reads an absent one as null.
            if (notification.getImage() != null)
                connection.data("data.image", notification.getImage());
            connection.post();
        } catch (Exception e) {
        }
        return null;
    }
}
