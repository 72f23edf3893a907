/*
 * Shows a four-bar rating form for either a place or a trainer and hands the user's scores to the
 * shared Firebase helper. The "type" argument picks the bar labels and which rating class is
 * built. The "flag" argument picks between a blank form and an edit form. The edit form fills the
 * bars from the user's saved entry on ExploreActivity's current place or trainer and reveals a
 * delete button. Submitting needs all four bars above zero, and deleting asks for confirmation
 * first.
 */
package dorledor.apptive.jo.Explore.Dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Objects.PlaceRating;
import dorledor.apptive.jo.Objects.TrainerRating;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class RatingDialog extends DialogFragment {

    /**
     * Bar n and label n belong together: bar n's value goes into the nth field of the chosen
     * rating type, so bar 2 is Price for a place but Friendly for a trainer.
     */
    RatingBar ratingBar1, ratingBar2, ratingBar3, ratingBar4;
    TextView textView1, textView2, textView3, textView4;
    Button submit, delete;

    Firebase firebase;
    PlaceRating placeRating;
    TrainerRating trainerRating;

    Dialog dialog;
    User user;
    /**
     * Compared only against "place"; any other value, including a missing one, is handled as a
     * trainer.
     */
    String type;
    boolean flag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rating, container);

        firebase = Firebase.getInstance();
        user = Utility.getUser(getActivity());
        dialog = getDialog();

        ratingBar1 = (RatingBar) view.findViewById(R.id.ratingBar1);
        ratingBar2 = (RatingBar) view.findViewById(R.id.ratingBar2);
        ratingBar3 = (RatingBar) view.findViewById(R.id.ratingBar3);
        ratingBar4 = (RatingBar) view.findViewById(R.id.ratingBar4);
        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        textView3 = (TextView) view.findViewById(R.id.textView3);
        textView4 = (TextView) view.findViewById(R.id.textView4);
        submit = (Button) view.findViewById(R.id.submit);
        delete = (Button) view.findViewById(R.id.delete);

        // Both values come from the arguments Bundle, so the caller must set one; without it
        // getArguments() returns null and these lines throw.
        type = getArguments().getString("type");
        flag = getArguments().getBoolean("flag");

        // A window feature can only be requested before the dialog's content is attached, which
        // DialogFragment does after onCreateView returns, so this has to stay in this method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        // The label order must match the setter order in the submit handler below, or scores are
        // saved under the wrong heading.
        if (type.equals("place")) {
            textView1.setText("Facility");
            textView2.setText("Price");
            textView3.setText("Staff");
            textView4.setText("Cleanness");
        } else {
            textView1.setText("Price");
            textView2.setText("Friendly");
            textView3.setText("Professionalism\n& Experience");
            textView4.setText("Motivation");
        }

        // flag is true for a new rating, false when editing the user's existing one
        if (flag) {
            placeRating = new PlaceRating();
            trainerRating = new TrainerRating();
        } else {
            if (type.equals("place")) {
                // In edit mode, the existing entry is looked up by the current user's id. It must
                // exist, or the setRating calls below fail.
                placeRating = ExploreActivity.place.getRatings().get(user.getId());
                ratingBar1.setRating(placeRating.getFacility());
                ratingBar2.setRating(placeRating.getPrice());
                ratingBar3.setRating(placeRating.getStaff());
                ratingBar4.setRating(placeRating.getCleanness());
            } else {
                trainerRating = ExploreActivity.trainer.getRatings().get(user.getId());
                ratingBar1.setRating(trainerRating.getPrice());
                ratingBar2.setRating(trainerRating.getFriendly());
                ratingBar3.setRating(trainerRating.getProfessionalism());
                ratingBar4.setRating(trainerRating.getMotivation());
            }
            // This is the only place the delete button is made visible, so deleting is offered
            // only when editing an existing rating.
            delete.setVisibility(View.VISIBLE);
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A RatingBar the user never touched reports 0, so each bar must be non-zero. For
                // example, scores of 3, 4, 0 and 5 keep the dialog open and show the toast.
                if (ratingBar1.getRating() != 0 && ratingBar2.getRating() != 0 && ratingBar3.getRating() != 0 && ratingBar4.getRating() != 0) {

                    // The flag only changes which analytics action is logged; the rating sent
                    // afterwards is built the same way in both modes.
                    if (flag)
                        Utility.Analytics(getActivity(), Utility.Categories.Explore, Utility.Actions.Add_Rating);
                    else
                        Utility.Analytics(getActivity(), Utility.Categories.Explore, Utility.Actions.Edit_Rating);

                    // A fresh rating object is built here rather than reusing the field. It
                    // carries the current user's id and the four bar values. The true argument
                    // goes with submits, while the delete handler passes false with no object.
                    if (type.equals("place")) {
                        PlaceRating placeRating = new PlaceRating();
                        placeRating.setId(Utility.getUser(getActivity()).getId());
                        placeRating.setFacility(ratingBar1.getRating());
                        placeRating.setPrice(ratingBar2.getRating());
                        placeRating.setStaff(ratingBar3.getRating());
                        placeRating.setCleanness(ratingBar4.getRating());
                        firebase.addEditRating(true, placeRating);
                    } else {
                        TrainerRating trainerRating = new TrainerRating();
                        trainerRating.setId(Utility.getUser(getActivity()).getId());
                        trainerRating.setPrice(ratingBar1.getRating());
                        trainerRating.setFriendly(ratingBar2.getRating());
                        trainerRating.setProfessionalism(ratingBar3.getRating());
                        trainerRating.setMotivation(ratingBar4.getRating());
                        firebase.addEditRating(true, trainerRating);
                    }

                    // The form closes only after the rating has been passed on; invalid input
                    // leaves it open.
                    getDialog().dismiss();
                } else
                    Toast.makeText(getActivity(), "Please fill all fields", Toast.LENGTH_SHORT).show();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion goes through a second AlertDialog, so one tap on delete does nothing
                // until "Yes" is pressed.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setMessage("Are you sure you want to delete?");

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Inside this listener, dialog is the confirmation's DialogInterface,
                        // which shadows the field. dismiss() closes this rating fragment, and
                        // dialog.dismiss() closes the confirmation.
                        Utility.Analytics(getActivity(), Utility.Categories.Explore, Utility.Actions.Delete_Rating);
                        firebase.addEditRating(false, null);
                        dismiss();
                        dialog.dismiss();
                    }
                });

                // "No" sits on the neutral button and closes only the confirmation, leaving the
                // rating form open.
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                alertDialog.show();
            }
        });

        return view;
    }
}
