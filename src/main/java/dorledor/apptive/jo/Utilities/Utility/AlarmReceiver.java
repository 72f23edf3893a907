/*
 * Turns an alarm broadcast into a system notification whose body is the intent's "text" extra and
 * whose tap opens VenealActivity. For any type other than "user", the type, id and date strings
 * are passed along. For "user", only the serialized "veneal" extra is passed.
 */
package dorledor.apptive.jo.Utilities.Utility;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.VenealActivity;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent notificationIntent = new Intent(context, VenealActivity.class);
        // Only one of the two sets of extras is copied, so VenealActivity receives either the
        // three strings or the veneal object, never both.
        if(!intent.getStringExtra("type").equals("user")) {
            notificationIntent.putExtra("type", intent.getStringExtra("type"));
            notificationIntent.putExtra("id", intent.getStringExtra("id"));
            notificationIntent.putExtra("date", intent.getStringExtra("date"));
        }else {
            notificationIntent.putExtra("veneal", intent.getSerializableExtra("veneal"));
        }
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A random request code keeps each alarm's PendingIntent separate, so FLAG_UPDATE_CURRENT
        // does not replace the extras of an earlier notification still showing.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra("text"))
                .setAutoCancel(true)
                .setLights(Color.WHITE, 500, 1000)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This id is drawn separately from the request code, so each alarm posts a new
        // notification instead of replacing the last one, unless two random values happen to
        // match.
        notificationManager.notify(new Random().nextInt(), notificationCompat.build());
    }
}
