/*
 * Logs a screen view each time its view is created. Tapping the button shows a new BusinessDialog
 * through the hosting activity's support fragment manager.
 */
package dorledor.apptive.jo.Business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;

/**
 * Drawer page "List Your Business": its button opens BusinessDialog, the form that submits the
 * business.
 */
public class BusinessFragment extends Fragment {

    Button button;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business, container, false);

        // This runs in onCreateView, so the screen is logged again each time the view is rebuilt,
        // not once per fragment.
        Utility.Analytics(getActivity(), Utility.Screens.List_Your_Business_Screen);

        button = (Button) view.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates and shows a new dialog instance under an empty tag.
                new BusinessDialog().show(getActivity().getSupportFragmentManager(), "");
            }
        });
        return view;
    }
}
