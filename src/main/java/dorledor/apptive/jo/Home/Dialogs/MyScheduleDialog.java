package dorledor.apptive.jo.Home.Dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import dorledor.apptive.jo.Events.Activities.EventsListActivity;
import dorledor.apptive.jo.Home.Activities.BookingsAndScheduleActivity;
import dorledor.apptive.jo.Home.Fragments.ScheduleFragment;
import dorledor.apptive.jo.Objects.Location;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.VenealActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.Calendar;
import java.util.Locale;

/**
 * Adds an own entry to the user's schedule ("type" "add", optional "date") or edits one ("type"
 * "edit", "veneal"). Entries have mainType "user", a date "d/M/yyyy" without zero padding, as the
 * schedule pages compare it literally, and a start time "H:mm", as the alarms parse it.
 */
public class MyScheduleDialog extends DialogFragment {

    /**
     * Set after a save made over a screen other than the schedule, whose schedule list is then
     * stale; EventsListActivity closes itself on its next resume when it is set, and the
     * schedule clears it when it reloads.
     */
    public static boolean flag;

    EditText name, location, details;
    TextView date, time;
    Button button;
    Dialog dialog;
    String type;
    Veneal veneal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_my_schedule, container);
        type = getArguments().getString("type");
        dialog = getDialog();
        name = view.findViewById(R.id.name);
        location = view.findViewById(R.id.location);
        details = view.findViewById(R.id.details);
        date = view.findViewById(R.id.date);
        time = view.findViewById(R.id.time);
        button = view.findViewById(R.id.button);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        if (type.equals("edit")) {
            veneal = (Veneal) getArguments().getSerializable("veneal");
            name.setText(veneal.getName());
            if (veneal.getLocation() != null)
                location.setText(veneal.getLocation().getName());
            details.setText(veneal.getDetails());
            date.setText(veneal.getDate());
            time.setText(veneal.getTime());
        } else {
            veneal = new Veneal();
            veneal.setMainType("user");
            if (getArguments().getString("date") != null)
                date.setText(getArguments().getString("date"));
        }

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        date.setText(day + "/" + (month + 1) + "/" + year);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        time.setText(String.format(Locale.US, "%d:%02d", hour, minute));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name.getText().toString().trim().isEmpty() || date.getText().toString().isEmpty()
                        || time.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please fill all the fields", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A reminder's alarm is found by the entry's date and time: when they change, the
                // alarm set for the old ones is cancelled here, as nothing could find it later.
                if (!date.getText().toString().equals(veneal.getDate()) || !time.getText().toString().equals(veneal.getTime()))
                    Utility.removeAlarm2(getActivity(), veneal);
                veneal.setName(name.getText().toString().trim());
                veneal.setDetails(details.getText().toString().trim());
                veneal.setDate(date.getText().toString());
                veneal.setTime(time.getText().toString());
                if (location.getText().toString().trim().isEmpty()) {
                    veneal.setLocation(null);
                } else {
                    Location place = new Location();
                    place.setName(location.getText().toString().trim());
                    veneal.setLocation(place);
                }

                if (type.equals("edit")) {
                    Utility.Analytics(getActivity(), Utility.Categories.My_Schedule, Utility.Actions.Edit_Event);
                    Firebase.getInstance().editVeneal(veneal);
                } else {
                    Firebase.getInstance().addVeneal(veneal);
                }

                // The schedule reloads in place; a day list is closed so that the schedule behind
                // it reloads on resume; any other screen raises flag.
                if (getActivity() instanceof BookingsAndScheduleActivity) {
                    ScheduleFragment.materialCalendarView.removeDecorators();
                    Firebase.getInstance().getMyVeneals();
                } else if (getActivity() instanceof EventsListActivity) {
                    getActivity().finish();
                } else {
                    // The only other screen is the entry's page, whose veneal was changed above.
                    VenealActivity.loadVeneal(getActivity());
                    flag = true;
                }
                dismiss();
            }
        });
        return view;
    }
}
