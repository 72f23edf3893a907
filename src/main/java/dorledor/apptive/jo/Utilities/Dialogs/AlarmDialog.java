/*
 * Lets the user pick an alarm time for the veneal passed in the arguments, then hands the veneal
 * and a computed Calendar to Utility.setAlarm2. The four fixed choices shift the veneal's own date
 * and time back through setCalendar. Choosing "Other" runs a date picker and then a time picker,
 * which together fill the same Calendar and add the picked moment to the spinner as a new entry.
 * The button reads the spinner position to decide which path applies, and dismissing may send the
 * activity back, depending on the "return" argument.
 */
package dorledor.apptive.jo.Utilities.Dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmDialog extends DialogFragment{

    Dialog dialog;
    ListAdapter listAdapter;
    ArrayList<String> arrayList;
    Spinner spinner = null;
    Button button = null;
    Calendar calendar;
    Veneal veneal;
    String calendarText;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_alarm, container);

        // The caller must supply arguments holding a serializable "veneal"; without arguments
        // getArguments returns null and this line throws.
        veneal = (Veneal) getArguments().getSerializable("veneal");
        // Starts at the current moment; setCalendar or the pickers overwrite the fields they need
        // before an alarm is set.
        calendar = Calendar.getInstance();

        dialog = getDialog();
        button = (Button) view.findViewById(R.id.button);
        spinner = (Spinner) view.findViewById(R.id.spinner);

        // Order matters: the button's switch maps positions 0 to 3 to these offsets, and the item
        // listener treats the last position as "Other".
        arrayList = new ArrayList<>();
        arrayList.add("Before 1 Hour");
        arrayList.add("Before 2 Hours");
        arrayList.add("Before 4 Hours");
        arrayList.add("Before 1 Day");
        arrayList.add("Other");


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   //remove the title and set the background for the dialog
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (spinner.getSelectedItemPosition()){
                    case 0:
                        // before 1 hour
                        setCalendar(1, 0);
                        Utility.setAlarm2(getActivity(), veneal, calendar);
                        dismiss();
                        break;
                    case 1:
                        // before 2 hours
                        setCalendar(2, 0);
                        Utility.setAlarm2(getActivity(), veneal, calendar);
                        dismiss();
                        break;
                    case 2:
                        // before 4 hours
                        setCalendar(4, 0);
                        Utility.setAlarm2(getActivity(), veneal, calendar);
                        dismiss();
                        break;
                    case 3:
                        // before 1 day
                        setCalendar(0, 1);
                        Utility.setAlarm2(getActivity(), veneal, calendar);
                        dismiss();
                        break;
                    // Position 4 is either "Other" in the first list or the picked date and time
                    // added by showTimePicker; in the second case the Calendar already holds that
                    // moment, so it is used unchanged.
                    default:
                        // others
                        if(spinner.getSelectedItem().toString().equals("Other")){
                            showDatePicker();
                        }else{
                            // here the spinner value is a date and time
                            Utility.setAlarm2(getActivity(), veneal, calendar);
                            dismiss();
                        }
                }
            }
        });


        // set this array list to the spinner
        listAdapter = new ListAdapter(getActivity(), arrayList);
        spinner.setAdapter(listAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the last entry, "Other", opens the date picker at once; the button's
                // default branch opens it again if the button is pressed while "Other" is still
                // selected.
                if(position == arrayList.size()-1){
                    showDatePicker();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }


    /**
     * Moves the veneal's start back by the given hours and days. The date is read as
     * day/month/year, and a time such as "18:00-20:00" uses only its start (a suffix such as " AM"
     * after the minutes is dropped, the hour read as written). Calendar is lenient,
     * so negative values roll over. For example, 00:30 minus 1 hour gives 23:30 the day before,
     * and day 1 minus 1 day gives the last day of the previous month.
     */
    public void setCalendar(int hours, int days){
        // The date needs at least three "/"-separated parts and the time at least two
        // ":"-separated parts, or an index exception is thrown; non-numeric parts make parseInt
        // throw.
        String[] date = veneal.getDate().split("/");
        String[] time;
        if(veneal.getTime().contains("-")){
            String[] temp = veneal.getTime().split("-");
            time = temp[0].split(":");
        }else{
            time = veneal.getTime().split(":");
        }

        String year = date[2].trim();
        String month = date[1].trim();
        String day = date[0].trim();
        String hour =time[0].trim();
        String minute = time[1].trim().split("\\s+")[0];

        calendar.set(Calendar.YEAR, Integer.parseInt(year));
        // Calendar months are zero-based, so a month read as 1 is stored as 0.
        calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day) - days);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour) - hours);
        calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
        // Only seconds are cleared; milliseconds keep whatever value the Calendar already had.
        calendar.set(Calendar.SECOND, 0);
    }

    public void showDatePicker(){
        // The picker opens on today's date; its month argument is zero-based, hence the +1 in the
        // label.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                // The label is built as day-month-year, so day 7 with month index 2 gives "7-3-"
                // followed by the year.
                calendarText = day + "-" + (month + 1) + "-" + year;
                showTimePicker();
            }
        }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    public void showTimePicker(){
        // The clock opens at the Calendar's current hour and minute in 12-hour mode, since the
        // last argument turns off the 24-hour view.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int time, int minOfHour) {
                calendar.set(Calendar.HOUR_OF_DAY, time);
                calendar.set(Calendar.MINUTE, minOfHour);
                calendar.set(Calendar.SECOND, 0);

                // Hour and minute are padded to two digits, so 9 and 5 become "09:05".
                String t = time + "";
                String min = minOfHour + "";
                if(t.length() == 1){
                    t = "0" + t;
                }
                if(min.length() == 1){
                    min = "0" + min;
                }
                calendarText = calendarText + " - " + t + ":" + min;
                // The list is rebuilt with the picked moment inserted at index 4, ahead of
                // "Other", and that entry is selected. The button then takes the default branch,
                // finds a label that is not "Other", and sets the alarm with this Calendar.
                arrayList = new ArrayList<>();
                arrayList.add("Before 1 Hour");
                arrayList.add("Before 2 Hours");
                arrayList.add("Before 4 Hours");
                arrayList.add("Before 1 Day");
                arrayList.add(calendarText);
                arrayList.add("Other");

                listAdapter = new ListAdapter(getActivity(), arrayList);
                spinner.setAdapter(listAdapter);
                spinner.setSelection(4);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);

        timePickerDialog.show();
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // go back when the caller asked for it
        boolean onReturn = getArguments().getBoolean("return");
        if(onReturn){getActivity().onBackPressed();}

    }
}
