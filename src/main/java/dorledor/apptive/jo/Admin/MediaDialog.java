/*
 * Edits the photo or video links of the shared place or trainer through ten text fields. At
 * creation the stored list is copied into the fields in order. The button builds a new list from
 * the non-blank fields, replaces the stored one and dismisses. A "type" of "photos" selects photos
 * and any other value selects videos. An "activity" of "place" selects PlaceActivity.place and any
 * other value selects TrainerActivity.trainer.
 */
package dorledor.apptive.jo.Admin;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import dorledor.apptive.jo.R;

import java.util.ArrayList;

import static dorledor.apptive.jo.Admin.PlaceActivity.place;
import static dorledor.apptive.jo.Admin.TrainerActivity.trainer;
import static dorledor.apptive.jo.Utilities.Utility.Utility.isEmptyOrNull;

public class MediaDialog extends DialogFragment {

    EditText et0, et1, et2, et3, et4, et5, et6, et7, et8, et9;
    Button button;

    Dialog dialog;
    /**
     * Position i of the stored list maps to editTexts[i], so the array order fixes which field
     * shows which link.
     */
    EditText[] editTexts;
    String type;
    String activity;

    LayoutInflater layoutInflater;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_admin_media, container);

        type = getArguments().getString("type");
        activity = getArguments().getString("activity");

        dialog = getDialog();

        et0 = view.findViewById(R.id.et0);
        et1 = view.findViewById(R.id.et1);
        et2 = view.findViewById(R.id.et2);
        et3 = view.findViewById(R.id.et3);
        et4 = view.findViewById(R.id.et4);
        et5 = view.findViewById(R.id.et5);
        et6 = view.findViewById(R.id.et6);
        et7 = view.findViewById(R.id.et7);
        et8 = view.findViewById(R.id.et8);
        et9 = view.findViewById(R.id.et9);
        button = view.findViewById(R.id.button);

        // Ten slots, one for each field found above, filled in field order.
        editTexts = new EditText[10];

        editTexts[0] = et0;
        editTexts[1] = et1;
        editTexts[2] = et2;
        editTexts[3] = et3;
        editTexts[4] = et4;
        editTexts[5] = et5;
        editTexts[6] = et6;
        editTexts[7] = et7;
        editTexts[8] = et8;
        editTexts[9] = et9;

        // Done inside onCreateView, before DialogFragment attaches the view to the dialog, as in
        // LinkDialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        if (activity.equals("place")) {
            // When the list is empty or null, the fill is skipped and all ten fields stay blank.
            if (type.equals("photos") && !isEmptyOrNull(place.getPhotos())) {
                for (int i = 0; i < place.getPhotos().size(); i++) {
                    // For a stored list of 3 links, fields 0 to 2 are filled and fields 3 to 9
                    // stay empty.
                    editTexts[i].setText(place.getPhotos().get(i));
                }
            } else if (!type.equals("photos") && !isEmptyOrNull(place.getVideos())) {
                for (int i = 0; i < place.getVideos().size(); i++) {
                    editTexts[i].setText(place.getVideos().get(i));
                }
            }
        } else {
            if (type.equals("photos") && !isEmptyOrNull(trainer.getPhotos())) {
                for (int i = 0; i < trainer.getPhotos().size(); i++) {
                    editTexts[i].setText(trainer.getPhotos().get(i));
                }
            } else if (!type.equals("photos") && !isEmptyOrNull(trainer.getVideos())) {
                for (int i = 0; i < trainer.getVideos().size(); i++) {
                    editTexts[i].setText(trainer.getVideos().get(i));
                }
            }
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list replaces the stored one each time, so clearing a field drops that
                // link. If every field is blank, the stored list becomes empty rather than
                // null.
                ArrayList<String> media = new ArrayList<>();
                // collect entries from every non-empty field, skipping empty ones
                for (int i = 0; i < editTexts.length; i++) {
                    // Blank fields are dropped, so gaps close up. Fields "a", "", "b" give the
                    // list [a, b], which fills fields 0 and 1 the next time the dialog opens.
                    if (!editTexts[i].getText().toString().trim().isEmpty()) {
                        media.add(editTexts[i].getText().toString().trim());
                    } else {
                        continue;
                    }
                }
                // The list is set even when it is empty, and nothing is written to the database
                // here.
                if (activity.equals("place")) {
                    if (type.equals("photos")) {
                        place.setPhotos(media);
                    } else {
                        place.setVideos(media);
                    }
                } else {
                    if (type.equals("photos")) {
                        trainer.setPhotos(media);
                    } else {
                        trainer.setVideos(media);
                    }
                }
                dismiss();
            }
        });

        return view;
    }


}
