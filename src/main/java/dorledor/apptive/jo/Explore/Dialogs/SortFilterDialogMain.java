/*
 * Lists sort or filter choices and applies the one the user taps to the search results shown in
 * ExploreMainActivity or ExploreHolderActivity. The "type" argument picks the target activity, and
 * the "button" argument picks between sorting and filtering. Choosing a sort key builds a new
 * SearchExploreAdapterMain for that key and installs it on the activity's RecyclerView. A filter
 * choice opens FilterDialogMain instead. The extra button either reverses the current sort or
 * restores the full result list from Firebase's backup. A Distance sort on the main screen may
 * first need the fine-location permission, whose result is handled in onRequestPermissionsResult.
 */
package dorledor.apptive.jo.Explore.Dialogs;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import dorledor.apptive.jo.Explore.Activities.ExploreHolderActivity;
import dorledor.apptive.jo.Explore.Activities.ExploreMainActivity;
import dorledor.apptive.jo.Explore.Adapters.SearchExploreAdapterMain;
import dorledor.apptive.jo.Objects.Search;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;

import java.util.ArrayList;
import java.util.Collections;

public class SortFilterDialogMain extends DialogFragment {
    ListView listView;
    Button button;
    Dialog dialog;
    /**
     * Static, so the adapter chosen in one dialog instance is still there for the next one. The
     * reverse button relies on this and stays null until some sort choice has been made.
     */
    public static SearchExploreAdapterMain searchExploreAdapterMain;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sort_filter, container);

        listView = (ListView) view.findViewById(R.id.listView);
        button = (Button) view.findViewById(R.id.button);

        dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        // Only "sort" gets the reverse button; every other value is labelled as a reset.
        if (getArguments().getString("button").equals("sort"))
            button.setText("Reverse Sort");
        else
            button.setText("Reset");

        // The caller supplies the option labels, and the tapped label itself is passed on as the
        // sort key or filter type.
        final ArrayList<String> arrayList = (ArrayList<String>) getArguments().getSerializable("arrayList");

        listView.setAdapter(new ListAdapter(getActivity(), arrayList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // "main" targets ExploreMainActivity's list, and any other type targets
                // ExploreHolderActivity's list.
                if (getArguments().getString("type").equals("main")) {
                    // Every label except "Distance" is passed straight to the adapter as its sort
                    // key.
                    if (!arrayList.get(i).equals("Distance")) {
                        searchExploreAdapterMain = new SearchExploreAdapterMain(arrayList.get(i));
                        ExploreMainActivity.recyclerView.setLayoutManager(ExploreMainActivity.gridLayoutManager);
                        ExploreMainActivity.recyclerView.setAdapter(searchExploreAdapterMain);
                        searchExploreAdapterMain.notifyDataSetChanged();
                    } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // sorting by distance needs the location permission
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        // the dialog stays open until the permission result arrives
                        return;
                    } else {
                        // With the permission already granted, the work is handed to
                        // ExploreMainActivity.getLocation and no new adapter is set here.
                        ExploreMainActivity.getLocation(getActivity());
                    }
                } else {
                    if (getArguments().getString("button").equals("sort")) {
                        searchExploreAdapterMain = new SearchExploreAdapterMain(arrayList.get(i));
                        ExploreHolderActivity.recyclerView.setLayoutManager(ExploreHolderActivity.gridLayoutManager);
                        ExploreHolderActivity.recyclerView.setAdapter(searchExploreAdapterMain);
                        searchExploreAdapterMain.notifyDataSetChanged();
                    }
                    else {
                        // The chosen label becomes the filter dialog's "type", and this dialog
                        // closes right after showing it.
                        FilterDialogMain filterDialogMain = new FilterDialogMain();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", arrayList.get(i));
                        filterDialogMain.setArguments(bundle);
                        filterDialogMain.show(getActivity().getSupportFragmentManager(), "");
                    }
                }

                // Any item closes the dialog, except the permission-request branch, which closes it on the result.
                dialog.dismiss();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact value "reset" rebuilds the list; any other button value falls
                // through to reversing.
                if (getArguments().getString("button").equals("reset")) {
                    // A new list is filled element by element from the backup, so later changes to
                    // searchResult leave the backup as it was.
                    Firebase.searchResult = new ArrayList<>();
                    for (Search search : Firebase.searchResultBackup)
                        Firebase.searchResult.add(search);

                    // After a reset the results are shown again under the "A - Z" key.
                    searchExploreAdapterMain = new SearchExploreAdapterMain("A - Z");
                    ExploreHolderActivity.recyclerView.setLayoutManager(ExploreHolderActivity.gridLayoutManager);
                    ExploreHolderActivity.recyclerView.setAdapter(searchExploreAdapterMain);
                    searchExploreAdapterMain.notifyDataSetChanged();
                }
                else {
                    if (searchExploreAdapterMain == null) {
                        Toast.makeText(getActivity(), "Select sort type from the list before reversing the result", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reverses the adapter's shared static result list in place, so [a, b, c]
                    // becomes [c, b, a], and a second press restores the order.
                    Collections.reverse(SearchExploreAdapterMain.allSnippetsResults);
                    searchExploreAdapterMain.notifyDataSetChanged();
                }

                dialog.dismiss();
            }
        });

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1 is the request code used for the Distance permission request above; other codes are
        // ignored.
        if (requestCode != 1)
            return;
        // grantResults can be empty when the request is interrupted, so the length is checked
        // before reading the first entry.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            ExploreMainActivity.getLocation(getActivity());
        // The dialog closes whether or not the permission was granted; a refusal simply leaves the
        // list unsorted.
        dialog.dismiss();
    }
}
