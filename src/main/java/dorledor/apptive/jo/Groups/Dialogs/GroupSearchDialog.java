/*
 * Shows a group search dialog whose controls depend on the "type" argument: for "my" it hides the
 * category, visibility and sort rows and searches by name only. Otherwise it requests categories
 * from Firebase and searches with every filter. The last search is kept in static fields so that
 * getCategories, run after onCreateView, can restore it into a new dialog. Restoring the
 * subcategory takes two steps: selecting the main category fires the listener that swaps the
 * subcategory adapter, and flag tells that listener to reapply the saved subcategory position
 * once.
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
import android.widget.RadioButton;
import android.widget.Spinner;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;

import java.util.ArrayList;

public class GroupSearchDialog extends DialogFragment{
    /**
     * Null until the first search; once it is set, getCategories restores the previous filters.
     */
    public static String searchName;
    public static EditText name;
    /**
     * sort is 1 for sorting by name and 2 for sorting by size.
     */
    public static int searchVisibility, searchMainCategory, searchSubCategory, sort;
    public static Spinner visibility, mainCategory, subCategory;
    public static RadioButton sortName, sortSize;
    Button button;
    public static ProgressBar progressBar;
    /**
     * Set by getCategories when restoring, and cleared after onItemSelected uses it or when the
     * dialog is destroyed, so the saved subcategory is applied just once.
     */
    public static boolean flag=false;

    Dialog dialog;
    String type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.dialog_group_search, container);
        dialog = getDialog();

        name = view.findViewById(R.id.name);
        visibility = view.findViewById(R.id.visibility);
        mainCategory = view.findViewById(R.id.mainCategory);
        subCategory = view.findViewById(R.id.subCategory);
        sortName = view.findViewById(R.id.sortName);
        sortSize = view.findViewById(R.id.sortSize);
        button = view.findViewById(R.id.button);
        progressBar = view.findViewById(R.id.progressBar);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        // The caller must supply arguments with a "type" string; otherwise this line or the equals
        // below throws.
        type = getArguments().getString("type");

        if(type.equals("my")){
            view.findViewById(R.id.textView).setVisibility(View.GONE);
            view.findViewById(R.id.linearLayout2).setVisibility(View.GONE);
            view.findViewById(R.id.linearLayout3).setVisibility(View.GONE);
            view.findViewById(R.id.linearLayout4).setVisibility(View.GONE);
            view.findViewById(R.id.linearLayout5).setVisibility(View.GONE);
        }else
            Firebase.getInstance().getGroupCategories("search");

        ArrayList<String> items=new ArrayList<>();
        items.add("All");
        items.add("Public");
        items.add("Private");

        visibility.setAdapter(new ListAdapter(getActivity(), items));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For other types both category spinners need a selection, which requires
                // getCategories to have run; for "my" the categories are never loaded or checked.
                if(!type.equals("my") && (mainCategory.getSelectedItem()==null || subCategory.getSelectedItem()==null))
                    return;

                searchName = GroupSearchDialog.name.getText().toString().trim();

                // For "my" only the name filters; visibility and both categories pass "all" and
                // sort is 1.
                if(type.equals("my"))
                    Firebase.getInstance().searchGroups(searchName, "my", "all", "all","all",1);
                else{
                    // Positions are saved for a later dialog to restore; the search itself uses
                    // the displayed strings.
                    searchVisibility = GroupSearchDialog.visibility.getSelectedItemPosition();
                    searchMainCategory = mainCategory.getSelectedItemPosition();
                    searchSubCategory = subCategory.getSelectedItemPosition();
                    sort = sortName.isChecked() ? 1 : 2;

                    Firebase.getInstance().searchGroups(searchName, "members", visibility.getSelectedItem().toString(), mainCategory.getSelectedItem().toString(), subCategory.getSelectedItem().toString(), sort);
                }

                dismiss();
            }
        });

        return view;
    }

    public static void getCategories(final Context context){
        mainCategory.setAdapter(new ListAdapter(context, Firebase.groupNames));
        subCategory.setAdapter(new ListAdapter(context, Firebase.groupMainCategories.get(0).getList()));

        mainCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                subCategory.setAdapter(new ListAdapter(context, Firebase.groupMainCategories.get(position).getList()));

                if (flag) {
                    subCategory.setSelection(searchSubCategory);
                    flag = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        if(searchName!=null){
            // Selecting the saved main category fires the listener above, which rebuilds the
            // subcategory adapter; flag then makes it select searchSubCategory rather than leave
            // the first item.
            flag=true;

            name.setText(searchName);
            visibility.setSelection(searchVisibility);
            mainCategory.setSelection(searchMainCategory);

            if(sort==1)
                sortName.setChecked(true);
            else
                sortSize.setChecked(true);
        }else
            sortName.setChecked(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        flag = false;
    }
}
