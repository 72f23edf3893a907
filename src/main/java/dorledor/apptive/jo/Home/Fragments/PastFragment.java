/*
 * Lists bookings dated before today. onCreateView only stores the views in static fields and shows
 * a spinner. The static loadVeneals later filters Firebase.allVeneals2 and either fills a
 * two-column grid or shows the empty-state image.
 */
package dorledor.apptive.jo.Home.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.VenealAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PastFragment extends Fragment {
    /**
     * Static so that loadVeneals can reach them without an instance; they always refer to the most
     * recently created view.
     */
    public static RecyclerView recyclerView;
    public static ImageView imageView;
    public static ProgressBar progressBar;

    public static ArrayList<Veneal> veneals;

    public static Calendar calendar;
    public static Date currentDate;
    public static Date venealDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookings_sub, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);

        imageView = view.findViewById(R.id.imageView);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * onCreateView must have run first, because every view used here comes from its static fields.
     * Each call builds veneals again from scratch.
     */
    public static void loadVeneals(Context context) {
        progressBar.setVisibility(View.GONE);

        veneals = new ArrayList<>();

        calendar = Calendar.getInstance();
        try {
            // Rebuilds today's date with no time of day; Calendar.MONTH is zero-based, hence +1.
            // One-digit parts such as a day of 5 still parse, because SimpleDateFormat accepts one
            // digit for dd and MM when parsing.
            currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR));
        } catch (ParseException ignored) {}

        for(Veneal veneal : Firebase.allVeneals2) {
            try {
                // Dates must be "dd/MM/yyyy". If parsing fails, the booking is skipped.
                venealDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(veneal.getDate());
            } catch (ParseException ignored) {
                continue;
            }

            // A positive compareTo means the booking falls strictly before today; a booking dated
            // today gives 0 and goes to UpcomingFragment instead.
            if(currentDate.compareTo(venealDate) > 0) {
                veneals.add(veneal);
            }
        }

        if(!veneals.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            VenealAdapter venealAdapter = new VenealAdapter(veneals, "schedule", true);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.setAdapter(venealAdapter);

            venealAdapter.notifyDataSetChanged();
        }
        else {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
