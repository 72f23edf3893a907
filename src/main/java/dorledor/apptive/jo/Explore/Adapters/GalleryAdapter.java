/*
 * Fills a list view from the shared ExploreListActivity.locationsList, building each row with a
 * Glide-loaded logo, name, location name, rating and a distance text. sortLocationsList drops
 * entries whose location is empty or null and sorts the rest by distance from
 * ExploreListActivity.latitude and longitude, nearest first. Because test points at the activity's
 * list object rather than a copy, both the removals and the sort change the list the activity
 * holds. getDistance turns the straight-line gap into a short kilometre text.
 */
package dorledor.apptive.jo.Explore.Adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Explore.Activities.ExploreListActivity;
import dorledor.apptive.jo.Objects.Snippet;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GalleryAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    /**
     * Same list object as ExploreListActivity.locationsList, so getCount and getView read whatever
     * that list holds when the view asks.
     */
    ArrayList<Snippet> test;
    ImageView logo;
    TextView name, location, distance;
    RatingBar ratingBar;

    public GalleryAdapter(Context context) {
        this.context = context;
        test = ExploreListActivity.locationsList;
    }

    @Override
    public int getCount() {
        return test.size();
    }

    @Override
    public Object getItem(int position) {
        return test.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        convertView = LayoutInflater.from(context).inflate(R.layout.item_map, null);

        logo = (ImageView) convertView.findViewById(R.id.logo);
        name = (TextView) convertView.findViewById(R.id.name);
        ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
        location = (TextView) convertView.findViewById(R.id.location);
        distance = (TextView) convertView.findViewById(R.id.distance);

        // The first three view lookups and every setter read the entry at position from test, the
        // list sortLocationsList last reordered.
        Glide.with(context).load(test.get(position).getLogo()).into(logo);

        name.setText(test.get(position).getName());
        location.setText(test.get(position).getLocation().getName());
        // The text depends on the activity's stored position, so it is blank while that position
        // is still 0,0.
        distance.setText(getDistance(test.get(position)));
        ratingBar.setRating(test.get(position).getRating());

        return convertView;
    }

    public void sortLocationsList() {
        // Indexes are gathered in ascending order and then reversed so removals run from the
        // highest index down; removing a low index first would shift later entries and make the
        // stored indexes point at the wrong items.
        ArrayList<Integer> list = new ArrayList<>();
        for (int a = 0; a < ExploreListActivity.locationsList.size(); a++) {
            if (Utility.isEmptyOrNull(ExploreListActivity.locationsList.get(a).getLocation())) {
                list.add(a);
            }
        }
        Collections.reverse(list);
        for (int a : list) {
            // a is an unboxed int, so this calls remove(int index) and removes by position, not by
            // value.
            ExploreListActivity.locationsList.remove(a);
        }

        test = ExploreListActivity.locationsList;

        // Each comparison rebuilds the origin from the activity's static latitude and longitude
        // and measures both entries in metres; Float.compare puts the smaller distance first.
        Collections.sort(test, new Comparator<Snippet>() {
            public int compare(Snippet one, Snippet other) {

                Location locationA = new Location("1");
                locationA.setLatitude(ExploreListActivity.latitude);
                locationA.setLongitude(ExploreListActivity.longitude);

                Location locationB = new Location("2");
                locationB.setLatitude(one.getLocation().getLatitude());
                locationB.setLongitude(one.getLocation().getLongitude());

                float distanceA = locationA.distanceTo(locationB);

                Location locationC = new Location("2");
                locationC.setLatitude(other.getLocation().getLatitude());
                locationC.setLongitude(other.getLocation().getLongitude());

                float distanceB = locationA.distanceTo(locationC);

                return Float.compare(distanceA, distanceB);
            }
        });

    }

    /**
     * Returns ten spaces when the activity's latitude and longitude are both exactly 0, otherwise
     * the distance in kilometres as at most four characters plus " KM".
     */
    public String getDistance(Snippet snippet) {

        Location locationA = new Location("1");
        locationA.setLatitude(ExploreListActivity.latitude);
        locationA.setLongitude(ExploreListActivity.longitude);

        if (ExploreListActivity.latitude == 0 && ExploreListActivity.longitude == 0) {
            return "          ";
        }

        Location locationB = new Location("2");
        locationB.setLatitude(snippet.getLocation().getLatitude());
        locationB.setLongitude(snippet.getLocation().getLongitude());

        float distanceA = locationA.distanceTo(locationB);

        // Float text of the kilometre value. For 12345.6 m this is "12.3456", which is cut to
        // "12.3" and returned as "12.3 KM".
        String A = (distanceA / 1000) + "";

        // A cut that ends on the decimal point drops it: 100000 m gives "100.0", then "100.", then
        // "100".
        if (A.length() > 4) {
            A = A.substring(0, 4);
            if (A.endsWith(".")) {
                A = A.substring(0, 3);
            }
        }

        // A whole number loses its ".0": 2000 m gives "2.0" and returns "2 KM". The second branch
        // keeps the first three characters, so "100" stays "100".
        if (A.endsWith(".0")) {
            A = A.substring(0, A.indexOf("."));
        } else if (A.endsWith("0")) {
            A = A.substring(0, 3);
        }

        return A + " KM";
    }

}
