/*
 * Shows a dialog where the user enters a name, a description, a visibility and a main and sub
 * category, then submits them as a new group owned by the current user. Opening the dialog
 * requests the group categories from Firebase. The static getCategories then fills the two
 * category spinners through the static Spinner fields, so it must run only after onCreateView has
 * assigned them. On submit a Group is built from the inputs and passed to createGroup,
 * getMyGroups2 is called, and the dialog closes.
 */
package dorledor.apptive.jo.Groups.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import dorledor.apptive.jo.Objects.Favourite;
import dorledor.apptive.jo.Objects.Group;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class GroupDialog extends DialogFragment{
    EditText name, about;
    /**
     * Static so that the static getCategories can reach these views; they hold the views of the
     * most recently created dialog.
     */
    public static Spinner visibility;
    public static Spinner mainCategory, subCategory;
    Button button;
    public static ProgressBar progressBar;
    ArrayList<String> subCategories;
    ArrayList<Favourite> mainCategories;
    Favourite favourite;

    Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.dialog_group, container);
        dialog = getDialog();

        name = view.findViewById(R.id.name);
        about = view.findViewById(R.id.about);
        visibility = view.findViewById(R.id.visibility);
        mainCategory = view.findViewById(R.id.mainCategory);
        subCategory = view.findViewById(R.id.subCategory);
        button = view.findViewById(R.id.button);
        progressBar = view.findViewById(R.id.progressBar);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        // Until getCategories gives the category spinners adapters, both selections are null and
        // the submit check below rejects every click.
        Firebase.getInstance().getGroupCategories("create");

        ArrayList<String> items=new ArrayList<>();
        items.add("Public");
        items.add("Private");

        visibility.setAdapter(new ListAdapter(getActivity(), items));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both name and about must be non-blank after trimming, and both categories must be
                // selected. Otherwise the click does nothing and the dialog stays open.
                if(!name.getText().toString().trim().isEmpty() && !about.getText().toString().trim().isEmpty()
                        && mainCategory.getSelectedItem() != null && subCategory.getSelectedItem() != null) {
                    Group group = new Group();

                    group.setName(name.getText().toString().trim());
                    // The spinner shows "Public" or "Private", so the stored value is "public" or
                    // "private".
                    group.setVisibility(visibility.getSelectedItem().toString().toLowerCase());
                    group.setAbout(about.getText().toString().trim());
                    group.setMainCategory(mainCategory.getSelectedItem().toString());
                    group.setSubCategory(subCategory.getSelectedItem().toString());
                    group.setAdminId(Utility.getUser(getActivity()).getId());
                    // Groups made here always get the current user as admin, with admin type
                    // "user" and type "unofficial".
                    group.setAdminType("user");
                    group.setType("unofficial");

                    Firebase.getInstance().createGroup(group);
                    Firebase.getInstance().getMyGroups2();
                    dismiss();
                }
            }
        });

        return view;
    }

    /**
     * Position i in Firebase.groupNames must match entry i in Firebase.groupMainCategories, whose
     * list holds that category's subcategories; get(0) needs at least one category.
     */
    public static void getCategories(final Context context){
        mainCategory.setAdapter(new ListAdapter(context, Firebase.groupNames));
        subCategory.setAdapter(new ListAdapter(context, Firebase.groupMainCategories.get(0).getList()));

        mainCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the main category at position 2, for example, replaces the subcategory
                // spinner's items with groupMainCategories.get(2).getList().
                subCategory.setAdapter(new ListAdapter(context, Firebase.groupMainCategories.get(position).getList()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }
}
