/*
 * Lets the user pick a search radius in whole kilometres, prefilled from the static
 * NearMeActivity.km. The button writes the value back to km, updates the NearMeActivity.radius
 * label, calls getLocation again and closes.
 */
package dorledor.apptive.jo.Explore.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import dorledor.apptive.jo.Explore.Activities.NearMeActivity;
import dorledor.apptive.jo.R;

public class RadiusDialog extends DialogFragment {

    Dialog dialog;
    NumberPicker numberPicker;
    Button button;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_radius, container);
        
        numberPicker = (NumberPicker) view.findViewById(R.id.numberPicker);
        button = (Button) view.findViewById(R.id.button);

        // The allowed radius is 0 to 25 km, where 0 means no radius.
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(25);
        numberPicker.setValue(NearMeActivity.km);

        dialog = getDialog();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // km is stored before the label and getLocation, so both are updated against the
                // new value.
                NearMeActivity.km = numberPicker.getValue();

                // For example, 5 gives "Radius: 5 KM", while 0 gives "Radius: None".
                if (numberPicker.getValue() != 0)
                    NearMeActivity.radius.setText("Radius: " + numberPicker.getValue() + " KM");
                else
                    NearMeActivity.radius.setText("Radius: None");

                // Called with the host activity before dismiss, while the fragment is still
                // attached.
                NearMeActivity.getLocation(getActivity());
                RadiusDialog.this.dismiss();
                
            }
        });

        return view;
    }
}
