/*
 * Receives Firebase Cloud Messaging data messages and copies their data keys into a Notification.
 * That Notification is always handed to the shared Firebase instance, and a system notification is
 * posted only when it is visible and the stored user has notifications turned on. For admin
 * messages only the stripped title is shown. Other messages show their text and, when an image URL
 * is given, a downloaded photo cropped round and scaled down as the large icon. Tapping the
 * notification opens MainActivity with the Notification attached.
 */
package dorledor.apptive.jo.Utilities.Notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class NotificationService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Notification notification = new Notification();
        notification.setType(remoteMessage.getData().get("type"));
        notification.setScreen(remoteMessage.getData().get("screen"));
        notification.setId(remoteMessage.getData().get("id"));
        notification.setMessage(remoteMessage.getData().get("message"));
        notification.setImage(remoteMessage.getData().get("image"));
        notification.setDate(remoteMessage.getData().get("date"));
        // Boolean.valueOf gives true only for "true", ignoring case. A missing key or any other
        // value makes the notification invisible, so it is stored but not posted.
        notification.setVisible(Boolean.valueOf(remoteMessage.getData().get("visible")));
        notification.setMemberId(remoteMessage.getData().get("memberId"));
        notification.setMemberType(remoteMessage.getData().get("memberType"));

        // A push can start the app's process, before any screen has given Firebase its context;
        // the context of a screen already open is kept.
        if (Firebase.context == null)
            Firebase.context = this;
        Firebase.getInstance().setNotifications(notification);

        // The null check on the user must come before reading its setting, or a signed-out device
        // would throw here.
        if(notification.getVisible() && Utility.getUser(NotificationService.this) != null && Utility.getUser(NotificationService.this).getShowNotifications()) {
            String image = null;
            String message;
            if(remoteMessage.getData().get("type").equals("admin")) {
                // Only the first segment of an admin message is shown, with every marker removed.
                // For example, "Title:SaleAdminNotificationText:..." becomes "Sale".
                message = remoteMessage.getData().get("message").split("AdminNotification")[0].replaceAll("Title:","").replaceAll("Text:","").replaceAll("Link:","").replaceAll("Image:","");
            }else {
                image = remoteMessage.getData().get("image");
                message = remoteMessage.getData().get("message");
            }
            Intent intent = new Intent(NotificationService.this, MainActivity.class);
            intent.putExtra("notification", notification);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // One random id serves as both the PendingIntent request code and the notify id. Each
            // push therefore gets its own notification and its own intent, and FLAG_UPDATE_CURRENT
            // cannot overwrite the extras of a notification still on screen.
            int notificationId = new Random().nextInt(Integer.MAX_VALUE);
            PendingIntent pendingIntent = PendingIntent.getActivity(NotificationService.this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The channels are split out and rebuilt with Color.rgb, so the accent colour is
            // always fully opaque.
            int red = Color.red(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            int green = Color.green(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            int blue = Color.blue(ContextCompat.getColor(this, R.color.colorPrimaryDark));

            try {
                NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(NotificationService.this)
                        .setSmallIcon(R.drawable.icon_notification)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setLights(Color.WHITE, 500, 1000)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent);
                // Admin messages never get a large icon; their image is only used inside
                // AdminNotificationActivity.
                if(!remoteMessage.getData().get("type").equals("admin") && image != null) {
                    try {
                        // The image is downloaded before anything is posted, so a slow image
                        // server delays the notification itself.
                        HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(image).openConnection();
                        Bitmap photo;
                        try {
                            httpUrlConnection.setDoInput(true);
                            httpUrlConnection.connect();
                            InputStream inputStream = httpUrlConnection.getInputStream();
                            try {
                                photo = BitmapFactory.decodeStream(inputStream);
                            } finally {
                                inputStream.close();
                            }
                        } finally {
                            // The nested finally blocks close the stream and disconnect even when
                            // connecting or decoding throws.
                            httpUrlConnection.disconnect();
                        }
                        // If any step of the download or bitmap work throws, the inner catch drops
                        // only the icon and colour, and the plain notification is still posted
                        // below.
                        photo = Utility.getCircularBitmap(photo);
                        photo = Bitmap.createScaledBitmap(photo, 150, 150, true);
                        notificationCompat.setLargeIcon(photo);
                        notificationCompat.setColor(Color.rgb(red, green, blue));
                    } catch (Exception e) {
                    }
                }
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Any failure in building or posting is swallowed by the outer catch, and then no
                // notification appears.
                notificationManager.notify(notificationId, notificationCompat.build());
            } catch (Exception e) {
            }
        }
    }
}
