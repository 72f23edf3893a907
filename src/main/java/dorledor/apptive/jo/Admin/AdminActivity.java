package dorledor.apptive.jo.Admin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import dorledor.apptive.jo.Objects.Place;
import dorledor.apptive.jo.Objects.Trainer;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

/**
 * Admin screen listing the places or trainers.
 */
public class AdminActivity extends RootActivity {

    /**
     * boolean flag for onResume
     */
    public static boolean flag = true;

    /**
     * string type for identify which one is selected
     */
    String type;

    /** ListView to show the retrieved datas from Firebase */
    ListView listView;

    /** ImageView to show the placeholder if there is no data retrieved from Firebase */
    ImageView imageView;

    /** FloatingActionButton to go the specific activity either place or trainer*/
    FloatingActionButton floatingActionButton;

    /** ProgressBar to show the Progress while the data is getting retrieved from Firebase */
    ProgressBar progressBar;

    /** Place and Trainer objects */
    Place place;
    Trainer trainer;

    /** ArrayList of place nad trainer object */
    ArrayList<Place> places;
    ArrayList<Trainer> trainers;

    /** ChildEventListener to decide which one has to add */
    ChildEventListener childEventListener;

    /** ValueEventListener to call after all of the children added */
    ValueEventListener valueEventListener;

    /** DatabaseReference to connect the firebase database */
    DatabaseReference databaseReference;

    /** Query to get the specific child of places or trainer from Firebase */
    Query query;



    /**
     * The "type" extra decides the whole screen. AdminFragment sends "places" or "trainers", and
     * every branch here compares against those exact strings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        databaseReference = FirebaseDatabase.getInstance().getReference();
        flag = true;

        // Must be set by the caller; with no extra this is null and each type.equals call below
        // throws.
        type = getIntent().getStringExtra("type");

        listView = (ListView) findViewById(R.id.listView);
        imageView = (ImageView) findViewById(R.id.imageView);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new empty object in the static field starts a new entry. ContactsDialog and
                // FeaturesDialog read and write that same static field. Any type other than
                // "places" opens the trainer editor.
                if(type.equals("places")){
                    PlaceActivity.place = new Place();
                    startActivity(new Intent(AdminActivity.this, PlaceActivity.class));
                }else{
                    TrainerActivity.trainer = new Trainer();
                    startActivity(new Intent(AdminActivity.this, TrainerActivity.class));
                }
            }
        });

    }

    /**
     * Loads only while the static flag is true. It is set on create, is cleared after a load and is set
     * again on back press. Coming back from the editor keeps the current list unless something
     * sets the flag again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(flag){
            // Stays hidden until valueEventListener sets the new adapter.
            listView.setVisibility(View.GONE);
            getPlacesOrTrainers();
            flag = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is static, so this lets the next AdminActivity opened fetch again.
        flag = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(query != null){
            query.removeEventListener(childEventListener);
            query.removeEventListener(valueEventListener);
        }
    }

    /** Method is to get the places or trainers from Firebase Database */
    public void getPlacesOrTrainers(){

        progressBar.setVisibility(View.VISIBLE);

        // Only these two types assign query. The list is recreated on every load so entries from
        // an earlier load are not repeated.
        if(type.equals("places")){
            query = databaseReference.child("CMS").child("Places");
            places = new ArrayList<>();

        }else if(type.equals("trainers")){
            query =  databaseReference.child("CMS").child("Trainers");
            trainers = new ArrayList<>();
        }

        // One-shot read that hides the spinner when the node has no children.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(!dataSnapshot.hasChildren()){
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Adds each child to the list for the current type. Without an orderBy, Firebase delivers
        // children in key order.
        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                // The imports keep their CMS number -> id map here as plain strings, which are
                // left out: only records are listed.
                if(!dataSnapshot.hasChildren()){
                    return;
                }
                if(type.equals("places")){
                    places.add(dataSnapshot.getValue(Place.class));
                }
                else if(type.equals("trainers")){
                    trainers.add(dataSnapshot.getValue(Trainer.class));
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A new adapter reads the lists directly, so they must be complete by this point.
                listView.setAdapter(new AdminAdapter(AdminActivity.this));
                listView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The placeholder image shows when the list for the current type is null or empty.
                if((type.equals("places") && Utility.isEmptyOrNull(places)) || (type.equals("trainers") && Utility.isEmptyOrNull(trainers))){
                    imageView.setVisibility(View.VISIBLE);
                }
                else{
                    imageView.setVisibility(View.GONE);
                }
                // Both listeners are dropped after the first full snapshot. Later database changes
                // leave the list as it is until the next load.
                query.removeEventListener(childEventListener);
                query.removeEventListener(valueEventListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(AdminActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
        // The child listener is added first. Firebase delivers onChildAdded for every existing
        // child before the value event at the same location, so the list is full when onDataChange
        // runs.
        query.addChildEventListener(childEventListener);
        query.addValueEventListener(valueEventListener);
    }

    /** Adapter to set the values of TextView and ImageView in ListView item */
    public class AdminAdapter extends BaseAdapter{
        Context context;
        ImageView imageView;
        TextView textView;
        LinearLayout linearLayout;
        LayoutInflater layoutInflater;

        public AdminAdapter(Context context){
            this.context = context;
        }
        @Override
        public int getCount() {
            // Any type other than "places" reads trainers, which only a "trainers" load creates.
            return type.equals("places") ? places.size() : trainers.size();
        }

        @Override
        public Object getItem(int position) {
            return type.equals("places") ? places.get(position) : trainers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call. The adapter fields refer only to the most
            // recently built row.
            layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.item_admin1, null);
            linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            // This is the adapter's own imageView field, which hides the activity's placeholder
            // ImageView of the same name.
            imageView = (ImageView) view.findViewById(R.id.imageView);
            textView = (TextView) view.findViewById(R.id.textView);

            if(type.equals("places")){
                // Glide shows the placeholder drawable until the logo loads; dontAnimate skips the
                // crossfade.
                Glide.with(context).load(places.get(position).getLogo()).placeholder(R.drawable.placeholder_image).dontAnimate().into(imageView);
                textView.setText(places.get(position).getName());
            }else{
                Glide.with(context).load(trainers.get(position).getLogo()).placeholder(R.drawable.placeholder_image).dontAnimate().into(imageView);
                textView.setText(trainers.get(position).getName());
            }

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The static field gets the same object that is held in the list, not a new
                    // one.
                    if(type.equals("places")){
                        PlaceActivity.place = places.get(position);
                        startActivity(new Intent(AdminActivity.this, PlaceActivity.class));
                    }else{
                        TrainerActivity.trainer = trainers.get(position);
                        startActivity(new Intent(AdminActivity.this, TrainerActivity.class));
                    }
                }
            });
            return view;
        }
    }
}
