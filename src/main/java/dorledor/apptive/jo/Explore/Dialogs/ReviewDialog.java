/*
 * Shows a one-star-bar review form with a text box for a place or a trainer and passes the result
 * to the shared Firebase helper. The "flag" argument picks a new review or an edit. An edit loads
 * the user's saved review from ExploreActivity's current place or trainer and shows a delete
 * button. Submitting builds a fresh Review from the current user's profile and the form contents,
 * and deleting asks for confirmation first.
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
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Objects.Review;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class ReviewDialog extends DialogFragment {

    RatingBar ratingBar;
    EditText editText;
    Button submit, delete;

    Firebase firebase;
    Review review;

    Dialog dialog;
    User user;
    /**
     * Only "place" selects the place's reviews; every other value reads from the trainer's
     * reviews.
     */
    String type;
    boolean flag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_review, container);

        firebase = Firebase.getInstance();
        user = Utility.getUser(getActivity());
        dialog = getDialog();

        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        editText = (EditText) view.findViewById(R.id.editText);
        submit = (Button) view.findViewById(R.id.submit);
        delete = (Button) view.findViewById(R.id.delete);

        type = getArguments().getString("type");
        flag = getArguments().getBoolean("flag");

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        // flag is true for a new review, false when editing the user's existing one
        if (flag)
            review = new Review();
        else {
            // Reviews are keyed by user id, and the two setters below read from the result, so in
            // edit mode the user must already have a review stored there.
            if (type.equals("place"))
                review = ExploreActivity.place.getReviews().get(user.getId());
            else
                review = ExploreActivity.trainer.getReviews().get(user.getId());
            delete.setVisibility(View.VISIBLE);
        }

        // Both modes run these two lines, so a new review starts from a fresh Review's values and
        // an edit starts from the saved score and text.
        ratingBar.setRating(review.getRating());
        editText.setText(review.getDetails());

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is checked before the score, so only one toast shows at a time. An
                // empty text box with a zero rating reports the missing review first.
                if (editText.getText().toString().trim().isEmpty())
                    Toast.makeText(getActivity(), "Please Add a Review", Toast.LENGTH_SHORT).show();
                else if (ratingBar.getRating() == 0)
                    Toast.makeText(getActivity(), "Please Add a Rating", Toast.LENGTH_SHORT).show();
                else {
                    // Name, image and id come from the user fetched when the dialog opened. The
                    // date is taken at submit time, so an edit also replaces the stored date.
                    // Details are trimmed, turning "  great gym  " into "great gym".
                    Review review = new Review();
                    review.setId(user.getId());
                    review.setName(user.getName());
                    review.setImage(user.getImage());
                    review.setDate(Utility.getDate());
                    review.setRating(ratingBar.getRating());
                    review.setDetails(editText.getText().toString().trim());

                    if (flag)
                        Utility.Analytics(getActivity(), Utility.Categories.Explore, Utility.Actions.Add_Review);
                    else
                        Utility.Analytics(getActivity(), Utility.Categories.Explore, Utility.Actions.Edit_Review);

                    // The true argument goes with add or edit; the delete handler below passes
                    // false and null instead.
                    firebase.addEditReview(true, review);
                    getDialog().dismiss();
                }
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
                        // dismiss() closes this review fragment, while dialog here is the
                        // confirmation's own interface, shadowing the field, so dialog.dismiss()
                        // closes the confirmation.
                        Utility.Analytics(getActivity(), Utility.Categories.Explore, Utility.Actions.Delete_Review);
                        firebase.addEditReview(false, null);
                        dismiss();
                        dialog.dismiss();
                    }
                });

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
