/*
 * Edits the current trainer's list of ratings through four labelled RatingBars and writes the
 * whole list back. The caller passes the rating used to prefill the bars and a "type" of "new",
 * "edit" or another value. Submitting either appends a rating or replaces the user's existing one,
 * found by matching user id. Deleting, offered only for "edit", removes that entry after a
 * confirmation. Both actions store the list through Firebase.addTrainerRating and then call
 * getTrainer with "Rating" for the same trainer.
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
import android.widget.Toast;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Objects.TrainerRating;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class TrainerRatingDialog extends DialogFragment {

    RatingBar ratingBarPrice, ratingBarFriendly, ratingBarProfessionalism, ratingBarMotivational;
    Button submit, delete;

    Firebase firebase;
    TrainerRating trainerRating;

    Dialog dialog;
    /**
     * "new" appends on submit, any other value replaces, and only "edit" shows the delete button.
     */
    String type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_trainer_rating, container);

        firebase = Firebase.getInstance();
        // The bars are prefilled from this object below, so the caller must pass a rating even for
        // a new one.
        trainerRating = (TrainerRating) getArguments().getSerializable("rating");
        type = getArguments().getString("type");
        dialog = getDialog();

        ratingBarPrice = (RatingBar) view.findViewById(R.id.ratingBarPrice);
        ratingBarFriendly = (RatingBar) view.findViewById(R.id.ratingBarFriendly);
        ratingBarProfessionalism = (RatingBar) view.findViewById(R.id.ratingBarProfessionalism);
        ratingBarMotivational = (RatingBar) view.findViewById(R.id.ratingBarMotivational);
        submit = (Button) view.findViewById(R.id.btn_submit);
        delete = (Button) view.findViewById(R.id.delete);

        if (type.equals("edit"))
            delete.setVisibility(View.VISIBLE);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        ratingBarPrice.setRating(trainerRating.getPrice());
        ratingBarFriendly.setRating(trainerRating.getFriendly());
        ratingBarProfessionalism.setRating(trainerRating.getProfessionalism());
        ratingBarMotivational.setRating(trainerRating.getMotivation());

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bar the user left empty reports 0, so all four must be non-zero before
                // anything is written.
                if (ratingBarPrice.getRating() != 0 && ratingBarFriendly.getRating() != 0 && ratingBarProfessionalism.getRating() != 0 && ratingBarMotivational.getRating() != 0) {
                    TrainerRating trainerRating = new TrainerRating();
                    trainerRating.setId(Utility.getUser(getActivity()).getId());
                    trainerRating.setPrice(ratingBarPrice.getRating());
                    trainerRating.setFriendly(ratingBarFriendly.getRating());
                    trainerRating.setProfessionalism(ratingBarProfessionalism.getRating());
                    trainerRating.setMotivation(ratingBarMotivational.getRating());

                    // This list is taken from ExploreActivity.trainer, and the code below changes
                    // it in place before sending it.
                    ArrayList<TrainerRating> trainerRatings = ExploreActivity.trainer.getTrainerRatings();

                    // Every type except "new" is treated as an edit.
                    if (!type.equals("new")) {
                        Utility.Analytics(getActivity(), Utility.Categories.Explore, Utility.Actions.Edit_Rating);
                        String id = Utility.getUser(getActivity()).getId();
                        // Only the first entry with the user's id is replaced. If none matches,
                        // the list is written back unchanged and the new scores are not added.
                        for (int i = 0; i < trainerRatings.size(); i++) {
                            if (trainerRatings.get(i).getId().equals(id)) {
                                trainerRatings.set(i, trainerRating);
                                break;
                            }
                        }
                    }
                    else {
                        Utility.Analytics(getActivity(), Utility.Categories.Explore, Utility.Actions.Add_Rating);
                        // A trainer with no ratings yet may return a null list, so one is created
                        // before the first rating is appended.
                        if (trainerRatings == null)
                            trainerRatings = new ArrayList<>();
                        trainerRatings.add(trainerRating);
                    }

                    // The full list is sent as one write rather than a single entry. The trainer
                    // is then requested again through getTrainer with the "Rating" argument.
                    firebase.addTrainerRating(ExploreActivity.trainer.getId(), trainerRatings);
                    firebase.getTrainer(ExploreActivity.trainer.getId(), "Rating");
                    getDialog().dismiss();
                } else
                    Toast.makeText(getActivity(), "Please fill all fields", Toast.LENGTH_SHORT).show();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setMessage("Are you sure you want to delete?");

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utility.Analytics(getActivity(), Utility.Categories.Explore, Utility.Actions.Delete_Rating);
                        ArrayList<TrainerRating> trainerRatings = ExploreActivity.trainer.getTrainerRatings();
                        String id = Utility.getUser(getActivity()).getId();
                        for (int i = 0; i < trainerRatings.size(); i++) {
                            // The loop stops after the first removal, so at most one entry per
                            // user id is deleted.
                            if (trainerRatings.get(i).getId().equals(id)) {
                                trainerRatings.remove(i);
                                break;
                            }
                        }
                        // The shortened list is written and the trainer requested again in the
                        // same order as in submit.
                        firebase.addTrainerRating(ExploreActivity.trainer.getId(), trainerRatings);
                        firebase.getTrainer(ExploreActivity.trainer.getId(), "Rating");
                        // dismiss() closes this rating fragment; dialog in this listener is the
                        // confirmation's interface, shadowing the field, so dialog.dismiss()
                        // closes the confirmation.
                        dismiss();
                        dialog.dismiss();
                    }
                });

                // "No" only closes the confirmation and leaves the rating form open.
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
