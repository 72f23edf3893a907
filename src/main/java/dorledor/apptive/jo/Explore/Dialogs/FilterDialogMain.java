/*
 * Values for City, Experience, Gender and Language are read from Snippet objects; Category again
 * uses the keys of Firebase.categories. A tap stores the value in the static selected and then
 * builds a new SearchExploreAdapterMain for the same type. That adapter is installed on
 * ExploreHolderActivity's static recyclerView together with its static gridLayoutManager, and only
 * then does the dialog close.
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

import dorledor.apptive.jo.Explore.Activities.ExploreHolderActivity;
import dorledor.apptive.jo.Explore.Adapters.SearchExploreAdapterMain;
import dorledor.apptive.jo.Objects.Search;
import dorledor.apptive.jo.Objects.Snippet;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;

import java.util.ArrayList;

/**
 * The same value picker as FilterDialogDetails, but it reads
 * SearchExploreAdapterMain.allSnippetsResults and rebuilds the explore list when a value is picked.
 */
public class FilterDialogMain extends DialogFragment {

    Dialog dialog;
    TextView textView;
    ListView listView;
    ProgressBar progressBar;

    String type;
    ArrayList<String> arrayList;
    /**
     * Static and shared across instances. It is assigned only on a tap, and before the replacement
     * adapter is constructed.
     */
    public static String selected;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_filter, container);

        // The same type string chooses both the rows shown here and the argument passed to the new
        // SearchExploreAdapterMain when an item is tapped.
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
            // The first occurrence of each location name is kept, in result order. Null or empty
            // names are removed later by setAdapter.
            for (Snippet search : SearchExploreAdapterMain.allSnippetsResults) {
                if (!arrayList.contains(search.getLocation().getName()))
                    arrayList.add(search.getLocation().getName());
            }
            setAdapter();
        } else if (type.equals("Category")) {
            textView.setText("Select a Category");


            // Keys are added unchecked because map keys cannot repeat.
            for (String string: Firebase.categories.keySet())
                arrayList.add(string);

            setAdapter();

        } else if (type.equals("Experience")) {
            textView.setText("Select an Experience");
            for (Snippet search : SearchExploreAdapterMain.allSnippetsResults) {
                if (!arrayList.contains(search.getExperience()))
                    arrayList.add(search.getExperience());
            }
            setAdapter();
        } else if (type.equals("Gender")) {
            textView.setText("Select a Gender");
            for (Snippet search : SearchExploreAdapterMain.allSnippetsResults) {
                if (!arrayList.contains(search.getGender()))
                    arrayList.add(search.getGender());
            }
            setAdapter();
        } else {
            textView.setText("Select a Language");
            for (Snippet search : SearchExploreAdapterMain.allSnippetsResults) {
                // Each distinct getLanguages() string becomes one whole row, so two snippets with
                // different language strings give two rows.
                if (!arrayList.contains(search.getLanguages()))
                    arrayList.add(search.getLanguages());
            }
            setAdapter();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selected = listView.getItemAtPosition(position).toString();

                // A fresh adapter replaces the current one each time rather than updating it. The
                // layout manager is reassigned from the static gridLayoutManager before the
                // adapter is set.
                SearchExploreAdapterMain exploreAdapter = new SearchExploreAdapterMain(type);
                ExploreHolderActivity.recyclerView.setLayoutManager(ExploreHolderActivity.gridLayoutManager);
                ExploreHolderActivity.recyclerView.setAdapter(exploreAdapter);
                exploreAdapter.notifyDataSetChanged();

                // Dismissed after the list has been replaced, so the new results are already in
                // place when the dialog closes.
                dialog.dismiss();
            }
        });

        return view;
    }

    /**
     * Same in-place compaction as the details picker. For example, "A", null, "B": i=1 removes
     * null, steps back to 1, then keeps "B", giving "A", "B".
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
