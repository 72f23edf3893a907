/*
 * Hosts two buttons that open AdminActivity for either the place list or the trainer list, passing
 * the choice as the "type" extra that AdminActivity reads to pick its data.
 */
package dorledor.apptive.jo.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import dorledor.apptive.jo.R;

/** This is Admin Fragment class which can be only available for administration */
public class AdminFragment extends Fragment{

    /** buttons for places and trainers */
    Button places;
    Button trainers;

    /** Intent object referenced to AdminActivity */
    Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin, container, false);

        // One Intent is built per view and reused by both buttons; each click writes "type" before
        // starting, so the extra always holds the value of the button just pressed.
        intent = new Intent(getActivity(), AdminActivity.class);

        places = (Button) view.findViewById(R.id.places);
        trainers = (Button) view.findViewById(R.id.trainers);

        places.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("type", "places");
                startActivity(intent);
            }
        });
        trainers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the same key the places button sets, so no earlier "places" value is
                // left behind.
                intent.putExtra("type", "trainers");
                startActivity(intent);
            }
        });

        return view;
    }
}
