/*
 * Offers two ways to be reminded of one serialized Veneal: a device calendar entry or a
 * notification reminder set up through AlarmDialog. When the Veneal's main type is set and is not
 * "user", a panel with "not now" and "sure" buttons comes first, and "sure" swaps it for the
 * option list with fade animations; otherwise the list is shown at once. The calendar option
 * parses the Veneal's date and time strings into a Calendar and starts an ACTION_EDIT event
 * intent.
 */
package dorledor.apptive.jo.Utilities.Dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;

public class VenealAlarmDialog extends DialogFragment {

    Dialog dialog;
    ListView listView;
    LinearLayout linearLayout;
    Veneal veneal;
    Button notNow, sure;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_group_settings2, container);
        dialog = getDialog();
        linearLayout = view.findViewById(R.id.linearLayout);
        listView = view.findViewById(R.id.listView);
        notNow = view.findViewById(R.id.notNow);
        sure = view.findViewById(R.id.sure);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);
        veneal = (Veneal) getArguments().getSerializable("veneal");
        // isEmptyOrNull runs first so equals is never called on a null main type.
        if (!Utility.isEmptyOrNull(veneal.getMainType()) && !veneal.getMainType().equals("user")) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Animation show = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        // setFillAfter keeps each animation's end state after it finishes.
        show.setFillAfter(true);
        Animation hide = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        hide.setFillAfter(true);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearLayout.startAnimation(hide);
                linearLayout.setVisibility(View.GONE);
                listView.startAnimation(show);
                listView.setVisibility(View.VISIBLE);
            }
        });
        // Positions follow this order, 0 for the calendar entry and 1 for the reminder, matching
        // the switch cases below.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("Add to device calendar");
        arrayList.add("Set notification reminder");
        listView.setAdapter(new ListAdapter(getActivity(), arrayList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // ACTION_EDIT with the event MIME type opens a calendar app's new-event
                        // screen, prefilled from the title, description, location and time extras.
                        Intent intent = new Intent(Intent.ACTION_EDIT);
                        intent.setType("vnd.android.cursor.item/event");
                        intent.putExtra("title", veneal.getName());
                        intent.putExtra("description", veneal.getDetails());
                        intent.putExtra("eventLocation", veneal.getLocation().getName());
                        Calendar startTime = Calendar.getInstance();
                        // The date must be "day/month/year" in numbers: index 2 is the year, index
                        // 1 the month, less one because Calendar months start at 0 (a month of 3
                        // becomes 2), and index 0 the day. Text not in this form makes the split
                        // or parseInt throw.
                        startTime.set(Calendar.YEAR, Integer.parseInt(veneal.getDate().split("/")[2]));
                        startTime.set(Calendar.MONTH, Integer.parseInt(veneal.getDate().split("/")[1]) - 1);
                        startTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(veneal.getDate().split("/")[0]));
                        // Time is either a range "start - end" or a single "H:mm". For "9:00 -
                        // 11:30 pm" the begin is 9:00 and the end is 11:30. Anything after the
                        // minutes is dropped, and hours are applied as 24-hour values.
                        if (veneal.getTime().contains("-")) {
                            startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(veneal.getTime().split("-")[0].split(":")[0].trim()));
                            startTime.set(Calendar.MINUTE, Integer.parseInt(veneal.getTime().split("-")[0].split(":")[1].trim().split("\\s+")[0]));
                            startTime.set(Calendar.SECOND, 0);
                            // putExtra takes the long value now, so reusing startTime below for
                            // the end leaves beginTime unchanged.
                            intent.putExtra("beginTime", startTime.getTimeInMillis());
                            // The end keeps the begin's day, so an end hour earlier than the begin
                            // hour is not moved to the next day.
                            startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(veneal.getTime().split("-")[1].split(":")[0].trim()));
                            startTime.set(Calendar.MINUTE, Integer.parseInt(veneal.getTime().split("-")[1].split(":")[1].split("\\s+")[0].trim()));
                            startTime.set(Calendar.SECOND, 0);
                            intent.putExtra("endTime", startTime.getTimeInMillis());
                        } else {
                            startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(veneal.getTime().split(":")[0].trim()));
                            startTime.set(Calendar.MINUTE, Integer.parseInt(veneal.getTime().split(":")[1].trim().split("\\s+")[0]));
                            startTime.set(Calendar.SECOND, 0);
                            intent.putExtra("beginTime", startTime.getTimeInMillis());
                        }
                        startActivity(intent);

                        break;
                    case 1:
                        // This local dialog hides the dialog field; the Veneal is passed along
                        // with "return" set to false.
                        AlarmDialog dialog = new AlarmDialog();
                        Bundle args = new Bundle();
                        args.putSerializable("veneal", veneal);
                        args.putBoolean("return", false);
                        dialog.setArguments(args);
                        dialog.show(getActivity().getSupportFragmentManager(), "");
                        break;
                }
            }
        });
        return view;
    }
}
