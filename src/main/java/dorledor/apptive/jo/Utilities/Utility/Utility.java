/*
 * Static helpers shared by the app's screens: toolbar navigation, deep-link and date strings,
 * email and block checks, picking an image and resolving it to a file path, bitmap shaping, alarm
 * scheduling and cancelling, and analytics hits. Several methods cast their Context to Activity or
 * FragmentActivity, so they must be called with one. The alarm helpers share one rule: a Veneal's
 * date and time are packed into a PendingIntent request code the same way when setting and
 * cancelling, and a cancel only reaches an alarm whose code and intent match. Path lookup goes
 * through getPath, which picks a query by SDK level and falls back to getPathDummy. The static
 * tracker is fetched once and reused by all three Analytics overloads.
 */
package dorledor.apptive.jo.Utilities.Utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Objects.Contacts;
import dorledor.apptive.jo.Objects.Location;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Dialogs.GuestDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Utility {

    /**
     * Set to true when the toolbar's home button restarts MainActivity; nothing in this class
     * reads it or sets it back to false, and isBlocked's local variable of the same name hides it
     * there.
     */
    public static boolean flag = false;

    /**
     * Needs a toolbar holding an ImageView with id backToHome, and a Context that is an Activity,
     * since the navigation click casts it. All steps run inside one try: if one throws, for
     * example findViewById returns null for a missing backToHome, the rest is skipped silently,
     * leaving the back arrow set but the home button without a listener.
     */
    public static void setupToolbar(final Context context, Toolbar toolbar){
        try {
            Drawable d = ContextCompat.getDrawable(context, R.drawable.abc_ic_ab_back_material);
            // SRC_ATOP tints the drawable's visible pixels opaque white and leaves its transparent
            // parts transparent.
            d.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(d);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity)context).onBackPressed();
                }
            });

            ImageView backToHome = (ImageView) toolbar.findViewById(R.id.backToHome);
            backToHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MainActivity.class);
                    // CLEAR_TASK together with NEW_TASK finishes every activity in the task and
                    // leaves MainActivity as its only one, so Back from there leaves the app
                    // rather than returning here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    flag = true;
                }
            });

        }catch (Exception ex){}
    }

    public static String createDeepLink(Context context, String type, String id){
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(context.getString(R.string.app_code) + ".app.goo.gl")
                .path("/")
                .appendQueryParameter("link", context.getString(R.string.link) + "type=" + type + "&id=" + id)
                .appendQueryParameter("apn", context.getPackageName());
        Uri deepLink =  builder.build();
        return deepLink.toString();
    }

    /**
     * Upper-cases only the first character, so "event" gives "Event". The string must not be
     * empty, since substring(0, 1) throws on an empty one.
     */
    public static String getFirebaseChild(String type){
        return type.substring(0, 1).toUpperCase() + type.substring(1, type.length());
    }

    public static boolean checkEmail(String email) {
        String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";
        return email.matches(emailPattern);
    }

    /**
     * Returns true, after a short toast, when the id is a key of either the user's blocked or
     * blockedBy map; only keys are checked, and a null map counts as empty.
     */
    public static boolean isBlocked(Context context, String id){
        boolean flag = false;
        HashMap<String, String> blocked = getUser(context).getBlocked();
        HashMap<String, String> blockedBy = getUser(context).getBlockedBy();
        if (blocked == null){
            blocked = new HashMap<>();
        }
        if (blockedBy == null){
            blockedBy = new HashMap<>();
        }

        if (blocked.keySet().contains(id) || blockedBy.keySet().contains(id)){
            Toast.makeText(context, "You can't open this profile", Toast.LENGTH_SHORT).show();
            flag = true;
        }
        return flag;
    }

    public static String getDate(){
        // Formats the current moment in the device's default time zone as day/month/year, a spaced
        // dash, then 24-hour hour:minute; Locale.US keeps ASCII digits whatever the device
        // language.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.US);
        return df.format(new Date()).replaceAll("\\.","").toUpperCase();
    }

    public static String getDateOnly(){
        // Same day/month/year shape the alarm helpers split on "/".
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        return df.format(new Date()).replaceAll("\\.","").toUpperCase();
    }

    public static String getTimeOnly(){
        // 24-hour hour:minute, the shape the alarm helpers split on ":".
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.US);
        return df.format(new Date()).replaceAll("\\.","").toUpperCase();
    }

    /**
     * Reads the stored user from the SharedPreferences singleton on every call; isBlocked and
     * checkIfGuest use the result directly, so they expect a User back.
     */
    public static User getUser(Context context){
        return SharedPreferences.getInstance(context).getUser();
    }

    /**
     * Returns true for a user whose type is "guest" after showing GuestDialog, so the caller can
     * stop the guarded action. The Context must be a FragmentActivity because the dialog goes
     * through its support fragment manager.
     */
    public static boolean checkIfGuest(Context context) {
        if (getUser(context).getType().equals("guest")) {
            GuestDialog dialog = new GuestDialog();
            dialog.show(((FragmentActivity)context).getSupportFragmentManager(), "");
            return true;
        }
        return false;
    }

    /** Asks the network provider for location updates, and GPS too where the device has it. */
    public static void requestLocationUpdates(LocationManager locationManager, LocationListener locationListener) {
        // A minimum time and distance of 0 ask for updates as often as the provider delivers them.
        // Both calls need location permission, without which LocationManager throws a
        // SecurityException.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null)
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }

    /**
     * img gets bmp first so that, when img is part of view, the new picture is measured and drawn
     * with it; the result is a new ARGB_8888 bitmap of the view's measured size.
     */
    public static Bitmap getMarkerBitmapFromView(View view, ImageView img, Bitmap bmp) {
        img.setImageBitmap(bmp);
        // A measure spec of 0 is MeasureSpec.UNSPECIFIED, so the view takes the size its content
        // asks for; layout then gives it that frame, without which its width and height stay zero
        // and nothing would be drawn.
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable drawable = view.getBackground();
        if (drawable != null)
            drawable.draw(canvas);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Opens a system chooser for any image through ACTION_GET_CONTENT; the pick comes back in the
     * Activity's onActivityResult under requestCode, and that result Intent can be passed to
     * getPath. The Context must be an Activity.
     */
    public static void uploadImage(Context context, int requestCode){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        ((Activity)context).startActivityForResult(
                Intent.createChooser(intent, ""), requestCode);
    }

    /**
     * Chooses a lookup by SDK level: below 11 a direct content-resolver query, 11 to 18 a
     * CursorLoader, 19 and up a MediaStore lookup by document id. Any exception, such as a URI
     * that is not a documents-provider URI on 19 and up, falls back to getPathDummy. The result
     * can be null or an empty string when nothing resolves.
     */
    public static String getPath(Context context, Intent data){
        String filePath;
        try{
            if(Build.VERSION.SDK_INT<11)
                filePath = getRealPathFromURI_BelowAPI11(context, data.getData());
            else if(Build.VERSION.SDK_INT<19)
                filePath = getRealPathFromURI_API11to18(context, data.getData());
            else
                filePath = getRealPathFromURI_API19(context, data.getData());
        }catch (Exception e){
            filePath = getPathDummy(context, data);
        }
        return filePath;
    }

    /**
     * Tries the three lookups from the oldest API's to the newest and returns the first result
     * that does not throw, even if that result is null; if all three throw it returns null.
     */
    public static String getPathDummy(Context context, Intent data){
        String filePath = null;
        try{
            filePath = getRealPathFromURI_BelowAPI11(context, data.getData());
        }catch (Exception e1){
            try{
                filePath = getRealPathFromURI_API11to18(context, data.getData());
            }catch (Exception e2){
                try{
                    filePath = getRealPathFromURI_API19(context, data.getData());
                }catch (Exception e3){}
            }
        }
        return filePath;
    }

    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        String filePath = "";
        // getDocumentId throws for a URI that is not a documents-provider URI; getPath catches
        // that.
        String wholeID = DocumentsContract.getDocumentId(uri);
        // The second piece of a split on ":" is used as the image's _ID in the external images
        // table; an id without a colon throws ArrayIndexOutOfBoundsException, which getPath also
        // catches.
        String id = wholeID.split(":")[1];
        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{ id }, null);
        int columnIndex = cursor.getColumnIndex(column[0]);
        // With no matching row, filePath stays the empty string it started as.
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        String result = null;
        // Calling loadInBackground directly runs the query synchronously on this thread; the
        // loader is never registered or started.
        CursorLoader cursorLoader = new CursorLoader(context, uri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();
        if(cursor != null){
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Queries the content URI itself for its DATA column; exceptions are not caught here but in
     * getPath and getPathDummy.
     */
    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri){
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    /**
     * The alarm fires at calendar's time; the Veneal's date and time, which must be present in
     * day/month/year and hour:minute form, only feed the request code.
     */
    public static void setAlarm2(Context context, Veneal veneal, Calendar calendar){
        String[] sub = veneal.getDate().split("/");
        // Only the text before the first whitespace or "-" is used, so a suffix after the time, such
        // as "09:30 PM", or the end of a range "18:00-20:00", is ignored. The hour is read as written.
        String[] subtime = veneal.getTime().split("\\s+")[0].split("-")[0].split(":");
        String y = sub[2].trim();
        String m = sub[1].trim();
        String d = sub[0].trim();
        String h = subtime[0].trim();
        String min = subtime[1].trim();
        y = y.substring(y.length() - 1, y.length());
        // Joins day, month, last year digit, hour and minute as written: day 05, month 03, a year
        // ending in 4 and time 09:30 give "050340930", the int 50340930. Since only the year's
        // last digit is kept, the same day and time ten years apart give the same code.
        int rc = Integer.parseInt(d+m+y+h+min);
        Intent notificationIntent = new Intent(context, AlarmReceiver.class);
        notificationIntent.putExtra("type", veneal.getMainType());
        // A "user" entry carries the whole Veneal as an extra; any other type carries only its id
        // and date.
        if (!veneal.getMainType().equals("user")) {
            notificationIntent.putExtra("id", veneal.getId());
            notificationIntent.putExtra("date", veneal.getDate());
        }else{
            notificationIntent.putExtra("veneal", veneal);
        }
        notificationIntent.putExtra("text", veneal.getName());
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and replaces its extras,
        // and set() on that same PendingIntent replaces the earlier alarm, so a second call with
        // the same date and time overwrites the first.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, rc, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts wall-clock milliseconds and wakes the device when the time comes.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Cancels the alarms whose request codes are the day-month-year-digit-hour-minute code with 1
     * or 2 appended, so "050340930" becomes "0503409301" and "0503409302". The intents carry no
     * extras, which still matches because PendingIntent matching compares request code and intent
     * target, not extras.
     */
    public static void removeAlarm(Context context, Veneal veneal){
        String[] sub = veneal.getDate().split("/");
        String[] subtime = veneal.getTime().split("\\s+")[0].split("-")[0].split(":");
        String y = sub[2].trim();
        String m = sub[1].trim();
        String d = sub[0].trim();
        String h = subtime[0].trim();
        String min = subtime[1].trim();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.YEAR, Integer.parseInt(y));
        calendar2.set(Calendar.MONTH, Integer.parseInt(m) - 1);
        calendar2.set(Calendar.DAY_OF_MONTH, Integer.parseInt(d) - 1);
        calendar2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(h));
        calendar2.set(Calendar.MINUTE, Integer.parseInt(min));
        calendar2.set(Calendar.SECOND, 00);

        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.YEAR, Integer.parseInt(y));
        calendar1.set(Calendar.MONTH, Integer.parseInt(m) - 1);
        calendar1.set(Calendar.DAY_OF_MONTH, Integer.parseInt(d));
        calendar1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(h) - 1);
        calendar1.set(Calendar.MINUTE, Integer.parseInt(min));
        calendar1.set(Calendar.SECOND, 00);
        y = y.substring(y.length() - 1, y.length());
        String rc1 = d+m+y+h+min+1;
        String rc2 = d+m+y+h+min+2;
        // Ten digits can pass the int range (day 22 and later), so the code is read as a long and
        // kept to its low 32 bits.
        int id1 = (int) Long.parseLong(rc1);
        int id2 = (int) Long.parseLong(rc2);

        Intent notificationIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Removes any alarm set with a matching PendingIntent; nothing happens when none exists.
        alarmManager.cancel(pendingIntent);

        Intent notificationIntent2 = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, id2, notificationIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager2.cancel(pendingIntent2);
    }

    /**
     * Derives the same request code as setAlarm2, so this cancels the alarm that setAlarm2 set. A
     * blank or null time or date does nothing (setAlarm2 never set an alarm for an undated entry).
     */
    public static void removeAlarm2(Context context, Veneal veneal){
        if (!isEmptyOrNull(veneal.getTime()) && !isEmptyOrNull(veneal.getDate())) {
            String[] sub = veneal.getDate().split("/");
            String[] subtime = veneal.getTime().split("\\s+")[0].split("-")[0].split(":");
            String y = sub[2].trim();
            String m = sub[1].trim();
            String d = sub[0].trim();
            String h = subtime[0].trim();
            String min = subtime[1].trim();
            y = y.substring(y.length() - 1, y.length());
            String rc = d+m+y+h+min;
            // Same concatenation and Integer.parseInt as setAlarm2, so both sides produce the same
            // int.
            int id = Integer.parseInt(rc);

            Intent notificationIntent = new Intent(context, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Null is empty; strings count after trim, so "  " is empty; ArrayList and HashMap go by size;
     * any other type, including other List or Map classes, returns false.
     */
    public static boolean isEmptyOrNull(Object object) {
        if (object == null) {
            return true;
        } else if (object instanceof String) {
            return ((String)object).trim().isEmpty();
        } else if (object instanceof ArrayList) {
            return ((ArrayList) object).size() == 0;
        }else if (object instanceof HashMap) {
            return ((HashMap) object).size() == 0;
        }else if (object instanceof Location) {
            // Empty if the name is blank or either coordinate is exactly 0.0, so a point on the
            // equator or the prime meridian counts as empty.
            return Utility.isEmptyOrNull(((Location)object).getName()) || ((Location)object).getLongitude() == 0.0 || ((Location)object).getLatitude() == 0.0;
        }else if (object instanceof Contacts) {
            // Empty only when all nine contact fields are blank; one filled field makes it
            // non-empty.
            return Utility.isEmptyOrNull(((Contacts)object).getPhone()) && Utility.isEmptyOrNull(((Contacts)object).getEmail())
                    && Utility.isEmptyOrNull(((Contacts)object).getWebsite()) && Utility.isEmptyOrNull(((Contacts)object).getFacebook())
                    && Utility.isEmptyOrNull(((Contacts)object).getGoogle()) && Utility.isEmptyOrNull(((Contacts)object).getTwitter())
                    && Utility.isEmptyOrNull(((Contacts)object).getInstagram()) && Utility.isEmptyOrNull(((Contacts)object).getSnapchat())
                    && Utility.isEmptyOrNull(((Contacts)object).getYoutube());
        }
        return false;
    }

    /**
     * Crops to a centred square, then keeps only the circle inscribed in it: an opaque disc is
     * drawn on a transparent canvas, and SRC_IN paints the bitmap only where the disc is, so the
     * corners stay transparent.
     */
    public static Bitmap getCircularBitmap(Bitmap mBitmap){
        Bitmap mSquareBitmap = getSquareCroppedBitmap(mBitmap);
        Bitmap output;
        if (mSquareBitmap.getWidth() > mSquareBitmap.getHeight()){
            output = Bitmap.createBitmap(
                    mSquareBitmap.getHeight(),
                    mSquareBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
        } else {
            output = Bitmap.createBitmap(
                    mSquareBitmap.getWidth(),
                    mSquareBitmap.getWidth(),
                    Bitmap.Config.ARGB_8888
            );
        }
        Canvas mCanvas = new Canvas(output);
        // Only this colour's alpha matters, since SRC_IN keeps the source where the destination is
        // opaque.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, mSquareBitmap.getWidth(), mSquareBitmap.getHeight());
        float r = 0;
        if (mSquareBitmap.getWidth() > mSquareBitmap.getHeight()) {
            // Integer division happens before the float assignment, so a 101-pixel side gives r =
            // 50.
            r = mSquareBitmap.getHeight() / 2;
        } else {
            r = mSquareBitmap.getWidth() / 2;
        }
        paint.setAntiAlias(true);
        mCanvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        mCanvas.drawCircle(r, r, r, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mCanvas.drawBitmap(mSquareBitmap, rect, rect, paint);
        return output;
    }

    /**
     * Takes a centred square whose side is the shorter dimension: a 400x300 bitmap gives x = 200 -
     * 150 = 50 and a 300x300 crop; a 300x400 bitmap gives y = 50.
     */
    public static Bitmap getSquareCroppedBitmap(Bitmap mBitmap) {
        Bitmap output;
        if (mBitmap.getWidth() >= mBitmap.getHeight()){
            output = Bitmap.createBitmap(
                    mBitmap,
                    mBitmap.getWidth()/2 - mBitmap.getHeight()/2,
                    0,
                    mBitmap.getHeight(),
                    mBitmap.getHeight()
            );
        } else {
            output = Bitmap.createBitmap(
                    mBitmap,
                    0,
                    mBitmap.getHeight()/2 - mBitmap.getWidth()/2,
                    mBitmap.getWidth(),
                    mBitmap.getWidth()
            );
        }
        return output;
    }

    /**
     * Screen names sent by Analytics; only name() is used, with underscores turned into spaces, so
     * renaming a constant changes what is reported.
     */
    public enum Screens{
        Sign_In_Screen,
        Main_Menu_Screen,
        Settings_Screen,
        Donate_Screen,
        List_Your_Business_Screen,
        Notification_Screen,
        Profile_Home_Screen,
        Profile_Messages_Screen,
        Profile_Notifications_Screen,
        Profile_About_Screen,
        Profile_Personal_Info_Screen,
        Profile_Media_Screen,
        Profile_Followers_Screen,
        Profile_Following_Screen,
        Messages_Screen,
        Profile_More_Photos_Screen,
        Profile_More_Videos_Screen,
        Favourites_Screen,
        My_Schedule_Screen,
        Events_List_Screen,
        Event_Screen,
        My_Groups_Screen,
        Members_Groups_Screen,
        Group_Screen,
        Invite_Members_Screen,
        Add_Admins_Screen,
        Group_About_Screen,
        Group_Admins_Screen,
        Group_Members_Screen,
        Group_All_Members_Screen,
        Group_Likes_Screen,
        My_Portfolio_Screen,
        My_Photos_Screen,
        My_Videos_Screen,
        My_Notes_Screen,
        Deals_Screen,
        Deal_Screen,
        Explore_Main_Screen,
        Explore_Sub_Screen,
        Explore_List_Screen,
        Explore_Details_Screen,
        Explore_Posts_Screen,
        Explore_More_Photos_Screen,
        Explore_More_Videos_Screen,
        More_Reviews_Screen
    }

    /**
     * Event categories, reported by name the same way.
     */
    public enum Categories{
        Sign_In,
        Main_Menu,
        Profile,
        Settings,
        Donate,
        List_Your_Business,
        My_Schedule,
        Group,
        My_Portfolio,
        Events,
        Deals,
        Explore
    }

    /**
     * Event actions, reported by name like the other two enums.
     */
    public enum Actions{
        Forgot_Password,
        Email_Sign_In,
        Facebook_Sign_In,
        Twitter_Sign_In,
        Google_Sign_In,
        Sign_Up,
        Guest_Sign_In,
        Impression,
        Click,
        Share_App,
        Change_Image,
        Change_Cover,
        Save_About,
        Save_Personal_Info,
        Follow,
        Unfollow,
        Block,
        Unblock,
        Add_Image,
        Add_Video,
        Share_Image,
        Share_Video,
        Delete_Image,
        Delete_Video,
        Send_Message,
        Delete_Message,
        Open_Notification,
        Delete_Notification,
        Share,
        Edit_Status,
        Show_About,
        Show_Practices,
        Show_Favourite_Sports,
        Show_Contacts,
        Show_Photos,
        Show_Videos,
        Hide_About,
        Hide_Practices,
        Hide_Favourite_Sports,
        Hide_Contacts,
        Hide_Photos,
        Hide_Videos,
        Click_Phone, //contact info
        Click_Email, //contact info
        Open_Facebook, //social media
        Open_Google, //social media
        Open_Twitter, //social media
        Open_Instagram, //social media
        Open_Snapchat, //social media
        Open_YouTube, //social media
        Open_Photo,
        Open_Video,
        Show_Providers,
        Add_Post,
        Edit_Post,
        Delete_Post,
        Like_Post,
        Unlike_Post,
        Add_Comment,
        Edit_Comment,
        Delete_Comment,
        Add_Reply,
        Edit_Reply,
        Delete_Reply,
        Share_Post,
        Change_Email,
        Change_Password,
        Enable_Notifications,
        Disable_Notifications,
        Enable_Private_Account,
        Disable_Private_Account,
        Blocked_Users,
        Contact_Us,
        Message_Us,
        Call_Us,
        Feedback_And_Suggestions,
        Rate_App,
        I_Need_A_Sponsor,
        Submit_Sponsor,
        AppTive_Support,
        Terms_Of_Use,
        Privacy_Policy,
        Report_A_Problem,
        Sign_Out,
        Submit,
        Weekly_Calendar,
        Monthly_Calendar,
        Add_Event,
        Edit_Event,
        Delete_Event,
        Remove,
        Change_Description,
        Change_Name,
        Change_Category,
        Change_Visibility,
        Delete,
        Join,
        Leave,
        Like,
        Unlike,
        Create,
        Search,
        Search_Filter,
        Join_My_Gym,
        Leave_My_Gym,
        Add_Note,
        Edit_Note,
        Delete_Note,
        Sort,
        Filter,
        Search_Main,
        Search_Sub,
        Search_List,
        Open_Website,
        Map_View,
        List_View,
        Open_Location,
        Open_Branches,
        Add_Rating,
        Edit_Rating,
        Delete_Rating,
        Add_Review,
        Edit_Review,
        Delete_Review
    }

    /**
     * Shared by all three Analytics overloads; fetched on the first call and reused afterwards.
     */
    public static Tracker tracker;

    /**
     * The application context is cast to this package's Analytics class, so the app's Application
     * must be that class. setScreenName stays on the shared tracker, so later event hits also
     * carry it until another screen is set; Profile_Home_Screen is sent as "Profile Home Screen".
     */
    public static void Analytics(Context context, Screens screen) {
        if (tracker == null) {
            // Obtain the shared Tracker instance.
            tracker = ((Analytics) context.getApplicationContext()).getDefaultTracker();
        }

        tracker.setScreenName(screen.name().replaceAll("_", " "));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Sends an event hit whose category and action are the enum names with spaces for underscores,
     * so List_Your_Business is reported as "List Your Business".
     */
    public static void Analytics(Context context, Categories category, Actions action) {
        if (tracker == null) {
            // Obtain the shared Tracker instance.
            tracker = ((Analytics) context.getApplicationContext()).getDefaultTracker();
        }

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category.name().replaceAll("_", " "))
                .setAction(action.name().replaceAll("_", " "))
                .build());
    }

    /**
     * Same event hit as the two-enum overload, plus a free-text label.
     */
    public static void Analytics(Context context, Categories category, Actions action, String label) {
        if (tracker == null) {
            // Obtain the shared Tracker instance.
            tracker = ((Analytics) context.getApplicationContext()).getDefaultTracker();
        }

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category.name().replaceAll("_", " "))
                .setAction(action.name().replaceAll("_", " "))
                .setLabel(label)
                .build());
    }

}
