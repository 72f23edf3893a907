/*
 * Dialog that edits one field of the group held in GroupActivity.group. The "type" argument picks
 * the field: "name", "category", "visibility", or any other value for the description. On save it
 * calls editGroup with all five fields, taking the edited one from the dialog and the rest from
 * the current group. The spinners and progress bar are static so the static getCategories can fill
 * them, which works only after onCreateView has assigned them.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Objects.Favourite;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;

import java.util.ArrayList;

public class AdminSettingsDetailsDialog extends DialogFragment {

    Dialog dialog;
    Favourite favourite;
    RelativeLayout nameLayout, categoryLayout;
    EditText editText;
    Button button;
    String type;

    LinearLayout visibilityLayout;
    ArrayList<Favourite> mainCategories;
    ArrayList<String> subCategories;
    /**
     * Static, so a later instance of this dialog replaces the references held by an earlier one.
     */
    public static Spinner mainCategory, subCategory, visibility;
    public static ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_group_settings_details, container);

        // Get arguments
        type = getArguments().getString("type");

        // Initialize variables
        dialog = getDialog();
        nameLayout = (RelativeLayout) view.findViewById(R.id.nameLayout);
        categoryLayout = (RelativeLayout) view.findViewById(R.id.categoryLayout);
        visibilityLayout = (LinearLayout) view.findViewById(R.id.visibilityLayout);
        editText = (EditText) view.findViewById(R.id.editText);
        mainCategory = (Spinner) view.findViewById(R.id.mainCategory);
        subCategory = (Spinner) view.findViewById(R.id.subCategory);
        visibility = (Spinner) view.findViewById(R.id.visibility);
        button = (Button) view.findViewById(R.id.button);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Removes the dialog title bar and uses custom_dialog as the window background.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        // The description branch reuses nameLayout and editText, prefilled with the current about
        // text.
        if (type.equals("name")) {
            nameLayout.setVisibility(View.VISIBLE);
            editText.setText(GroupActivity.group.getName());
        } else if (type.equals("category")) {
            categoryLayout.setVisibility(View.VISIBLE);
            // Only requests categories in "edit" mode; the spinners stay empty until getCategories
            // is run.
            Firebase.getInstance().getGroupCategories("edit");
        } else if (type.equals("visibility")){
            visibilityLayout.setVisibility(View.VISIBLE);

            // Display order is Public then Private; the chosen label is lowercased on save, so
            // "Private" is stored as "private".
            ArrayList<String> visibilities = new ArrayList<>();
            visibilities.add("Public");
            visibilities.add("Private");

            visibility.setAdapter(new ListAdapter(getActivity(), visibilities));
        } else {
            nameLayout.setVisibility(View.VISIBLE);
            editText.setText(GroupActivity.group.getAbout());
        }

        /*Button listeners*/
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("name")){
                    // Input is trimmed, so "  Chess  " is saved as "Chess"; blank input returns
                    // early and leaves the dialog open.
                    if (!editText.getText().toString().trim().isEmpty()){
                        Firebase.getInstance().editGroup(editText.getText().toString().trim(), GroupActivity.group.getMainCategory(), GroupActivity.group.getSubCategory(), GroupActivity.group.getVisibility().toLowerCase(), GroupActivity.group.getAbout());
                    } else {
                        return;
                    }
                } else if (type.equals("category")){
                    // Guards against spinners that have not been filled yet; in that case nothing
                    // is saved and the dialog stays open.
                    if (mainCategory.getSelectedItem() == null || subCategory.getSelectedItem() == null) {
                        return;
                    }
                    Firebase.getInstance().editGroup(GroupActivity.group.getName(), mainCategory.getSelectedItem().toString(), subCategory.getSelectedItem().toString(), GroupActivity.group.getVisibility().toLowerCase(), GroupActivity.group.getAbout());
                } else if (type.equals("visibility")){
                    Firebase.getInstance().editGroup(GroupActivity.group.getName(), GroupActivity.group.getMainCategory(), GroupActivity.group.getSubCategory(), visibility.getSelectedItem().toString().toLowerCase(), GroupActivity.group.getAbout());
                } else {
                    if (!editText.getText().toString().trim().isEmpty()){
                        Firebase.getInstance().editGroup(GroupActivity.group.getName(), GroupActivity.group.getMainCategory(), GroupActivity.group.getSubCategory(), GroupActivity.group.getVisibility().toLowerCase(), editText.getText().toString().trim());
                    } else {
                        return;
                    }
                }
                // Reached only after an editGroup call; every early return skips it.
                dismiss();
            }
        });

        return view;
    }

    /**
     * Fills mainCategory from Firebase.groupNames and subCategory from the first entry of
     * groupMainCategories, then swaps the sub list whenever a main category is picked. The two
     * lists must line up by index: picking position 2 shows groupMainCategories.get(2).getList(),
     * and an empty groupMainCategories makes get(0) throw.
     */
    public static void getCategories(final Context context) {
        mainCategory.setAdapter(new ListAdapter(context, Firebase.groupNames));
        subCategory.setAdapter(new ListAdapter(context, Firebase.groupMainCategories.get(0).getList()));

        mainCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                subCategory.setAdapter(new ListAdapter(context, Firebase.groupMainCategories.get(position).getList()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

}
