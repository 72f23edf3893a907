/*
 * A decorator for MaterialCalendarView. shouldDecorate chooses which days get decorated, and
 * decorate adds a dot span in the stored colour to each of them.
 */
package dorledor.apptive.jo.Utilities.Utility;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * Calendar decorator that puts a dot of the given colour under each of the given days.
 */
public class EventDecorator implements DayViewDecorator {

    int color;
    HashSet<CalendarDay> dates;

    public EventDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        // Copied into a HashSet, so each day lookup is a hash check and later changes to the
        // caller's collection do not move the dots.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // 5 is the radius argument of DotSpan.
        view.addSpan(new DotSpan(5, color));
    }
}
