/*
 * Shows a checklist of main types and their sub types, and records which ones a place or a trainer
 * has, depending on the "activity" argument. The full list is read once from Data/Places Types in
 * the Firebase Realtime Database into the static types field, and later dialogs reuse it.
 * selectedTypes starts as the entity's own type list, so each checkbox toggle, through
 * addOrRemoveType, changes that list at once; the button writes it back and closes the dialog.
 * hashMapTypes holds one "main - sub" key per checked box so that rows rebuilt by the adapter show
 * the right state.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import dorledor.apptive.jo.Objects.Type;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class TypesDialog extends DialogFragment {

    /**
     * Static and reset on each onCreateView. When the entity already has types, this is the same
     * list object as its getTypes(), not a copy.
     */
    public static ArrayList<Type> selectedTypes;
    /**
     * Static cache of every type. It outlives the dialog, so once filled, later openings skip the
     * database read.
     */
    public static ArrayList<Type> types;
    String activity;
    Button button;
    CheckBox checkBox;
    ChildEventListener childEventListener;
    DatabaseReference databaseReference;
    Dialog dialog;
    ExpandableListView expandableListView;
    /**
     * Used as a set: only the keys matter and every value is an empty string. For example, main
     * type Gym with sub type Yoga is stored as "Gym - Yoga".
     */
    HashMap<String, String> hashMapTypes;
    LayoutInflater layoutInflater;
    ProgressBar progressBar;
    Query query;
    TextView textView;
    ValueEventListener valueEventListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_admin_expandable_list_view, container);

        databaseReference = FirebaseDatabase.getInstance().getReference();

        dialog = getDialog();
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        button = (Button) view.findViewById(R.id.button);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        query = databaseReference.child("Data").child("Places Types");

        // Only "place" selects PlaceActivity.place; any other value, such as "trainer", selects
        // TrainerActivity.trainer.
        activity = getArguments().getString("activity");

        selectedTypes = new ArrayList<>();
        hashMapTypes = new HashMap<>();

        if (activity.equals("place")) {
            if (!Utility.isEmptyOrNull(PlaceActivity.place.getTypes())) {
                for (Type type : PlaceActivity.place.getTypes()) {
                    for (String subtype : type.getSubTypes()) {
                        hashMapTypes.put(type.getMainType() + " - " + subtype, "");
                    }
                }
                // Because the entity's own list is assigned rather than a copy, toggles change the
                // entity even when the dialog is closed without pressing the button.
                selectedTypes = PlaceActivity.place.getTypes();
            }
        } else {
            if (!Utility.isEmptyOrNull(TrainerActivity.trainer.getTypes())) {
                for (Type type : TrainerActivity.trainer.getTypes()) {
                    for (String subType : type.getSubTypes()) {
                        hashMapTypes.put(type.getMainType() + " - " + subType, "");
                    }
                }
                selectedTypes = TrainerActivity.trainer.getTypes();
            }
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needed for an entity that had no types: selectedTypes is then a new list that
                // the entity does not yet hold.
                if (activity.equals("place")) {
                    PlaceActivity.place.setTypes(selectedTypes);
                } else {
                    TrainerActivity.trainer.setTypes(selectedTypes);
                }

                dismiss();
            }
        });

        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousKey) {
                // Each child under Places Types is mapped to a Type and appended in arrival order,
                // which becomes the group order shown in the list.
                types.add(dataSnapshot.getValue(Type.class));
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousKey) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousKey) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // Fires after all children were added, so the loaded list is shown and the listeners detached
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressBar.setVisibility(View.GONE);
                // getActivity() is null when the dialog was closed before the data arrived; the
                // filled types list is still kept for the next opening.
                if (getActivity() != null) {
                    expandableListView.setAdapter(new TypesAdapter(getActivity()));
                }
                // Both listeners are detached after the first full load, so later changes in the
                // database are not added to the cached types list.
                query.removeEventListener(childEventListener);
                query.removeEventListener(valueEventListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                query.removeEventListener(childEventListener);
                query.removeEventListener(valueEventListener);
            }
        };

        // The fetch runs only when the cache is empty or null; otherwise the cached list is shown
        // at once, without the progress bar.
        if (Utility.isEmptyOrNull(types)) {
            types = new ArrayList<>();
            progressBar.setVisibility(View.VISIBLE);
            query.addChildEventListener(childEventListener);
            query.addValueEventListener(valueEventListener);
        } else {
            expandableListView.setAdapter(new TypesAdapter(getActivity()));
        }


        return view;
    }

    // Toggles the sub type under its main type, dropping main types left without sub types
    public void addOrRemoveType(String mainType, String subType) {
        // flagD stays true when mainType is not in selectedTypes, and flagF stays true when
        // subType is not under it. position_main is read only when flagD is false.
        boolean flagD = true;
        boolean flagF = true;
        int position_main = -1;

        for (int i = 0; i < selectedTypes.size(); i++) {
            if (selectedTypes.get(i).getMainType().equals(mainType)) {
                position_main = i;
                flagD = false;
                if (selectedTypes.get(i).getSubTypes().contains(subType)) {
                    flagF = false;
                }
                break;
            }
        }

        // Example with selectedTypes [Gym:[Yoga]]: toggling Pool/Swim appends Pool:[Swim],
        // Gym/Boxing gives Gym:[Yoga, Boxing], and Gym/Yoga removes Yoga and then Gym itself.
        if (flagD) {
            Type typeN = new Type();
            typeN.setMainType(mainType);
            ArrayList<String> listN = new ArrayList<>();
            listN.add(subType);
            typeN.setSubTypes(listN);
            selectedTypes.add(typeN);
        } else {
            ArrayList<String> list = selectedTypes.get(position_main).getSubTypes();
            // A stored type may have no sub type list; a new one is made and set back below so the
            // add still works.
            if (list == null) {
                list = new ArrayList<>();
            }
            if (flagF) {
                list.add(subType);
            } else {
                list.remove(subType);
            }

            selectedTypes.get(position_main).setSubTypes(list);

            if (selectedTypes.get(position_main).getSubTypes().isEmpty()) {
                selectedTypes.remove(position_main);
            }
        }
    }

    /**
     * Builds rows straight from the static types list. Every row is inflated anew instead of
     * reusing the recycled view, so each checkbox starts with no listener.
     */
    public class TypesAdapter extends BaseExpandableListAdapter {

        CheckBox checkBox;
        Context context;
        LayoutInflater layoutInflater;
        Type selectedType;
        TextView textView;

        public TypesAdapter(Context ctx) {
            context = ctx;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return types.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Requires every loaded Type to have a non-null sub type list.
            return types.get(groupPosition).getSubTypes().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return types.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return types.get(groupPosition).getSubTypes().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            view = layoutInflater.inflate(R.layout.item_favourite_list_group, null);

            textView = (TextView) view.findViewById(R.id.textView);

            selectedType = types.get(groupPosition);

            textView.setText(selectedType.getMainType());

            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view,
                ViewGroup viewGroup) {
            view = layoutInflater.inflate(R.layout.item_favourite_list_child, null);

            checkBox = (CheckBox) view.findViewById(R.id.checkBox);

            checkBox.setText(getChild(groupPosition, childPosition).toString());

            // The checked state is set before the listener is attached, so restoring a checked row
            // does not call addOrRemoveType and flip the selection back.
            if (hashMapTypes.containsKey(((Type) getGroup(groupPosition)).getMainType() + " - "
                    + getChild(groupPosition, childPosition).toString())) {
                checkBox.setChecked(true);
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // addOrRemoveType flips membership regardless of isChecked, while hashMapTypes
                    // follows isChecked. The two stay in step because a box starts checked only
                    // when its key is present.
                    addOrRemoveType(((Type) getGroup(groupPosition)).getMainType(),
                            getChild(groupPosition, childPosition).toString());
                    if (isChecked) {
                        hashMapTypes.put(((Type) getGroup(groupPosition)).getMainType() + " - "
                                + getChild(groupPosition, childPosition).toString(), "");
                    } else {
                        hashMapTypes.remove(((Type) getGroup(groupPosition)).getMainType() + " - "
                                + getChild(groupPosition, childPosition).toString());
                    }
                }
            });

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
