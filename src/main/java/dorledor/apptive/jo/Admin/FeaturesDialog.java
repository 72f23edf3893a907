/*
 * Lets the user tick features for the record held in PlaceActivity.place or
 * TrainerActivity.trainer, chosen by the "activity" argument. The list of available features is
 * read from Data/Features into the static features list, and later dialogs reuse that list without
 * querying again if it is not empty. Each checkbox adds or removes a feature name in
 * selectedFeatures as it is toggled. The button then writes that list back to the record and
 * dismisses.
 */
package dorledor.apptive.jo.Admin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import dorledor.apptive.jo.Objects.Favourite;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

/** DialogFragment class to attach all of the features information either of place or trainer  */
public class FeaturesDialog extends DialogFragment {

    /** selectedFeatures list of string */
    ArrayList<String> selectedFeatures;

    /** features object */
    public static ArrayList<Favourite> features;

    /** ChildEventListener collects the features, ValueEventListener shows them once all are added */
    ValueEventListener valueEventListener;
    /**
     * Both are removed once the first value event or an error arrives, so the list is filled from
     * a single snapshot and later database changes do not append duplicates.
     */
    ChildEventListener childEventListener;

    /** Query to reference to the child of Databases */
    Query query;

    /** string to store which Activity is calling this DialogFragment */
    String activity;

    /** button to save the selected features and close this DialogFragment */
    Button button;

    /** CheckBox object */
    CheckBox checkBox;

    /** LayoutInflater object */
    LayoutInflater layoutInflater;

    /** DatabaseReference to connect to the Firebase database */
    DatabaseReference databaseReference;

    /** ProgressBar to show progress*/
    ProgressBar progressBar;

    /** ListView to show the Adapter and data */
    ListView listView;

    /** Dialog to show the popup */
    Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_admin_list_view, container);

        databaseReference = FirebaseDatabase.getInstance().getReference();

        dialog = getDialog();


        listView = (ListView) view.findViewById(R.id.listView);

        button = (Button) view.findViewById(R.id.button);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        query = databaseReference.child("Data").child("Features");

        activity = getArguments().getString("activity");

        if(activity.equals("place")){
            selectedFeatures = PlaceActivity.place.getFeatures();
        }else{
            selectedFeatures = TrainerActivity.trainer.getFeatures();
        }

        // A null or empty list is replaced with a new one, so the adapter's contains, add and
        // remove calls always have a list to work on.
        if(Utility.isEmptyOrNull(selectedFeatures)){
            selectedFeatures = new ArrayList<>();
        }
        // Only this button stores the selection through the record's setter; any other way of
        // closing skips that call.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity.equals("place")){
                    PlaceActivity.place.setFeatures(selectedFeatures);
                }else{
                    TrainerActivity.trainer.setFeatures(selectedFeatures);
                }
                dismiss();
            }
        });
        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Each child of Data/Features becomes one Favourite, added in the order the
                // database delivers them.
                features.add(dataSnapshot.getValue(Favourite.class));
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        };
        // Firebase delivers the value event for a location after the child events for the same
        // data, so features is complete when this runs.
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                progressBar.setVisibility(View.GONE);

                // If the dialog is no longer attached, getActivity is null and no adapter is set,
                // but the loaded list still stays cached for the next dialog.
                if(getActivity() != null){
                    listView.setAdapter(new FeaturesAdapter(getActivity()));
                }
                query.removeEventListener(childEventListener);
                query.removeEventListener(valueEventListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read also detaches both listeners; any features that arrived before the
                // error stay in the cache, and later dialogs show them as they are if the cache is
                // not empty.
                progressBar.setVisibility(View.GONE);
                query.removeEventListener(childEventListener);
                query.removeEventListener(valueEventListener);
            }
        };

        // The query runs only when nothing is cached; an empty result leaves the list empty, so
        // the next dialog queries again.
        if(Utility.isEmptyOrNull(features)){
            features = new ArrayList<>();
            progressBar.setVisibility(View.VISIBLE);
            query.addChildEventListener(childEventListener);
            query.addValueEventListener(valueEventListener);
        }
        else{
            listView.setAdapter(new FeaturesAdapter(getActivity()));
        }
        return view;
    }

    /** Adapter to set the CheckBox and the names */
    public class FeaturesAdapter extends BaseAdapter{
        Context context;
        CheckBox checkBox;
        Favourite selectedFeature;
        TextView textView;
        LayoutInflater layoutInflater;

        public FeaturesAdapter(Context context){
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // Count and items come straight from the static features list, which other instances
            // of this dialog share.
            return features.size();
        }

        @Override
        public Object getItem(int position) {
            return features.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated for every call and convertView is ignored, so each row has its own
         * checkbox and no listener from another position is carried over.
         */
        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            View view = layoutInflater.inflate(R.layout.item_favourite_list_child, null);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);

            checkBox.setText(features.get(i).getName());

            /** Identify if the features include in the item is already added or not */
            if(selectedFeatures.contains(features.get(i).getName())){
                // The checked state is set before the listener is attached, so marking an already
                // selected feature does not add its name a second time.
                checkBox.setChecked(true);
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if(b){
                        selectedFeatures.add(features.get(i).getName());
                    }else{
                        // ArrayList.remove drops only the first matching name.
                        selectedFeatures.remove(features.get(i).getName());
                    }
                }
            });
            return view;
        }
    }
}
