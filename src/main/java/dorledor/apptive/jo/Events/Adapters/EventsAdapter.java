/*
 * Backs a list whose first row is a calendar header and whose other rows are event posts, sorted
 * newest first. The constructor sorts the given list in place. getView then does one of two
 * things: it builds the header, wiring the calendar, sort, filter and weekly/monthly controls and
 * asking Firebase for event dates and ads, or it binds one post, read at position - 1. Each call
 * inflates a fresh view and reassigns the shared view fields, so handlers that read those fields
 * act on the row built most recently. Taps start other activities through the context and pass
 * values as extras.
 */
package dorledor.apptive.jo.Events.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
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
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import dorledor.apptive.jo.Events.Activities.EventsListActivity;
import dorledor.apptive.jo.Home.Dialogs.FavouritesDialog;
import dorledor.apptive.jo.Objects.EventPost;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.FilterActivity;
import dorledor.apptive.jo.Utilities.Activities.PhotoActivity;
import dorledor.apptive.jo.Utilities.Activities.SortActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class EventsAdapter extends BaseAdapter {

    /**
     * This is the list handed to the constructor, not a copy, so the sort below also reorders the
     * caller's list.
     */
    ArrayList<EventPost> eventPosts;
    Context context;

    ViewPager viewPager;

    LayoutInflater layoutInflater;

    RelativeLayout relativeLayout;

    /**
     * These are reassigned each time the header row is built, and the header's click handlers read
     * them only when clicked.
     */
    Button sortButton, filterButton, weeklyButton, monthlyButton;

    LinearLayout sortLayout, filterLayout, weeklyLayout, monthlyLayout;

    /**
     * The calendar is public and static so code outside the adapter can reach it; it always points
     * at the calendar of the most recently built header.
     */
    public static MaterialCalendarView materialCalendarView;

    /**
     * These are overwritten for every post row that is bound; the row handlers don't read them and
     * look the post up again by position.
     */
    TextView name, text, date;
    ImageView profileImage, detailsImage;
    Button menu;

    public EventsAdapter(Context context, final ArrayList<EventPost> eventPosts) {

        this.context = context;
        this.eventPosts = eventPosts;

        // Orders posts newest first by parsing each date as day/month/year and comparing right
        // against left; for example, day 05 of month 03 sorts ahead of day 12 of month 01 in the
        // same year.
        Collections.sort(this.eventPosts, new Comparator<EventPost>() {
            @Override
            public int compare(EventPost lhs, EventPost rhs) {

                int result = 0;

                try {
                    Date leftDate = new SimpleDateFormat("dd/MM/yyyy").parse(lhs.getDate().trim());
                    Date rightDate = new SimpleDateFormat("dd/MM/yyyy").parse(rhs.getDate().trim());

                    result = rightDate.compareTo(leftDate);

                } catch (ParseException e) {
                    // If either date fails to parse, the raw strings are compared in reverse,
                    // which orders by the day digits first, so the 12/01 post would then come
                    // before the 05/03 one.
                    result = rhs.getDate().compareTo(lhs.getDate());
                }

                return result;
            }
        });
    }

    // One extra row for the calendar header at position 0.
    @Override
    public int getCount() {
        return eventPosts.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a post; to get the post, read eventPosts at
        // position - 1.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Position 0 is the calendar header. convertView is not reused, so the header setup, its
        // listeners and the Firebase requests all run again each time this row is bound.
        if (position == 0) {
            convertView = layoutInflater.from(context).inflate(R.layout.item_calendar2, null);

            viewPager = convertView.findViewById(R.id.viewPager);
            materialCalendarView = convertView.findViewById(R.id.materialCalendarView);
            sortLayout = convertView.findViewById(R.id.sortLayout);
            filterLayout = convertView.findViewById(R.id.filterLayout);

            weeklyLayout = convertView.findViewById(R.id.weeklyLayout);
            monthlyLayout = convertView.findViewById(R.id.monthlyLayout);

            weeklyButton = convertView.findViewById(R.id.weeklyButton);
            monthlyButton = convertView.findViewById(R.id.monthlyButton);

            sortButton = convertView.findViewById(R.id.sortButton);
            filterButton = convertView.findViewById(R.id.filterButton);

            OnDateSelectedListener onDateSelectedListener = new OnDateSelectedListener() {
                @Override
                public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

                    // The highlight is cleared at once, so the calendar works as a plain day
                    // picker and no day stays selected after a tap.
                    materialCalendarView.clearSelection();

                    // With Locale.US the formatted text is plain digits in three slash-separated
                    // fields, which the split below relies on.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                    String formattedDate = sdf.format(date.getDate());

                    String dateH = formattedDate.split("/")[0];
                    String month = formattedDate.split("/")[1];
                    String year = formattedDate.split("/")[2];

                    // Only the month loses its leading zero: month 03 becomes 3 while day 07 stays
                    // 07. The format always gives a two-digit month, so substring(1, 2) keeps its
                    // second digit.
                    if (month.startsWith("0")) {
                        month = month.substring(1, 2);
                    }

                    Intent intent = new Intent(context, EventsListActivity.class);
                    intent.putExtra("type", "events");
                    intent.putExtra("date", dateH + "/" + month + "/" + year);
                    context.startActivity(intent);

                }
            };

            // The surrounding layouts forward taps to their buttons, so the button handlers below
            // are the one place that sort and filter behaviour lives.
            sortLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortButton.performClick();
                }
            });

            filterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterButton.performClick();
                }
            });

            // The sort and filter screens both get type "event", while the date listener above
            // sends "events" to the list screen.
            sortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SortActivity.class);
                    intent.putExtra("type", "event");
                    context.startActivity(intent);
                }
            });

            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FilterActivity.class);
                    intent.putExtra("type", "event");
                    context.startActivity(intent);
                }
            });

            // The Firebase calls that follow request event dates and ads, and the ads request is
            // given this header's view pager.
            materialCalendarView.setOnDateChangedListener(onDateSelectedListener);
            Firebase.getInstance().getEventsDates();
            Firebase.getInstance().getEventsAds(viewPager);

            weeklyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weeklyButton.performClick();
                }
            });
            monthlyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthlyButton.performClick();
                }
            });

            // Each toggle logs an analytics event, then switches the calendar between week and
            // month display by editing its state and committing the change.
            weeklyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Utility.Analytics(context, Utility.Categories.Events, Utility.Actions.Weekly_Calendar);

                    materialCalendarView.state().edit()
                            .setCalendarDisplayMode(CalendarMode.WEEKS)
                            .commit();
                }
            });

            monthlyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Utility.Analytics(context, Utility.Categories.Events, Utility.Actions.Monthly_Calendar);

                    materialCalendarView.state().edit()
                            .setCalendarDisplayMode(CalendarMode.MONTHS)
                            .commit();
                }
            });


        } else {
            // Post rows map list position n to eventPosts index n - 1, because row 0 is the
            // header.
            convertView = layoutInflater.from(context).inflate(R.layout.item_post_favourites_events, null);

            relativeLayout = convertView.findViewById(R.id.relativeLayout);
            name = convertView.findViewById(R.id.name);
            text = convertView.findViewById(R.id.text);
            date = convertView.findViewById(R.id.date);

            menu = convertView.findViewById(R.id.menu);

            profileImage = convertView.findViewById(R.id.profileImage);
            detailsImage = convertView.findViewById(R.id.detailsImage);

            // The details image appears only when the post has a non-empty details image URL;
            // otherwise GONE removes it from the layout so it takes no space.
            if (!Utility.isEmptyOrNull(eventPosts.get(position - 1).getDetailsImage())) {
                detailsImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(eventPosts.get(position - 1).getDetailsImage()).into(detailsImage);
            } else {
                detailsImage.setVisibility(View.GONE);
            }

            // dontAnimate stops Glide's transition, so the image replaces the member placeholder
            // directly.
            Glide.with(context).load(eventPosts.get(position - 1).getProfileImage()).placeholder(R.drawable.placeholder_member).dontAnimate().into(profileImage);
            name.setText(eventPosts.get(position - 1).getName());
            text.setText(eventPosts.get(position - 1).getText());
            date.setText(eventPosts.get(position - 1).getDate());

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Links containing "facebook" open in the Facebook app when its package is
                    // installed. getPackageInfo throws when it isn't, which jumps to the catch and
                    // opens the plain link instead. The app URI uses the link with its web prefix
                    // removed.
                    if (eventPosts.get(position - 1).getLink().contains("facebook")) {
                        Intent intent;
                        try {
                            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://post/" + eventPosts.get(position - 1).getLink().replace("https://www.facebook.com/", "")));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventPosts.get(position - 1).getLink()));
                            context.startActivity(intent);
                        }
                    } else {
                        // For other links, any failure, such as no app being able to handle the
                        // link, is swallowed and the tap does nothing.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventPosts.get(position - 1).getLink()));
                            context.startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                }
            });

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text gets the same link handling as the whole row.
                    if (eventPosts.get(position - 1).getLink().contains("facebook")) {
                        Intent intent;
                        try {
                            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://post/" + eventPosts.get(position - 1).getLink().replace("https://www.facebook.com/", "")));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventPosts.get(position - 1).getLink()));
                            context.startActivity(intent);
                        }
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventPosts.get(position - 1).getLink()));
                            context.startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                }
            });

            detailsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the details image URL to PhotoActivity as the "image" extra.
                    Intent intent = new Intent(context, PhotoActivity.class);
                    intent.putExtra("image", eventPosts.get(position - 1).getDetailsImage());
                    context.startActivity(intent);
                }
            });

            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives the whole post as a Serializable with type "customPost".
                    // The cast requires the adapter's context to be a FragmentActivity, or the tap
                    // throws ClassCastException.
                    FavouritesDialog dialog = new FavouritesDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "customPost");
                    bundle.putSerializable("post", eventPosts.get(position - 1));
                    dialog.setArguments(bundle);
                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                }
            });
        }

        return convertView;
    }
}
