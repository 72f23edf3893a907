/*
 * Robolectric tests for the sport events section, run end to end through the app's screens. Setup
 * writes one feed post and two events dated three days ahead, each stored both under its day and
 * in the search index. Each test signs in a fresh account, opens the events home from MainActivity
 * and waits until the feed list has an adapter. Helpers bind RecyclerView rows straight through
 * the adapter, find shown fragments, and tap a calendar day by calling MaterialCalendarView's
 * private click method by reflection. The tests read static view fields of app classes
 * (EventsActivity.listView and recyclerView, EventsAdapter.materialCalendarView) as the current
 * screen's views.
 */
package dorledor.apptive.jo.Events;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dorledor.apptive.jo.Admin.Activities.UpdateActivity;
import dorledor.apptive.jo.Admin.Adapters.UpdateAdapter;
import dorledor.apptive.jo.Admin.Fragments.AdminFragment;
import dorledor.apptive.jo.AppHost;
import dorledor.apptive.jo.Events.Activities.EventsActivity;
import dorledor.apptive.jo.Events.Activities.EventsListActivity;
import dorledor.apptive.jo.Events.Adapters.EventsAdapter;
import dorledor.apptive.jo.Home.Dialogs.FavouritesDialog;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Main.Activities.SignInActivity;
import dorledor.apptive.jo.Objects.Filter;
import dorledor.apptive.jo.Objects.Provider;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.FilterActivity;
import dorledor.apptive.jo.Utilities.Activities.SortActivity;
import dorledor.apptive.jo.Utilities.Activities.VenealActivity;
import dorledor.apptive.jo.Utilities.Dialogs.AlarmDialog;
import dorledor.apptive.jo.Utilities.Dialogs.VenealAlarmDialog;
import dorledor.apptive.jo.Utilities.Utility.AlarmReceiver;
import dorledor.apptive.jo.Utilities.Utility.EventDecorator;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main menu's Sport Events: the feed completed through the Graph stand-in, the calendar with dotted
 * days and its weekly/monthly toggle, a day's events, an event's screen, search, sort and filter,
 * interest, reminders (alarm and notification) and the device calendar, the post menu, and events and
 * their ads from the admin import.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {

    /**
     * Id of the account made by signIn, used to build Users and interested paths in assertions;
     * null until signIn runs.
     */
    String uid;
    /** A day three days ahead, as the app writes it ("d/M/yyyy") and keys it ("d-M-yyyy"). */
    Calendar day;
    /**
     * Calendar months are zero-based, so one is added, and no leading zeros are written: the fifth
     * of March gives date "5/3/…" and key "5-3-…".
     */
    String date, key;

    @Before
    public void start() throws Exception {
        // Store reset comes before any write so each test sees only its own setup.
        AppHost.reset();
        day = Calendar.getInstance();
        // Three days ahead keeps both events upcoming, and Calendar.add rolls the month and year
        // over when the day passes the end of the month.
        day.add(Calendar.DAY_OF_MONTH, 3);
        date = day.get(Calendar.DAY_OF_MONTH) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.YEAR);
        key = date.replaceAll("/", "-");
        Map<String, Object> post = new HashMap<>();
        // The post carries only a link; the name and text the home test expects are not in this
        // map, so they come from loading that link.
        post.put("link", "AmmanRunners_2001");
        AppHost.write("Screens/Events Feeds", Arrays.asList(post));
        // e1 uses a 12-hour time range and e2 a 24-hour one; tests open row 0 for e1 and row 1 for
        // e2.
        event("e1", "Zumba Morning", "Fitness", "9:00 AM - 11:00 AM", "Irbid");
        event("e2", "Night Run", "Running", "19:00 - 21:00", "Amman");
    }

    /** An event where the app reads it: under its day and in the search index. */
    void event(String id, String name, String category, String time, String location) {
        Map<String, Object> place = new HashMap<>();
        place.put("name", location);
        place.put("latitude", 31.95);
        place.put("longitude", 35.91);
        Map<String, Object> provider = new HashMap<>();
        // The provider has a name and type but no id, which the popularity sort test depends on.
        provider.put("name", "Jordan Sports Club");
        provider.put("type", "place");
        Map<String, Object> event = new HashMap<>();
        event.put("provider", provider);
        event.put("id", id);
        event.put("name", name);
        event.put("mainType", category);
        event.put("date", date);
        event.put("time", time);
        event.put("details", name + " for everyone");
        event.put("interest", true);
        event.put("location", place);
        // The same map is written twice: the day path feeds the calendar and the day's page, and
        // the search path feeds search, sort and filter.
        AppHost.write("Events/" + key + "/" + id, event);
        AppHost.write("Search/Events/" + id, event);
    }

    MainActivity signIn() {
        // The sign-in stand-in keeps its accounts from one test to the next: one address a test.
        String email = "dana" + System.nanoTime() + "@mail.example";
        // The account is created and then signed out so the app's own sign-in screen does the real
        // sign-in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        // The uid is read before signOut, when the current user is still set.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();
        Map<String, Object> user = new HashMap<>();
        user.put("id", uid);
        user.put("name", "Dana");
        user.put("email", email);
        user.put("type", "email");
        // The profile record exists before sign-in, so the app finds the user under the new uid.
        AppHost.write("Users/" + uid, user);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AppHost.type(signIn, R.id.email, email);
        AppHost.type(signIn, R.id.password, "secret1");
        AppHost.click(signIn, R.id.signIn);
        MainActivity main = AppHost.next(MainActivity.class);
        // Ten seconds of clock let the work that follows sign-in finish before a test goes on.
        AppHost.pass(10000);
        return main;
    }

    /**
     * Opens the events home from a fresh sign-in and waits for the feed to load.
     */
    EventsActivity events() {
        AppHost.click(signIn(), R.id.sport_events);
        EventsActivity events = AppHost.next(EventsActivity.class);
        // The feed is shown once the Graph stand-in has answered over the loopback.
        for (int i = 0; i < 100 && EventsActivity.listView.getAdapter() == null; i++) {
            AppHost.pass(100);
        }
        AppHost.pass(1000);
        return events;
    }

    /**
     * Builds the row with no recycled view, so it works without a layout pass.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The names the list's rows show, in order. */
    static String names(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.append(((TextView) holder(recyclerView, i).itemView.findViewById(R.id.name)).getText()).append(';');
        }
        return out.toString();
    }

    /**
     * Each call creates and binds a new holder from the adapter, so the row and the click
     * listeners set at bind exist whether or not that row is on screen.
     */
    static RecyclerView.ViewHolder holder(RecyclerView recyclerView, int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Returns the first attached fragment of the given type, or fails the test naming the missing
     * class.
     */
    static <T> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Taps a day of the events calendar, as the calendar's day view does. */
    static void tap(CalendarDay day) throws Exception {
        // onDateClicked is private, so it is invoked by reflection on the static calendar; the
        // true argument marks the day as selected.
        Method clicked = MaterialCalendarView.class.getDeclaredMethod("onDateClicked", CalendarDay.class, boolean.class);
        clicked.setAccessible(true);
        clicked.invoke(EventsAdapter.materialCalendarView, day, true);
        // Idling lets the activity start that the click triggers be queued before the caller
        // fetches it.
        AppHost.idle();
    }

    /** From the events home, the day's page of events, and the event at the given row. */
    VenealActivity openEvent(int position) throws Exception {
        events();
        tap(CalendarDay.from(day));
        EventsListActivity list = AppHost.next(EventsListActivity.class);
        AppHost.pass(1000);
        RecyclerView page = null;
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            // The day's screen holds several fragments; the one whose "date" argument equals the
            // event date is used, the last match winning, and if none matches page stays null and
            // the click below throws.
            if (fragment.getArguments() != null && date.equals(fragment.getArguments().getString("date"))) {
                page = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        holder(page, position).itemView.findViewById(R.id.linearLayout).performClick();
        VenealActivity veneal = AppHost.next(VenealActivity.class);
        AppHost.pass(500);
        return veneal;
    }

    @Test
    public void homeShowsTheFeedCompletedThroughGraphAndACalendarWithDottedDays() throws Exception {
        EventsActivity events = events();
        // Row 0 of the feed list is the calendar, so the first post is row 1.
        View post = row(EventsActivity.listView, 1);
        assertEquals("Amman Runners", ((TextView) post.findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) post.findViewById(R.id.text)).getText().toString().startsWith("Night run on 20 December"));
        assertEquals(View.VISIBLE, post.findViewById(R.id.detailsImage).getVisibility());

        // The calendar keeps its decorators in a private list; its first entry is the event-day
        // decorator.
        Field decorators = MaterialCalendarView.class.getDeclaredField("dayViewDecorators");
        decorators.setAccessible(true);
        EventDecorator dots = (EventDecorator) ((List) decorators.get(EventsAdapter.materialCalendarView)).get(0);
        // Only days that have events are dotted: the event day is, the day after is not.
        assertTrue(dots.shouldDecorate(CalendarDay.from(day)));
        Calendar other = (Calendar) day.clone();
        other.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(dots.shouldDecorate(CalendarDay.from(other)));

        View calendar = row(EventsActivity.listView, 0);
        Field mode = MaterialCalendarView.class.getDeclaredField("calendarMode");
        mode.setAccessible(true);
        // The calendar row's buttons switch the same static calendar between weekly and monthly
        // mode.
        calendar.findViewById(R.id.weeklyButton).performClick();
        assertEquals(CalendarMode.WEEKS, mode.get(EventsAdapter.materialCalendarView));
        calendar.findViewById(R.id.monthlyButton).performClick();
        assertEquals(CalendarMode.MONTHS, mode.get(EventsAdapter.materialCalendarView));
    }

    @Test
    public void aDayShowsItsEventsAndAnEventItsScreen() throws Exception {
        // Row 1 of the day's page is e2, whose name, place and time should all appear on its
        // screen.
        VenealActivity veneal = openEvent(1);
        String screen = AppHost.screen(veneal);
        assertTrue(screen, screen.contains("Night Run"));
        assertTrue(screen.contains("Amman"));
        assertTrue(screen.contains("19:00 - 21:00"));
    }

    @Test
    public void adminImportedEventIsReadWhereTheAppLooksAndItsAdOpensIt() {
        // The import reads from AdminFragment's static backup list and its map keyed by the
        // event's CMS number 7, so both are filled before the update screen opens.
        Veneal veneal = new Veneal();
        veneal.setCms(7);
        veneal.setName("Desert Ride");
        veneal.setMainType("Cycling");
        veneal.setDate(date);
        veneal.setTime("6:00 - 9:00");
        veneal.setAdImage("http://127.0.0.1:8089/CMS.GM/dist/img/event-7-ad.jpg");
        veneal.setProvider(new Provider());
        AdminFragment.venealsBackup = new java.util.ArrayList<>(Arrays.asList(veneal));
        AdminFragment.venealsHashMap = new HashMap<>();
        AdminFragment.venealsHashMap.put(7, veneal);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class);
        intent.putExtra("type", "event");
        intent.putExtra("title", "Events");
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        // UpdateAdapter.names holds the CMS numbers chosen for import, here only 7.
        UpdateAdapter.names = new java.util.ArrayList<>(Arrays.asList(7));
        AppHost.click(update, R.id.updateActivity_update);

        // The import stores the new event id under the CMS number, and that id then finds the
        // event under its day key and in search.
        String id = (String) AppHost.read("CMS/Events/7");
        assertEquals("Desert Ride", ((Map) AppHost.read("Events/" + key + "/" + id)).get("name"));
        assertEquals("Desert Ride", ((Map) AppHost.read("Search/Events/" + id)).get("name"));

        events();
        // The imported ad shows in the pager on the calendar row, with one page.
        ViewPager ads = (ViewPager) row(EventsActivity.listView, 0).findViewById(R.id.viewPager);
        AppHost.idle();
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(1, ads.getAdapter().getCount());
        ((View) ads.getAdapter().instantiateItem(ads, 0)).findViewById(R.id.imageView).performClick();
        VenealActivity event = AppHost.next(VenealActivity.class);
        AppHost.pass(500);
        assertTrue(AppHost.screen(event).contains("Desert Ride"));
    }

    @Test
    public void searchFindsUpcomingEventsByName() {
        EventsActivity events = events();
        AppHost.click(events, R.id.searchButton);
        AppHost.type(events, R.id.searchEditText, "RUN");
        AppHost.idle();
        // "RUN" matches "Night Run" regardless of case and not "Zumba Morning", and the search
        // results replace the feed list.
        assertEquals("Night Run;", names(EventsActivity.recyclerView));
        assertEquals(View.GONE, EventsActivity.listView.getVisibility());

        // Back leaves search and shows the feed list again.
        events.onBackPressed();
        assertEquals(View.VISIBLE, EventsActivity.listView.getVisibility());
    }

    @Test
    public void searchTappedAgainStillFindsTheOtherEvents() {
        EventsActivity events = events();
        AppHost.click(events, R.id.searchButton);
        AppHost.type(events, R.id.searchEditText, "RUN");
        // A second search tap with new text must search all events again, not only the earlier
        // "RUN" results.
        AppHost.click(events, R.id.searchButton);
        AppHost.type(events, R.id.searchEditText, "ZUMBA");
        AppHost.idle();
        assertEquals("Zumba Morning;", names(EventsActivity.recyclerView));
    }

    @Test
    public void sortAToZ() {
        EventsActivity events = events();
        row(EventsActivity.listView, 0).findViewById(R.id.sortButton).performClick();
        SortActivity sort = AppHost.next(SortActivity.class);
        ListView options = (ListView) sort.findViewById(R.id.listView);
        // The sort screen offers three options; position 2 sorts A to Z, putting Night Run before
        // Zumba Morning, the reverse of setup order.
        assertEquals(3, options.getAdapter().getCount());
        options.performItemClick(null, 2, 2);
        AppHost.idle();
        assertEquals("Night Run;Zumba Morning;", names(EventsActivity.recyclerView));
    }

    @Test
    public void sortByPopularityFinishesForEventsWhoseProviderHasNoPage() {
        events();
        row(EventsActivity.listView, 0).findViewById(R.id.sortButton).performClick();
        SortActivity sort = AppHost.next(SortActivity.class);
        ((ListView) sort.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        AppHost.idle();
        assertTrue(sort.isFinishing());
        assertEquals(2, EventsActivity.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void filterByCategoryAndItsChecks() {
        EventsActivity events = events();
        AppHost.click(events, R.id.filterButton);
        FilterActivity filter = AppHost.next(FilterActivity.class);
        // Applying with nothing checked is refused with a toast and keeps the filter screen open.
        AppHost.click(filter, R.id.applyButton);
        assertEquals("Please select filter to apply", ShadowToast.getTextOfLatestToast());

        ExpandableListView groups = (ExpandableListView) filter.findViewById(R.id.expandableListView);
        // Group 0 holds categories; only the "Running" box is checked, leaving Night Run.
        for (int i = 0; i < groups.getExpandableListAdapter().getChildrenCount(0); i++) {
            CheckBox box = (CheckBox) groups.getExpandableListAdapter().getChildView(0, i, false, null, groups).findViewById(R.id.checkBox);
            if (box.getText().toString().equals("Running")) {
                box.setChecked(true);
            }
        }
        AppHost.click(filter, R.id.applyButton);
        assertEquals("Night Run;", names(EventsActivity.recyclerView));
    }

    @Test
    public void filterSaysSoWhenTheEventsGiveNothingToFilterBy() {
        Map<String, Object> bare = new HashMap<>();
        bare.put("id", "e3");
        bare.put("name", "Open Day");
        bare.put("date", date);
        bare.put("provider", new HashMap<>(java.util.Collections.singletonMap("name", "Jordan Sports Club")));
        // The search index is cleared and given one event with no category or location, while
        // setup's day entries stay, so the filter screen has nothing to offer.
        AppHost.write("Search/Events", null);
        AppHost.write("Search/Events/e3", bare);
        EventsActivity events = events();
        AppHost.click(events, R.id.filterButton);
        FilterActivity filter = AppHost.next(FilterActivity.class);
        assertEquals("No filters found", ShadowToast.getTextOfLatestToast());
        assertTrue(filter.isFinishing());
    }

    @Test
    public void interestInAnEventIsKeptAndAReminderRaisesANotification() throws Exception {
        VenealActivity veneal = openEvent(1);
        // Marking interest writes "user" under the event's interested map keyed by uid and a copy
        // of the event under the user's veneals.
        AppHost.click(veneal, R.id.interested);
        assertEquals("user", ((Map) AppHost.read("Events/" + key + "/e2/interested")).get(uid));
        assertEquals("Night Run", ((Map) AppHost.read("Users/" + uid + "/veneals/e2")).get("name"));

        // Interest offers a reminder dialog; after "sure", choice 1 opens the alarm dialog, whose
        // button sets the alarm.
        VenealAlarmDialog offer = shown(veneal, VenealAlarmDialog.class);
        offer.getView().findViewById(R.id.sure).performClick();
        ListView choices = (ListView) offer.getView().findViewById(R.id.listView);
        choices.performItemClick(null, 1, 1);
        AppHost.idle();
        AlarmDialog alarm = shown(veneal, AlarmDialog.class);
        alarm.getView().findViewById(R.id.button).performClick();
        AppHost.idle();

        AlarmManager alarms = (AlarmManager) veneal.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm is expected at 18:00 on the event day, one hour before e2's 19:00 start; the
        // clone keeps the current milliseconds, so both sides are compared in whole seconds.
        Calendar expected = (Calendar) day.clone();
        expected.set(Calendar.HOUR_OF_DAY, 18);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        assertEquals(expected.getTimeInMillis() / 1000, scheduled.getTriggerAtMs() / 1000);

        // Sending the alarm's broadcast should post a notification whose text is the event name
        // and whose tap opens VenealActivity for e2.
        scheduled.operation.send();
        AppHost.idle();
        NotificationManager notifications = (NotificationManager) veneal.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Night Run", shadowOf(notification).getContentText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VenealActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("e2", opens.getStringExtra("id"));
    }

    @Test
    public void twoRemindersEachOpenTheirOwnEvent() {
        Context app = RuntimeEnvironment.getApplication();
        for (String id : new String[]{"e1", "e2"}) {
            // AlarmReceiver is called directly with an event's id, date and text, once for each
            // event.
            Intent alarm = new Intent(app, AlarmReceiver.class);
            alarm.putExtra("type", "event");
            alarm.putExtra("id", id);
            alarm.putExtra("date", date);
            alarm.putExtra("text", "Event " + id);
            new AlarmReceiver().onReceive(app, alarm);
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(notifications).size());
        // Each notification's text must match the id in its own tap intent, so the check fails if
        // one notification's intent carries the other event's extras.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            String text = shadowOf(notification).getContentText().toString();
            assertEquals(text, "Event " + shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("id"));
        }
    }

    @Test
    public void aMorningEventGoesToTheDeviceCalendarAndGetsAReminder() throws Exception {
        VenealActivity veneal = openEvent(0);
        AppHost.click(veneal, R.id.interested);
        VenealAlarmDialog offer = shown(veneal, VenealAlarmDialog.class);
        offer.getView().findViewById(R.id.sure).performClick();
        ListView choices = (ListView) offer.getView().findViewById(R.id.listView);
        // Choice 0 starts the device calendar's edit intent; "9:00 AM - 11:00 AM" must give a
        // two-hour span, 7,200,000 ms from begin to end.
        choices.performItemClick(null, 0, 0);
        Intent calendar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("Zumba Morning", calendar.getStringExtra("title"));
        assertEquals("Irbid", calendar.getStringExtra("eventLocation"));
        assertTrue(calendar.getLongExtra("endTime", 0) - calendar.getLongExtra("beginTime", 0) == 2 * 3600 * 1000L);

        // Choice 1 on the same dialog then sets an alarm as well.
        choices.performItemClick(null, 1, 1);
        AppHost.idle();
        shown(veneal, AlarmDialog.class).getView().findViewById(R.id.button).performClick();
        AlarmManager alarms = (AlarmManager) veneal.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void aReminderForARangeWrittenWithoutSpacesIsSetAndCancelledWithTheInterest() throws Exception {
        // A third event with no spaces in its range becomes row 2 of the day's page.
        event("e3", "Padel Cup", "Padel", "18:00-20:00", "Amman");
        VenealActivity veneal = openEvent(2);
        AppHost.click(veneal, R.id.interested);
        VenealAlarmDialog offer = shown(veneal, VenealAlarmDialog.class);
        offer.getView().findViewById(R.id.sure).performClick();
        ((ListView) offer.getView().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        AppHost.idle();
        shown(veneal, AlarmDialog.class).getView().findViewById(R.id.button).performClick();
        AlarmManager alarms = (AlarmManager) veneal.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // Tapping interest again removes both stored records and cancels the alarm set before.
        AppHost.click(veneal, R.id.interested);
        assertEquals(null, AppHost.read("Events/" + key + "/e3/interested"));
        assertEquals(null, AppHost.read("Users/" + uid + "/veneals/e3"));
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void removingTheTwoRemindersOfALateDayInTheMonthCancelsBoth() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Their request codes are 25 12 6 21 30 with 1 or 2 after it, past the int range.
        for (long code : new long[]{2512621301L, 2512621302L})
            alarms.set(AlarmManager.RTC_WAKEUP, 0, PendingIntent.getBroadcast(app, (int) code, new Intent(app, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
        Veneal late = new Veneal();
        late.setDate("25/12/2026");
        late.setTime("21:30");

        Utility.removeAlarm(app, late);
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void thePostMenuKeepsAFeedPostInTheUsersNotes() {
        EventsActivity events = events();
        // The menu of the first feed post opens FavouritesDialog, whose option 0 saves the post as
        // a note.
        row(EventsActivity.listView, 1).findViewById(R.id.menu).performClick();
        AppHost.idle();
        FavouritesDialog menu = shown(events, FavouritesDialog.class);
        ((ListView) menu.getView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        AppHost.idle();
        // The note is the first entry of the user's notes list, titled with the post's name and
        // holding its text.
        Map note = (Map) ((List) AppHost.read("Users/" + uid + "/myNotes")).get(0);
        assertEquals("Amman Runners", note.get("title"));
        assertTrue(((String) note.get("note")).startsWith("Night run on 20 December"));
    }

    @Test
    public void theFeedShowsTheNewestPostFirst() {
        List<Map<String, Object>> posts = new java.util.ArrayList<>();
        // Posts are stored oldest first, and compared as text the day-9 date would sort after the
        // day-16 one, so the expected order holds only if they are compared as dates.
        for (String date : new String[]{"9/12/2026", "10/12/2026", "16/12/2026"}) {
            Map<String, Object> post = new HashMap<>();
            post.put("name", "Amman Runners");
            post.put("text", "Run on " + date);
            post.put("date", date);
            posts.add(post);
        }
        AppHost.write("Screens/Events Feeds", posts);
        events();
        StringBuilder dates = new StringBuilder();
        // Rows 1 to 3 are the posts, since row 0 is the calendar.
        for (int i = 1; i <= 3; i++) {
            dates.append(((TextView) row(EventsActivity.listView, i).findViewById(R.id.date)).getText()).append(';');
        }
        assertEquals("16/12/2026;10/12/2026;9/12/2026;", dates.toString());
    }

    @Test
    public void sortByStarRatingWaitsForTheOrganisersRatings() {
        event("e3", "Padel Cup", "Padel", "18:00 - 20:00", "Amman");
        // Only e2 gets a provider id, and that provider gets a 4.5 rating from 9 reviews in the
        // explore index.
        AppHost.write("Search/Events/e2/provider/id", "p2");
        Map<String, Object> rated = new HashMap<>();
        rated.put("rating", 4.5);
        rated.put("reviews", 9);
        AppHost.write("Search/Explore/p2", rated);
        events();
        row(EventsActivity.listView, 0).findViewById(R.id.sortButton).performClick();
        ((ListView) AppHost.next(SortActivity.class).findViewById(R.id.listView)).performItemClick(null, 1, 1);
        AppHost.idle();
        assertEquals("Night Run;Zumba Morning;Padel Cup;", names(EventsActivity.recyclerView));
    }

    @Test
    public void filterByALocationWhoseNameHasAHyphen() {
        event("e3", "Desert Trail", "Running", "6:00 - 9:00", "Al-Quwaira");
        EventsActivity events = events();
        AppHost.click(events, R.id.filterButton);
        FilterActivity filter = AppHost.next(FilterActivity.class);
        ExpandableListView groups = (ExpandableListView) filter.findViewById(R.id.expandableListView);
        // Group 1 of the filter is Location; only the box whose label is exactly "Al-Quwaira"
        // stays checked.
        assertEquals("Location", ((Filter) groups.getExpandableListAdapter().getGroup(1)).getName());
        for (int i = 0; i < groups.getExpandableListAdapter().getChildrenCount(1); i++) {
            CheckBox box = (CheckBox) groups.getExpandableListAdapter().getChildView(1, i, false, null, groups).findViewById(R.id.checkBox);
            box.setChecked(box.getText().toString().equals("Al-Quwaira"));
        }
        AppHost.click(filter, R.id.applyButton);
        // Filtering by that location keeps only Desert Trail, though Night Run shares its
        // category.
        assertEquals("Desert Trail;", names(EventsActivity.recyclerView));
    }
}
