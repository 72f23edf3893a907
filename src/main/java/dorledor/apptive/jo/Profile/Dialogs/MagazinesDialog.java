/*
 * Shows the magazine-feeds dialog in one of two modes, chosen from the "flag" argument and the
 * shared "feeds" intro preference. On a first visit, or whenever flag is true, it shows the intro
 * text with an OK button; that button marks the intro as seen and asks Firebase to load magazines.
 * Otherwise it lists magazines through MagazinesAdapter, and its button saves the choices with
 * updateMagazines. ProfileFeedsClickListener also sets the "feeds" preference, so marking it in
 * either place changes which mode the other one shows.
 */
package dorledor.apptive.jo.Profile.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import dorledor.apptive.jo.Objects.Favourite;
import dorledor.apptive.jo.Profile.Adapters.MagazinesAdapter;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;

import java.util.ArrayList;

public class MagazinesDialog extends DialogFragment {

    TextView textView;
    ExpandableListView expandableListView;
    Button button;

    Dialog dialog;
    boolean flag;
    ArrayList<Favourite> profileFeeds;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_magazines, container);
        // The arguments Bundle must be set. A missing "flag" key reads as false.
        flag = getArguments().getBoolean("flag");
        dialog = getDialog();
        textView = (TextView) view.findViewById(R.id.textView);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        button = (Button) view.findViewById(R.id.button);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);
        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        fadeIn.setFillAfter(true);
        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeOut.setFillAfter(true);
        // For example: intro unseen and flag false gives the intro text; intro seen and flag false
        // gives the list; flag true always gives the intro text.
        if(!SharedPreferences.getInstance(getActivity()).getIntro("feeds") || flag){
            textView.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
            button.setText("OK");
        }else{
            expandableListView.setAdapter(new MagazinesAdapter(getActivity()));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is read again at click time. Nothing in this dialog changes it
                // before the click, so this branch matches the mode chosen when the view was
                // built.
                if(SharedPreferences.getInstance(getActivity()).getIntro("feeds") && !flag){
                    Firebase.getInstance().updateMagazines();
                    dismiss();
                }else{
                    SharedPreferences.getInstance(getActivity()).setIntro("feeds");
                    Firebase.getInstance().getMagazines();
                    dismiss();
                }
            }
        });

        return view;
    }
}
