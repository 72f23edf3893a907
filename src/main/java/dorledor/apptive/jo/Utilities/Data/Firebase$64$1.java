package dorledor.apptive.jo.Utilities.Data;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import dorledor.apptive.jo.Events.Activities.EventsListActivity;
import dorledor.apptive.jo.Home.Activities.MyScheduleActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

class Firebase$64$1 implements OnDateSelectedListener {
    final Firebase$64 this$1;

    Firebase$64$1(Firebase$64 firebase$64) {
        this.this$1 = firebase$64;
    }

    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Clearing the selection first means no day stays highlighted after the tap.
        MyScheduleActivity.materialCalendarView.clearSelection();
        // Locale.US keeps the digits ASCII, so splitting on "/" yields day, month and year.
        String textDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date.getDate());
        String day = textDate.split("/")[0];
        String month = textDate.split("/")[1];
        String year = textDate.split("/")[2];
        Intent intent;
        // Only the month loses its leading zero, so day 05 and month 03 give "05/3/yyyy", while
        // the day keeps two digits.
        if(month.startsWith("0")) {
            month = month.substring(1, 2);
        }

        intent = new Intent(Firebase.context, EventsListActivity.class);
        intent.putExtra("type", "schedule");
        intent.putExtra("date", day + "/" + month + "/" + year);
        intent.putExtra("veneals", this.this$1.val$allVeneals);
        Firebase.context.startActivity(intent);
    }
}
