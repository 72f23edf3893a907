package dorledor.apptive.jo.Utilities.Utility;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import dorledor.apptive.jo.R;

/**
 * The application class named in the manifest. Utility.Analytics casts the application context
 * to it to get the tracker.
 */
public class Analytics extends Application {

    private Tracker tracker;

    /**
     * Created on first use and kept for the life of the process.
     */
    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }
}
