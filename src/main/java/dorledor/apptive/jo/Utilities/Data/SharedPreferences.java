/*
 * Wraps one private Android preferences file, "AppTivePreferences", behind a lazily created shared
 * instance with typed getters and setters. Objects such as the user and the notification list are
 * stored as Gson JSON strings, while counters and flags are stored as plain ints and booleans.
 * Each setter writes through the single editor made in the constructor and calls commit, so the
 * value is on disk when the call returns.
 */
package dorledor.apptive.jo.Utilities.Data;

import android.content.Context;

import com.google.gson.Gson;

import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.User;

import java.util.ArrayList;

public class SharedPreferences {

    public static SharedPreferences instance = null;
    android.content.SharedPreferences sharedPreferences;
    android.content.SharedPreferences.Editor sharedPreferencesEditor;

    /**
     * Builds the instance from the first context passed in; later calls return that instance and
     * ignore their context.
     */
    public static SharedPreferences getInstance(Context context){
        if(instance == null){
            instance = new SharedPreferences(context);
        }
        return instance;
    }

    public SharedPreferences(Context context){
        sharedPreferences = context.getSharedPreferences("AppTivePreferences", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
    }



    public void setUser(User user){
        sharedPreferencesEditor.putString("user", new Gson().toJson(user)).commit();
    }
    /**
     * Returns null when no user is stored or when the stored JSON fails to parse, because any
     * exception is caught and dropped.
     */
    public User getUser(){
        User user = null;
        try {
            user = new Gson().fromJson(sharedPreferences.getString("user", null), User.class);
        }catch (Exception e){}
        return user;
    }

    public void setOpenTimes(int openTimes){
        sharedPreferencesEditor.putInt("openTimes", openTimes).commit();
    }
    public Integer getOpenTimes(){
        return sharedPreferences.getInt("openTimes", 0);
    }

    public void setRate(boolean bool){
        sharedPreferencesEditor.putBoolean("rate", bool).commit();
    }
    public boolean getRate(){
        return sharedPreferences.getBoolean("rate", false);
    }

    /**
     * The id itself is the key and is set to true; getIntro returns false for any id never passed
     * here.
     */
    public void setIntro(String id){
        sharedPreferencesEditor.putBoolean(id, true).commit();
    }
    public boolean getIntro(String id){
        return sharedPreferences.getBoolean(id, false);
    }

    public void setShare(boolean bool){
        sharedPreferencesEditor.putBoolean("share", bool).commit();
    }
    public boolean getShare(){
        return sharedPreferences.getBoolean("share", false);
    }


    public void editNotifications(ArrayList<Notification> notifications){
        sharedPreferencesEditor.putString("notifications", new Gson().toJson(notifications)).commit();
    }

    public ArrayList<String> getHiddenPosts(){
        return new Gson().fromJson(sharedPreferences.getString("hiddenPosts", null), ArrayList.class);
    }
    /**
     * Storing null under a key removes it on Android, so getHiddenPosts then hands null to Gson
     * and gets null back.
     */
    public void resetHiddenPosts(){
        sharedPreferencesEditor.putString("hiddenPosts", null).commit();
    }


    public void setCity(String city){
        sharedPreferencesEditor.putString("city", city).commit();
    }
    /**
     * Falls back to "amman" when no city has been saved.
     */
    public String getCity(){
        return sharedPreferences.getString("city", "amman");
    }


}
