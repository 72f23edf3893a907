/*
 * Lets the current user add, edit or delete their own four-part rating of the static
 * ExploreActivity.place. The "rating" argument prefills the bars and "type" chooses the mode.
 * Submit builds a fresh PlaceRating keyed by the user id, then either replaces that user's entry
 * in the place's list or appends it. The whole list is then passed to firebase.addPlaceRating,
 * followed by firebase.getPlace. Delete asks for confirmation, removes the user's entry by id and
 * makes the same two calls.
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
import dorledor.apptive.jo.Objects.PlaceRating;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class PlaceRatingDialog extends DialogFragment {

    Dialog dialog;
    RatingBar ratingBarFacility;
    RatingBar ratingBarPrice;
    RatingBar ratingBarStaff;
    RatingBar ratingBarCleanness;
    Button submit;
    Button delete;
    PlaceRating placeRating;
    /**
     * "edit" shows the delete button. "new" appends on submit. Any other value takes the replace
     * path on submit.
     */
    String type;

    Firebase firebase;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_place_rating, container);

        firebase = Firebase.getInstance();

        // Must be present, because all four of its getters are read without a null check to
        // prefill the bars.
        placeRating = (PlaceRating) getArguments().getSerializable("rating");
        type = getArguments().getString("type");

        dialog = getDialog();

        ratingBarFacility = (RatingBar) view.findViewById(R.id.ratingBarFacility);
        ratingBarPrice = (RatingBar) view.findViewById(R.id.ratingBarPrice);
        ratingBarStaff = (RatingBar) view.findViewById(R.id.ratingBarSTaff);
        ratingBarCleanness = (RatingBar) view.findViewById(R.id.ratingBarCleanness);
        submit = (Button) view.findViewById(R.id.btn_submit);
        delete = (Button) view.findViewById(R.id.delete);

        // Only "edit" makes delete visible; otherwise its visibility is whatever the layout
        // declares.
        if (type.equals("edit"))
            delete.setVisibility(View.VISIBLE);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        ratingBarFacility.setRating(placeRating.getFacility());
        ratingBarPrice.setRating(placeRating.getPrice());
        ratingBarStaff.setRating(placeRating.getStaff());
        ratingBarCleanness.setRating(placeRating.getCleanness());


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every bar must be nonzero, since a zero rating means that criterion was left
                // unrated. Partial input shows a toast and keeps the dialog open.
                if (ratingBarFacility.getRating() != 0 && ratingBarPrice.getRating() != 0 && ratingBarStaff.getRating() != 0 && ratingBarCleanness.getRating() != 0) {

                    PlaceRating placeR = new PlaceRating();
                    // The user id is the key that the edit and delete paths match on, so each user
                    // has at most one entry that these paths touch.
                    placeR.setId(Utility.getUser(getActivity()).getId());
                    placeR.setFacility(ratingBarFacility.getRating());
                    placeR.setPrice(ratingBarPrice.getRating());
                    placeR.setStaff(ratingBarStaff.getRating());
                    placeR.setCleanness(ratingBarCleanness.getRating());

                    // The list returned by getPlaceRatings is changed directly and then sent
                    // whole, not as a single rating.
                    ArrayList<PlaceRating> placeRatings = ExploreActivity.place.getPlaceRatings();
                    if (!type.equals("new")) {

                        Utility.Analytics(getActivity(), Utility.Categories.Explore, Utility.Actions.Edit_Rating);
                        String id = Utility.getUser(getActivity()).getId();

                        // Replaces only the first entry whose id equals the user's. If none
                        // matches, the list is sent unchanged and the new rating is not added.
                        for (int i = 0; i < placeRatings.size(); i++) {
                            if (placeRatings.get(i).getId().equals(id)) {

                                placeRatings.set(i, placeR);
                                break;
                            }
                        }

                    } else {

                        Utility.Analytics(getActivity(), Utility.Categories.Explore, Utility.Actions.Add_Rating);
                        // A place with no ratings yet starts an empty list, so the first rating
                        // becomes a list of one.
                        if (placeRatings == null)
                            placeRatings = new ArrayList<>();

                        placeRatings.add(placeR);
                    }

                    // The full list is written first. Then getPlace is called with the place id
                    // and the "explore" and "Rating" arguments.
                    firebase.addPlaceRating(ExploreActivity.place.getId(), placeRatings);
                    firebase.getPlace(ExploreActivity.place.getId(),"explore","Rating");

                    getDialog().dismiss();

                } else
                    Toast.makeText(getActivity(), "Please fill all fields", Toast.LENGTH_SHORT).show();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This local dialog shadows the field. Inside the button handlers the parameter
                // named dialog shadows it again, so those dismiss calls close only the
                // confirmation.
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setMessage("Are you sure you want to delete?");
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Utility.Analytics(getActivity(), Utility.Categories.Explore, Utility.Actions.Delete_Rating);
                        ArrayList<PlaceRating> placeRatings = ExploreActivity.place.getPlaceRatings();
                        String id = Utility.getUser(getActivity()).getId();

                        // Removes only the first entry matching the user id. With no match, the
                        // unchanged list is still sent.
                        for (int i = 0; i < placeRatings.size(); i++) {
                            if (placeRatings.get(i).getId().equals(id)) {

                                placeRatings.remove(i);
                                break;
                            }
                        }

                        firebase.addPlaceRating(ExploreActivity.place.getId(), placeRatings);
                        firebase.getPlace(ExploreActivity.place.getId(),"explore","Rating");
                        // Closes the rating dialog itself; the next line closes the confirmation.
                        PlaceRatingDialog.this.dismiss();
                        dialog.dismiss();
                    }
                });
                // "No" uses the neutral button slot and only closes the confirmation, leaving the
                // rating dialog open.
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });
        return view;
    }
}
