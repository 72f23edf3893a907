/*
 * Lets the user pick favourite sports, activities or interests and saves them, either right after
 * sign-up (type "login") or when editing them from a profile. The chosen items and the selected
 * group names live in static lists, so code outside this class can add to them. save writes the
 * favourites through the path that matches the type and then joins one official group for each
 * entry in groups. Firebase.context is pointed at this activity in onCreate and again in onResume.
 */
package dorledor.apptive.jo.Utilities.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;

import java.util.ArrayList;

public class FavouriteListActivity extends AppCompatActivity {
    Firebase firebase;

    /**
     * The "type" extra from the launching intent. "login" selects the sign-up path, and any other
     * value selects the profile edit path.
     */
    String type;
    public static ArrayList<String> favourites;
    public static ArrayList<String> groups;
    User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_list);

        // initiate firebase
        Firebase.context = FavouriteListActivity.this;
        firebase = Firebase.getInstance();

        // set type
        type = getIntent().getStringExtra("type");
        if (type.equals("login")) {
            user = SharedPreferences.getInstance(FavouriteListActivity.this).getUser();
        } else {
            // Callers on the non-login path rely on ProfileActivity.user having been set before
            // this screen opens.
            user = ProfileActivity.user;
        }

        favourites = user.getFavourites();
        groups = new ArrayList<>();
        // A user with no saved favourites starts with an empty list, so save's isEmpty check works
        // on it.
        if (favourites == null)
            favourites = new ArrayList<>();

        // initiate expandable list
        final ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

        // create alert with message
        AlertDialog alertDialog = new AlertDialog.Builder(FavouriteListActivity.this).create();
        // Not cancelable, so only the OK button closes the prompt.
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Choose you favourite sport, activity or interest.");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();

        // get data from firebase
        Firebase.getInstance().getFavouritesScreen(expandableListView);
    }

    public void save(View view) {
        // At least one favourite is required before anything is saved or any group is joined.
        if (favourites.isEmpty()) {
            Toast.makeText(FavouriteListActivity.this, "Please select on item at least.", Toast.LENGTH_SHORT).show();
        } else {
            if (type.equals("login")) {
                SharedPreferences sharedPreferences = SharedPreferences.getInstance(FavouriteListActivity.this);
                User user = sharedPreferences.getUser();
                user.setFavourites(favourites);
                sharedPreferences.setUser(user);
                firebase.updateFirebaseUser();

                // open the main activity; "login" comes only after a sign-up, so it gets the
                // "complete your profile" prompt as Firebase.signIn's first sign-in does
                startActivity(new Intent(FavouriteListActivity.this, MainActivity.class).putExtra("signup", true));
                finish();

            } else {
                // Writes the new list, reloads the user with the tag "Favourites", then returns to
                // the previous screen.
                firebase.editFavourites(favourites);
                firebase.getUser(user.getId(), "Favourites");
                onBackPressed();
            }
            // Each groups entry must contain "-". For example, "Sports - Football" gives the main
            // category "Sports" and the sub category "Football", and the sub category is passed as
            // both the second and the third argument. This loop runs after either save path.
            for (int i = 0; i < groups.size(); i++) {
                String mainCategory = groups.get(i).split("-")[0].trim();
                String subCategory = groups.get(i).split("-")[1].trim();
                firebase.joinOfficialGroup(mainCategory, subCategory, subCategory);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Firebase.context is a shared static field, so it is set again here to refer to this
        // activity whenever the activity returns to the foreground.
        Firebase.context = FavouriteListActivity.this;
    }


}
