/*
 * Feeds an expandable list of search filters and picks each group's layout from its filter: a
 * non-empty map gives an arrow header with one checkbox child per map entry; filters named "Time"
 * and "Date" give from/to fields that open pickers; "Day Pass Value" and "Monthly Value" give seek
 * bars; any other filter gives a switch. Selections gather in the static checkedFilters list.
 * Every view is inflated fresh, so picked times and dates live in static strings and seek
 * positions in instance ints, and each rebuild reads them back. The constructor clears
 * checkedFilters and, while flag is true, seeds start time and date with now.
 */
package dorledor.apptive.jo.Utilities.Adapters;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import dorledor.apptive.jo.Objects.Filter;
import dorledor.apptive.jo.Objects.KeyValue;
import dorledor.apptive.jo.R;

import java.util.ArrayList;
import java.util.Calendar;

public class FilterAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList<Filter> filters;

    Filter filter;
    LayoutInflater layoutInflater;
    /**
     * View references of the most recently built group and child rows; each getGroupView or
     * getChildView call overwrites them, and showTimePicker and showDatePicker read whichever
     * from/to fields were bound last.
     */
    TextView valueText,titleText, dayCount, count, day, month, monthCount, fromTime, toTime, fromDate, toDate;
    ArrayList<KeyValue> keyValues;
    CheckBox checkBox;
    Switch switchView;
    ImageView imageView;
    /**
     * Public and static, these point at the seek bar from the latest "Day Pass Value" or "Monthly
     * Value" group view and stay null until one is built.
     */
    public static SeekBar daySeekBar, monthSeekBar;
    /**
     * Last seek bar positions, with 0 meaning no limit; they are kept per adapter instance and
     * reapplied when the group view is rebuilt.
     */
    int dayValue, monthValue;
    /**
     * Times are "HH:mm" and dates are day/month/year without zero padding; being static they
     * outlive the adapter, and the "to" values start empty.
     */
    public static String fromTimeText, toTimeText, fromDateText, toDateText;
    /**
     * While true, each new adapter overwrites the four time and date strings; when false, the
     * previous strings are kept.
     */
    public static boolean flag = true;
    /**
     * Holds "group name - key" for checked child rows and "Available Features - title" for
     * switched-on feature groups; every constructor replaces it with a new empty list.
     */
    public static ArrayList<String> checkedFilters;

    public FilterAdapter(Context context, ArrayList<Filter> filters) {
        this.context = context;
        this.filters = filters;
        layoutInflater = LayoutInflater.from(context);
        Calendar calendar = Calendar.getInstance();
        // Hour and minute come out unpadded, so each is padded to two digits below; at 9:05, "9"
        // and "5" become "09:05".
        String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);
        String minute = "" + calendar.get(Calendar.MINUTE);
        if (flag) {
            fromTimeText = (hour.length() == 1 ? "0" + hour : hour) + ":" + (minute.length() == 1 ? "0" + minute : minute);
            // Calendar.MONTH counts from 0, so 1 is added; day and month are left unpadded, and
            // showDatePicker later splits this text on "/" into day, month and year.
            fromDateText = calendar.get(Calendar.DATE) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
            toTimeText = "";
            toDateText = "";
        }
        // Runs even when flag is false, so selections never carry over into a new adapter.
        checkedFilters = new ArrayList<>();
    }


    @Override
    public int getGroupCount() {
        return filters.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Only filters with an empty map reach the special layouts in getGroupView, so those
        // groups report zero children.
        return filters.get(i).getHashMap().size();
    }

    @Override
    public Object getGroup(int i) {
        return filters.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // Indexes the map's values in iteration order; getChildView walks the keySet of the same
        // map, so a child position names the same entry in both.
        return new ArrayList<>(filters.get(i).getHashMap().values()).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever the filter list changes.
        return false;
    }

    @Override
    public View getGroupView(final int i, boolean b, View view, ViewGroup viewGroup) {
        // The filter field is overwritten on every call; the switch listener further down reads
        // filters.get(i) instead of this field because another group may have been bound by the
        // time it fires.
        filter = filters.get(i);
        // The map check comes before the name checks, so a "Time" or "Date" filter that has
        // entries is shown as a plain expandable header.
        if (!filter.getHashMap().isEmpty()) {
            // The recycled view argument is ignored and a new row is inflated each time, which is
            // why every state below is reloaded from fields.
            view = layoutInflater.inflate(R.layout.item_features_group, null);
            titleText = view.findViewById(R.id.textView);
            imageView = view.findViewById(R.id.imageView);
            titleText.setText(filter.getName());
            // b is the expanded state: up arrow when open, down arrow when closed.
            if (b) {
                imageView.setBackgroundResource(R.drawable.icon_arrow_up);
            } else {
                imageView.setBackgroundResource(R.drawable.icon_arrow_down);
            }
        } else if (filters.get(i).getName().equals("Time")) {
            view = layoutInflater.inflate(R.layout.item_features_group3, null);
            fromTime = view.findViewById(R.id.from);
            toTime = view.findViewById(R.id.to);
            // The static strings are null only before any constructor with flag true has run.
            if (fromTimeText != null) {
                fromTime.setText(fromTimeText);
            }
            if (toTimeText != null) {
                toTime.setText(toTimeText);
            }
            fromTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTimePicker("from");
                }
            });
            toTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTimePicker("to");
                }
            });
        } else if (filters.get(i).getName().equals("Date")) {
            view = layoutInflater.inflate(R.layout.item_features_group4, null);
            fromDate = view.findViewById(R.id.from);
            toDate = view.findViewById(R.id.to);
            if (fromDateText != null) {
                fromDate.setText(fromDateText);
            }
            if (toDateText != null) {
                toDate.setText(toDateText);
            }
            fromDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePicker("from");
                }
            });
            toDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePicker("to");
                }
            });
        } else if (filters.get(i).getName().equals("Day Pass Value")) {
            view = layoutInflater.inflate(R.layout.item_features_group5, null);
            day = view.findViewById(R.id.textView);
            dayCount = view.findViewById(R.id.count);
            daySeekBar = view.findViewById(R.id.seekBar);
            // Progress maps one-to-one to JOD, here 0 to 100; the monthly bar below goes to 250.
            daySeekBar.setMax(100);
            day.setText("Any day pass value");
            dayCount.setVisibility(View.GONE);
            // Progress is restored before the listener is attached, so the label is set by hand in
            // the check below; a stored 40 shows "Daily value up to" and "40 JOD".
            daySeekBar.setProgress(dayValue);
            if (dayValue != 0) {
                day.setText("Daily value up to");
                dayCount.setText(dayValue + " JOD");
                dayCount.setVisibility(View.VISIBLE);
            }
            daySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Zero reads as no limit and hides the amount; any other value, say 25, shows
                    // "25 JOD".
                    if (progress == 0) {
                        day.setText("Any day pass value");
                        dayCount.setText(progress + " JOD");
                        dayCount.setVisibility(View.GONE);
                    } else {
                        day.setText("Daily value up to");
                        dayCount.setText(progress + " JOD");
                        dayCount.setVisibility(View.VISIBLE);
                    }
                    // Stored so a rebuilt group view starts at the same position.
                    dayValue = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else if (filters.get(i).getName().equals("Monthly Value")) {
            // Reuses the day pass layout and works the same way, with its own label, bar and
            // stored value.
            view = layoutInflater.inflate(R.layout.item_features_group5, null);
            month = view.findViewById(R.id.textView);
            monthCount = view.findViewById(R.id.count);
            monthSeekBar = view.findViewById(R.id.seekBar);
            monthSeekBar.setMax(250);
            month.setText("Any monthly value");
            monthCount.setVisibility(View.GONE);
            monthSeekBar.setProgress(monthValue);
            if (monthValue != 0) {
                month.setText("Monthly value up to");
                monthCount.setText(monthValue + " JOD");
                monthCount.setVisibility(View.VISIBLE);
            }
            monthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (progress == 0) {
                        month.setText("Any monthly value");
                        monthCount.setText(progress + " JOD");
                        monthCount.setVisibility(View.GONE);
                    } else {
                        month.setText("Monthly value up to");
                        monthCount.setText(progress + " JOD");
                        monthCount.setVisibility(View.VISIBLE);
                    }
                    monthValue = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else {
            // Feature filters are named "name - count"
            view = layoutInflater.inflate(R.layout.item_features_group2, null);
            titleText = view.findViewById(R.id.textView);
            count = view.findViewById(R.id.count);
            switchView = view.findViewById(R.id.sw1tch);
            // Feature names are split on " - ". For example, "Wi-Fi - 3" gives the title "Wi-Fi"
            // and the count " (3)". Only the first two pieces are used. A name with no " - "
            // throws ArrayIndexOutOfBoundsException on [1].
            titleText.setText(filter.getName().split(" - ")[0].trim());
            count.setText(" (" + filter.getName().split(" - ")[1].trim() + ")");
            // The switch state is set before its listener is attached, so restoring it adds
            // nothing to the list; "Wi-Fi - 3" looks for "Available Features - Wi-Fi".
            switchView.setChecked(checkedFilters.contains("Available Features - " + filter.getName().split(" - ")[0].trim()));
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // The entry is built from filters.get(i) at click time in the same form as
                        // the contains check above, so add and remove use matching strings.
                        checkedFilters.add("Available Features - " + filters.get(i).getName().split(" - ")[0].trim());
                    } else {
                        checkedFilters.remove("Available Features - " + filters.get(i).getName().split(" - ")[0].trim());
                    }
                }
            });
        }
        return view;
    }

    @Override
    public View getChildView(final int i, final int i1, boolean b, View view, ViewGroup viewGroup) {
        // A new row is inflated for every child, and all key/value pairs of the group are rebuilt
        // on each call only to pick position i1.
        view = layoutInflater.inflate(R.layout.item_features_child, null);
        checkBox = view.findViewById(R.id.checkBox);
        valueText = view.findViewById(R.id.textView);
        keyValues = new ArrayList<>();

        // An exception while reading the map is printed and the pairs built so far are kept.
        try {
            for (String str : filters.get(i).getHashMap().keySet()) {
                // The value is turned into text with String.valueOf, so a null value shows as
                // "null".
                keyValues.add(new KeyValue(str, "" + String.valueOf(filters.get(i).getHashMap().get(str))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkBox.setText(keyValues.get(i1).getKey());
        valueText.setText(keyValues.get(i1).getValue());
        // The checkbox is restored from the same "group - key" string its listener stores; group
        // "Sports" with key "Pool" gives "Sports - Pool".
        if (checkedFilters.contains(filters.get(i).getName() + " - " + keyValues.get(i1).getKey())) {
            checkBox.setChecked(true);
        }

        // Built once at bind time and captured, so the listener adds and removes exactly the
        // string checked above.
        final String childEntry = filters.get(i).getName() + " - " + keyValues.get(i1).getKey();
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    checkedFilters.add(childEntry);
                } else {
                    checkedFilters.remove(childEntry);
                }
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children are not selectable; choices are made only through each row's checkbox.
        return false;
    }

    /**
     * Opens a 24-hour time picker that starts at the current time, overridden by a stored "HH:mm"
     * text split on ":" into hour and minute; any type other than "from" writes the "to" value.
     */
    public void showTimePicker(final String type) {
        Calendar mcurrentTime = Calendar.getInstance();
        if (type.equals("from") && !fromTime.getText().toString().isEmpty()) {
            mcurrentTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fromTime.getText().toString().split(":")[0]));
            mcurrentTime.set(Calendar.MINUTE, Integer.parseInt(fromTime.getText().toString().split(":")[1]));
        } else if (!toTime.getText().toString().isEmpty()) {
            mcurrentTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(toTime.getText().toString().split(":")[0]));
            mcurrentTime.set(Calendar.MINUTE, Integer.parseInt(toTime.getText().toString().split(":")[1]));
        }
        TimePickerDialog timePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                String hour = "" + selectedHour;
                String minute = "" + selectedMinute;
                // Pads single digits, so hour 7 and minute 3 give "07:03".
                hour = hour.length() == 1 ? "0" + hour : hour;
                minute = minute.length() == 1 ? "0" + minute : minute;
                // The picked time goes both to the static string, for later rebuilds, and to the
                // visible field.
                if (type.equals("from")) {
                    fromTimeText = hour + ":" + minute;
                    fromTime.setText(fromTimeText);
                } else {
                    toTimeText = hour + ":" + minute;
                    toTime.setText(toTimeText);
                }

            }
        }, mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE), true);
        timePicker.show();
    }


    /**
     * Opens a date picker that starts today or at a stored "day/month/year" text; the month part
     * has 1 subtracted because Calendar.MONTH counts from 0.
     */
    public void showDatePicker(final String type) {
        Calendar mcurrentDate = Calendar.getInstance();
        if (type.equals("from") && !fromDate.getText().toString().isEmpty()) {
            mcurrentDate.set(Calendar.YEAR, Integer.parseInt(fromDate.getText().toString().split("/")[2]));
            mcurrentDate.set(Calendar.MONTH, Integer.parseInt(fromDate.getText().toString().split("/")[1]) - 1);
            mcurrentDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(fromDate.getText().toString().split("/")[0]));
        } else if (!toDate.getText().toString().isEmpty()) {
            mcurrentDate.set(Calendar.YEAR, Integer.parseInt(toDate.getText().toString().split("/")[2]));
            mcurrentDate.set(Calendar.MONTH, Integer.parseInt(toDate.getText().toString().split("/")[1]) - 1);
            mcurrentDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(toDate.getText().toString().split("/")[0]));
        }
        DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // The listener gets year, zero-based month and day as i, i1 and i2, so day 5 of
                // month index 0 is written as "5/1/" followed by the year, the same form as the
                // constructor's default.
                String date = i2 + "/" + (i1 + 1) + "/" + i;
                if (type.equals("from")) {
                    fromDateText = date;
                    fromDate.setText(fromDateText);
                } else {
                    toDateText = date;
                    toDate.setText(toDateText);
                }

            }
        }, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DAY_OF_MONTH));
        datePicker.show();
    }
}
