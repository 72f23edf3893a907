/*
 * Shows the about layout for editing the about and practices texts. Its save button writes those
 * texts, the favourites list and any groups entries through EditProfileActivity.firebase, then
 * calls updateLocalUser. onCreateView binds the views into static fields and fills the static text
 * cache from ProfileActivity.user only while a cache field is null. reloadFragment then copies the
 * cache into the views. The soft keyboard is also hidden whenever the about field loses focus.
 */
package dorledor.apptive.jo.Profile.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import dorledor.apptive.jo.Profile.Activities.EditProfileActivity;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class EditProfileFragment1 extends Fragment {
    /**
     * Static, so these lists, views and cached texts are shared by every instance of this fragment
     * and kept across view recreations.
     */
    public static ArrayList<String> favourites;
    public static ArrayList<String> groups;
    ExpandableListView expandableListView;
    public static EditText about;
    public static EditText practices;
    Button save;
    public static String aboutText;
    public static String practicesText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        // Only its window token is used, to hide the keyboard from the focus listener below.
        final LinearLayout relativeLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        about = (EditText) view.findViewById(R.id.about);
        practices = (EditText) view.findViewById(R.id.practices);
        save = (Button) view.findViewById(R.id.save);

        about.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the keyboard only when focus leaves the about field. Gaining focus is left
                // to the system.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // hideSoftInputFromWindow needs a token for the window the keyboard is
                    // attached to, and any view in the fragment's window supplies it.
                    imm.hideSoftInputFromWindow(relativeLayout.getWindowToken(), 0);
                }
            }
        });

        EditProfileActivity.firebase.getFavouritesScreen(expandableListView);
        favourites = ProfileActivity.user.getFavourites();
        // A fresh empty list on each view creation. The save loop only joins entries added after
        // this.
        groups = new ArrayList<>();
        // A null favourites list from the user becomes empty, so editFavourites gets a list.
        if (favourites == null) {
            favourites = new ArrayList<>();
        }
        // Loads from the user only the first time. After a save, the trimmed saved text is shown
        // instead when the view is rebuilt.
        if (aboutText == null)
            aboutText = ProfileActivity.user.getAbout();
        if (practicesText == null)
            practicesText = ProfileActivity.user.getPractices();
        reloadFragment();

        /* Save Button */
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are read and trimmed first, so the cache and the stored values hold the
                // same strings.
                Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Save_About);
                aboutText = about.getText().toString().trim();
                practicesText = practices.getText().toString().trim();
                EditProfileActivity.firebase.editFavourites(favourites);
                EditProfileActivity.firebase.editText("About", aboutText);
                EditProfileActivity.firebase.editText("Practices", practicesText);
                for (int i = 0; i < groups.size(); i++) {
                    // Entries must look like "Main - Sub". "Music - Piano" gives "Music" and
                    // "Piano", and the sub name is passed twice. An entry with no hyphen makes
                    // index 1 out of range.
                    String mainCategory = groups.get(i).split("-")[0].trim();
                    String subCategory = groups.get(i).split("-")[1].trim();
                    EditProfileActivity.firebase.joinOfficialGroup(mainCategory, subCategory, subCategory);
                }
                // Runs after all edit and join calls have been issued.
                EditProfileActivity.firebase.updateLocalUser();
                Toast.makeText(getActivity(), "Done", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    /* Reload Fragment */
    public static void reloadFragment() {
        // Uses the static views from the last onCreateView, so it must not run before a view has
        // been created.
        about.setText(aboutText);
        practices.setText(practicesText);
    }
}
