/*
 * A titleless single-choice dialog that lists the distinct values of one field, picked by the
 * "type" argument, and stores the tapped value in the static selected. City, Experience, Gender
 * and Language values come from SearchExploreAdapterDetails.allSearchResult. Category values are
 * the keys of Firebase.categories. setAdapter strips null and empty entries before binding the
 * list. The dialog only writes selected; nothing here re-filters any results.
 */
package dorledor.apptive.jo.Explore.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.Explore.Adapters.SearchExploreAdapterDetails;
import dorledor.apptive.jo.Objects.Search;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;

import java.util.ArrayList;

public class FilterDialogDetails extends DialogFragment {

    Dialog dialog;
    TextView textView;
    ListView listView;
    ProgressBar progressBar;

    String type;
    ArrayList<String> arrayList;
    /**
     * Static, so it is shared by every instance and outlives this dialog. It is written only on a
     * tap, so closing without a choice leaves the previous value.
     */
    public static String selected;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_filter, container);

        // Arguments must exist and carry "type". Any value other than City, Category, Experience
        // or Gender falls through to the Language branch.
        type = getArguments().getString("type");

        textView = (TextView) view.findViewById(R.id.textView);
        listView = (ListView) view.findViewById(R.id.listView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        dialog = getDialog();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        arrayList = new ArrayList<>();

        if (type.equals("City")) {
            textView.setText("Select a City");
            for (Search search : SearchExploreAdapterDetails.allSearchResult) {
                // The contains check keeps the first-seen order and drops repeats. For example,
                // cities A, B, A give the rows A, B.
                if (!arrayList.contains(search.getLocation().getName()))
                    arrayList.add(search.getLocation().getName());
            }
            setAdapter();
        } else if (type.equals("Category")) {
            textView.setText("Select a Category");

            // Map keys are already unique, so no contains check is needed. Row order follows the
            // map's iteration order.
            for (String string: Firebase.categories.keySet())
                arrayList.add(string);

            setAdapter();

        } else if (type.equals("Experience")) {
            textView.setText("Select an Experience");
            for (Search search : SearchExploreAdapterDetails.allSearchResult) {
                if (!arrayList.contains(search.getExperience()))
                    arrayList.add(search.getExperience());
            }
            setAdapter();
        } else if (type.equals("Gender")) {
            textView.setText("Select a Gender");
            for (Search search : SearchExploreAdapterDetails.allSearchResult) {
                if (!arrayList.contains(search.getGender()))
                    arrayList.add(search.getGender());
            }
            setAdapter();
        } else {
            textView.setText("Select a Language");
            for (Search search : SearchExploreAdapterDetails.allSearchResult) {
                if (!arrayList.contains(search.getLanguage()))
                    arrayList.add(search.getLanguage());
            }
            setAdapter();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the text from the adapter's item at the tapped row, so it matches what
                // setAdapter left after compaction.
                selected = listView.getItemAtPosition(position).toString();
                dialog.dismiss();
            }
        });

        return view;
    }

    /**
     * Removes null and empty strings in place, then binds the list. The i-- after each removal
     * rechecks the slot the next element shifted into. For example, "", "", "X": i=0 removes, i
     * goes back to 0 and removes again, then "X" is kept.
     */
    public void setAdapter() {

        for (int i=0;i<arrayList.size();i++) {
            if (arrayList.get(i) == null || arrayList.get(i).isEmpty()) {
                arrayList.remove(i);
                i--;
            }
        }

        listView.setAdapter(new ListAdapter(getActivity(), arrayList));
    }
}
