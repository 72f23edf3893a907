/*
 * Robolectric tests that drive the My Schedule screen from Home through its real views, then check
 * the stored entries under Users/<uid>/veneals, the calendar's decorators, the upcoming and past
 * lists and the scheduled alarms. Every test begins with schedule(), which seeds one own entry
 * three days ahead and one booked event three days back, then opens the screen. The helpers use
 * reflection to read MaterialCalendarView's decorators and tap its day views, and lay out a
 * RecyclerView at a fixed size so its rows exist. The static views
 * ScheduleFragment.materialCalendarView and UpcomingFragment.recyclerView are read only after
 * schedule() has opened the screen.
 */
package dorledor.apptive.jo.Home;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dorledor.apptive.jo.AppHost;
import dorledor.apptive.jo.Events.Activities.EventsListActivity;
import dorledor.apptive.jo.Home.Activities.BookingsAndScheduleActivity;
import dorledor.apptive.jo.Home.Activities.HomeActivity;
import dorledor.apptive.jo.Home.Dialogs.MyScheduleDialog;
import dorledor.apptive.jo.Home.Fragments.PastFragment;
import dorledor.apptive.jo.Home.Fragments.ScheduleFragment;
import dorledor.apptive.jo.Home.Fragments.UpcomingFragment;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.VenealActivity;
import dorledor.apptive.jo.Utilities.Dialogs.AlarmDialog;
import dorledor.apptive.jo.Utilities.Dialogs.VenealAlarmDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My Schedule from Home: the calendar with its dotted days, the upcoming and past bookings, a
 * day's events, and adding, editing and deleting an own event.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScheduleTest {

    /**
     * Set only by schedule(), so any use before it sees null.
     */
    String uid;
    /**
     * JUnit creates a new instance for each test, so these offsets are always taken from the day
     * that test runs.
     */
    Calendar soon = day(3), ago = day(-3);

    @Before
    public void start() throws Exception {
        // Runs before every test, so each one starts from AppHost's reset state rather than from
        // what an earlier test wrote.
        AppHost.reset();
    }

    /**
     * Calendar.add carries across month and year ends, so day(3) late in a month lands early in
     * the next one; the time of day stays the current one.
     */
    static Calendar day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return calendar;
    }

    /** A date as the schedule stores it: d/M/yyyy. */
    static String date(Calendar calendar) {
        // MONTH is zero-based, hence the +1, and nothing is zero-padded: day 5 with month index 2
        // gives "5/3/<year>".
        return calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
    }

    /** Seeds an own evening run soon and a booked marathon some days ago, then opens My Schedule. */
    BookingsAndScheduleActivity schedule() {
        // uid is copied only after home() returns, because it is read from HomeJobsTest.
        HomeActivity home = HomeJobsTest.home();
        uid = HomeJobsTest.uid;
        Map<String, Object> run = new HashMap<>();
        run.put("id", "u1");
        run.put("name", "Evening run");
        // The "user" mainType marks an entry as the member's own; the marathon below uses "event"
        // and also carries a provider map.
        run.put("mainType", "user");
        run.put("date", date(soon));
        run.put("time", "18:30");
        // Each entry is stored under a key equal to its own id field.
        AppHost.write("Users/" + uid + "/veneals/u1", run);
        Map<String, Object> provider = new HashMap<>();
        provider.put("name", "Run Club");
        Map<String, Object> marathon = new HashMap<>();
        marathon.put("id", "e1");
        marathon.put("name", "Amman Marathon");
        marathon.put("mainType", "event");
        marathon.put("date", date(ago));
        marathon.put("time", "07:00");
        marathon.put("provider", provider);
        AppHost.write("Users/" + uid + "/veneals/e1", marathon);

        // Both entries are written before the click, so the screen finds them when it loads.
        AppHost.click(home, R.id.mySchedule);
        BookingsAndScheduleActivity schedule = AppHost.next(BookingsAndScheduleActivity.class);
        HomeJobsTest.gotIt(schedule);
        return schedule;
    }

    /**
     * Reads MaterialCalendarView's private dayViewDecorators list by reflection and reports
     * whether any decorator claims the day. An unrelated decorator that matches would also count.
     */
    static boolean dotted(Calendar calendar) throws Exception {
        Field field = MaterialCalendarView.class.getDeclaredField("dayViewDecorators");
        field.setAccessible(true);
        for (DayViewDecorator decorator : (List<DayViewDecorator>) field.get(ScheduleFragment.materialCalendarView)) {
            if (decorator.shouldDecorate(CalendarDay.from(calendar))) {
                return true;
            }
        }
        return false;
    }

    /** The names a booking list shows. */
    static List<String> names(RecyclerView list) {
        // Calls row() for every position, and row() lays the list out again each time.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    static View row(RecyclerView list, int position) {
        // A RecyclerView binds no rows until it has been measured and laid out, so an exact
        // 480×800 pass is forced first. findViewHolderForAdapterPosition returns null for a
        // position outside the laid-out area, and the .itemView call would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a day of the calendar as the user would. */
    static void tapDay(ViewGroup view, Calendar calendar) throws Exception {
        // Searches the calendar's view tree depth-first and clicks the first enabled DayView whose
        // private getDate() equals the day. A disabled DayView with the same date is skipped.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child.getClass().getSimpleName().equals("DayView")) {
                java.lang.reflect.Method getDate = child.getClass().getDeclaredMethod("getDate");
                getDate.setAccessible(true);
                if (CalendarDay.from(calendar).equals(getDate.invoke(child)) && child.isEnabled()) {
                    child.performClick();
                    // Idles after the click so the activity it starts is recorded before the
                    // caller looks for it.
                    AppHost.idle();
                    return;
                }
            } else if (child instanceof ViewGroup) {
                tapDay((ViewGroup) child, calendar);
            }
        }
    }

    /**
     * Takes the last fragment in the manager's list as the one on screen; the cast throws if that
     * fragment is of another type.
     */
    static <T extends Fragment> T shown(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return type.cast(fragments.get(fragments.size() - 1));
    }

    /**
     * Expects the latest dialog to be a support AlertDialog and presses its positive button.
     */
    static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    @Test
    public void scheduleDotsBookedDaysSplitsUpcomingAndPastAndOpensADay() throws Exception {
        schedule();

        assertTrue(dotted(soon));
        assertTrue(dotted(ago));
        // A day with nothing booked must stay undotted, so the dots cannot come from decorating
        // every day.
        assertFalse(dotted(day(1)));
        assertEquals(Arrays.asList("Evening run"), names(UpcomingFragment.recyclerView));
        assertEquals(Arrays.asList("Amman Marathon"), names(PastFragment.recyclerView));

        tapDay((ViewGroup) ScheduleFragment.materialCalendarView, soon);
        // peek leaves the intent queued, so AppHost.next below can still take it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("schedule", intent.getStringExtra("type"));
        assertEquals(date(soon), intent.getStringExtra("date"));
        EventsListActivity day = AppHost.next(EventsListActivity.class);
        String screen = AppHost.screen(day);
        assertTrue(screen, screen.contains("Evening run"));
        assertFalse(screen, screen.contains("Amman Marathon"));
    }

    @Test
    public void addingAnOwnEventPutsItOnTheCalendarAndInUpcoming() throws Exception {
        BookingsAndScheduleActivity schedule = schedule();
        Calendar later = day(5);

        AppHost.click(schedule, R.id.addButton);
        MyScheduleDialog dialog = shown(schedule, MyScheduleDialog.class);
        View form = dialog.getView();
        ((EditText) form.findViewById(R.id.name)).setText("Swim");
        // At this point only the name is filled, so the submit is refused.
        form.findViewById(R.id.button).performClick();
        assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.location)).setText("City pool");
        form.findViewById(R.id.date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog takes the same zero-based month as Calendar.MONTH, so it is passed
        // through unchanged.
        datePicker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        form.findViewById(R.id.time).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 6:05 should be stored as "6:05": the hour is not padded and the minute is.
        timePicker.updateTime(6, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        form.findViewById(R.id.button).performClick();
        AppHost.idle();

        Map<String, Map> veneals = (Map<String, Map>) AppHost.read("Users/" + uid + "/veneals");
        Map swim = null;
        for (Map.Entry<String, Map> entry : veneals.entrySet()) {
            if ("Swim".equals(entry.getValue().get("name"))) {
                swim = entry.getValue();
                // The push key and the stored id must agree.
                assertEquals(entry.getKey(), swim.get("id"));
            }
        }
        assertEquals("user", swim.get("mainType"));
        assertEquals(date(later), swim.get("date"));
        assertEquals("6:05", swim.get("time"));
        // The location is stored as a nested map, not as a plain string.
        assertEquals("City pool", ((Map) swim.get("location")).get("name"));
        assertTrue(dotted(later));
        assertTrue(names(UpcomingFragment.recyclerView).contains("Swim"));
    }

    /** Sets a notification reminder an hour before the entry, from its page as the user does. */
    static AlarmManager remind(VenealActivity page) {
        AppHost.click(page, R.id.reminder);
        ListView choices = (ListView) shown(page, VenealAlarmDialog.class).getView().findViewById(R.id.listView);
        // Clicks the second choice in the list (position 1, passing the position as the id) with
        // no row view.
        choices.performItemClick(null, 1, 1);
        AppHost.idle();
        shown(page, AlarmDialog.class).getView().findViewById(R.id.button).performClick();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Exactly one alarm must exist at this point, so later tests can check it drops to zero.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        return alarms;
    }

    @Test
    public void editingAnOwnEventFromItsPageSavesAndShowsIt() throws Exception {
        BookingsAndScheduleActivity schedule = schedule();
        // After schedule(), row 0 of the upcoming list is the only upcoming entry, the own evening
        // run.
        row(UpcomingFragment.recyclerView, 0).findViewById(R.id.linearLayout).performClick();
        VenealActivity page = AppHost.next(VenealActivity.class);
        AlarmManager alarms = remind(page);

        AppHost.click(page, R.id.edit);
        View form = shown(page, MyScheduleDialog.class).getView();
        assertEquals("Evening run", ((EditText) form.findViewById(R.id.name)).getText().toString());
        ((EditText) form.findViewById(R.id.name)).setText("Long evening run");
        ((TextView) form.findViewById(R.id.time)).setText("19:45");
        form.findViewById(R.id.button).performClick();
        AppHost.idle();

        assertEquals("Long evening run", AppHost.read("Users/" + uid + "/veneals/u1/name"));
        // The date was left untouched, so it must still equal the seeded one.
        assertEquals(date(soon), AppHost.read("Users/" + uid + "/veneals/u1/date"));
        String screen = AppHost.screen(page);
        assertTrue(screen, screen.contains("Long evening run") && screen.contains("19:45"));
        // The reminder set for 18:30 no longer fires.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        // Back on the schedule, the day the user opens from the calendar stays open.
        page.finish();
        // Pausing and resuming the schedule screen imitates returning to it once the entry page
        // has closed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(schedule);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(schedule);
        AppHost.idle();
        tapDay((ViewGroup) ScheduleFragment.materialCalendarView, soon);
        // The day page opened from the calendar must not close itself straight after a resume.
        assertFalse(AppHost.next(EventsListActivity.class).isFinishing());
    }

    @Test
    public void deletingAnOwnEventRemovesItAndCancelsItsReminder() {
        schedule();
        RecyclerView upcoming = UpcomingFragment.recyclerView;
        row(upcoming, 0).findViewById(R.id.linearLayout).performClick();
        VenealActivity page = AppHost.next(VenealActivity.class);
        AlarmManager alarms = remind(page);
        page.finish();
        AppHost.idle();

        // In row 0, the button is the delete control; confirm() then accepts the dialog that
        // follows.
        row(upcoming, 0).findViewById(R.id.button).performClick();
        confirm();

        assertNull(AppHost.read("Users/" + uid + "/veneals/u1"));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        // The list must refresh itself and become empty without the screen being reopened.
        assertEquals(0, upcoming.getAdapter().getItemCount());
    }
}
