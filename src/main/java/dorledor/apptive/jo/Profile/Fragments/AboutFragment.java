/*
 * Lets the user edit the about and practices texts, then saves them along with the favourites list
 * and any entries in groups. onCreateView binds the views into static fields and fills the static
 * text cache from ProfileActivity.user the first time. It then shows the cached text through
 * reloadFragment. The save button reads the fields back, sends each value through
 * EditProfileActivity.firebase and ends with updateLocalUser. Because the views and texts are
 * static, they outlive any one fragment and are shared by every instance.
 */
package dorledor.apptive.jo.Profile.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import dorledor.apptive.jo.Profile.Activities.EditProfileActivity;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class AboutFragment extends Fragment {

    public static ArrayList<String> favourites;
    public static ArrayList<String> groups;

    ExpandableListView expandableListView;

    public static EditText about;
    public static EditText practices;
    Button save;

    /**
     * A static cache of the last loaded or saved text. Once it is non-null, it wins over
     * ProfileActivity.user whenever the view is rebuilt.
     */
    public static String aboutText;
    public static String practicesText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        about = (EditText) view.findViewById(R.id.about);
        practices = (EditText) view.findViewById(R.id.practices);
        save = (Button) view.findViewById(R.id.save);

        EditProfileActivity.firebase.getFavouritesScreen(expandableListView);
        favourites = ProfileActivity.user.getFavourites();
        // Reset to an empty list on every view creation, so the join loop in the save handler sees
        // only entries added after this point.
        groups = new ArrayList<>();
        // getFavourites may return null, so an empty list is put in its place and editFavourites
        // is given a list.
        if (favourites == null) {
            favourites = new ArrayList<>();
        }
        if (aboutText == null) {
            aboutText = ProfileActivity.user.getAbout();
        }
        if (practicesText == null) {
            practicesText = ProfileActivity.user.getPractices();
        }
        reloadFragment();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Save_About);
                aboutText = about.getText().toString().trim();
                practicesText = practices.getText().toString().trim();
                EditProfileActivity.firebase.editFavourites(favourites);
                EditProfileActivity.firebase.editText("About", aboutText);
                EditProfileActivity.firebase.editText("Practices", practicesText);
                for (int i = 0; i < groups.size(); i++) {
                    // Each entry must contain a hyphen: "A - B" yields main "A" and sub "B". An
                    // entry without one makes index 1 out of range.
                    String mainCategory = groups.get(i).split("-")[0].trim();
                    String subCategory = groups.get(i).split("-")[1].trim();
                    EditProfileActivity.firebase.joinOfficialGroup(mainCategory, subCategory, subCategory);
                }
                // Called after every edit above.
                EditProfileActivity.firebase.updateLocalUser();
                Toast.makeText(getActivity(), "Done", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    public static void reloadFragment() {
        // Static, so it writes into the views from the most recent onCreateView. It needs
        // onCreateView to have run first, or these fields are null.
        about.setText(aboutText);
        practices.setText(practicesText);
    }

}
