/*
 * Fills one page of the intro sequence with a fixed title and a string resource, both chosen by
 * the integer "position" argument for pages 1 through 6. Any other value leaves both views as the
 * layout defines them.
 */
package dorledor.apptive.jo.Main.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dorledor.apptive.jo.R;

public class IntroFragment extends Fragment {
    int position;
    TextView title, text;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);

        title = view.findViewById(R.id.title);
        text = view.findViewById(R.id.text);
        // getArguments returns null if no bundle was set, which makes this line throw. A bundle
        // without the key yields 0, which matches no case.
        position = getArguments().getInt("position");

        // Numbering starts at 1, not 0. Position 0 matches nothing, and position 3, for example,
        // shows the sport and fitness page.
        switch (position) {
            case 1:
                title.setText("Welcome to AppTive");
                text.setText(getString(R.string.welcome));
                break;
            case 2:
                title.setText("Bookings");
                text.setText(getString(R.string.booking));
                break;
            case 3:
                title.setText("Sport & Fitness Events");
                text.setText(getString(R.string.sport));
                break;
            case 4:
                title.setText("Special Deals & Offers");
                text.setText(getString(R.string.special));
                break;
            case 5:
                title.setText("Social Interaction");
                text.setText(getString(R.string.social));
                break;
            case 6:
                title.setText("Educational Platform");
                text.setText(getString(R.string.educational));
                break;
        }
        return view;
    }
}
