/*
 * Pushes the items an admin selected from the CMS data (places, trainers, deals, events or
 * classes) into the Firebase Realtime Database. The update button's handler reads the selection
 * from UpdateAdapter's static lists and looks up each item's cms number under CMS/<kind>/<cms> to
 * find its database id. A stored id means the item is merged with its stored record; no id means a
 * new key is created and the mapping is recorded. The complete...Update and add...To... helpers
 * then write the record, its search snippet and its index entries, using the databaseReference
 * field that the handler sets first. Every read and write is asynchronous, so results land in the
 * order the callbacks fire, not in loop order.
 */
package dorledor.apptive.jo.Admin.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import dorledor.apptive.jo.Admin.Adapters.UpdateAdapter;
import dorledor.apptive.jo.Admin.Fragments.AdminFragment;
import dorledor.apptive.jo.Objects.Class;
import dorledor.apptive.jo.Objects.Place;
import dorledor.apptive.jo.Objects.PlaceRating;
import dorledor.apptive.jo.Objects.Snippet;
import dorledor.apptive.jo.Objects.Trainer;
import dorledor.apptive.jo.Objects.TrainerRating;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The working objects come from AdminFragment's static lists and maps, and the selection comes
 * from UpdateAdapter's static lists. Each selected cms must have an entry in those maps, because
 * the handlers call setters on the looked-up object straight away.
 */
public class UpdateActivity extends RootActivity {

    Button button;
    /**
     * These views and animations are public static, so other classes can reach them while the
     * activity lives; onDestroy sets them back to null.
     */
    public static ImageView imageView;
    public static TextView textView;
    public static Button select, search;
    public static EditText editText;
    public static Animation fadeIn, fadeOut;
    ListView listView;
    HashMap<String, String> hashMap;
    /**
     * Root reference, set on each click of the update button. The helper methods read this field,
     * so they must only run after a click has set it.
     */
    DatabaseReference databaseReference;
    /**
     * Overwritten on every loop pass; each listener is already attached to its own query before
     * the next pass replaces it.
     */
    Query query;
    /**
     * These fields point at the same list objects as AdminFragment's backups, because onCreate
     * assigns references and makes no copy. A change made through one name is seen through the
     * other.
     */
    public static ArrayList<Place> places;
    public static ArrayList<Trainer> trainers;
    public static ArrayList<Veneal> veneals;
    public static ArrayList<Class> classes;
    /**
     * Kind of item to update: "place", "trainer", "deal" or "event"; any other value takes the
     * class path in the click handler.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.updateActivity_toolbar));

        // Read before the adapter is built, because UpdateAdapter receives it as a constructor
        // argument and the click handler branches on it.
        type = getIntent().getStringExtra("type");

        places = AdminFragment.placesBackup;
        trainers = AdminFragment.trainersBackup;
        veneals = AdminFragment.venealsBackup;
        classes = AdminFragment.classesBackup;

        select = (Button) findViewById(R.id.updateActivity_select);

        search = (Button) findViewById(R.id.updateActivity_search);

        textView = (TextView) findViewById(R.id.updateActivity_text);

        editText = (EditText) findViewById(R.id.updateActivity_edit);

        imageView = (ImageView) findViewById(R.id.updateActivity_image);

        listView = (ListView) findViewById(R.id.updateActivity_list);

        button = (Button) findViewById(R.id.updateActivity_update);

        // Title from the intent; onBackPressed shows this view again when it leaves the search
        // field.
        textView.setText(getIntent().getStringExtra("title"));

        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        // With fill-after set, a view stays at the animation's end state, faded in or out, instead
        // of snapping back when the animation ends.
        fadeIn.setFillAfter(true);
        fadeOut.setFillAfter(true);

        listView.setAdapter(new UpdateAdapter(this, type));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Places, trainers, deals and events are selected by cms number in
                // UpdateAdapter.names; classes use composite strings in
                // UpdateAdapter.classesNames. If the list for the current type is empty, only a
                // toast is shown and nothing is written.
                if ((!type.equals("class") && UpdateAdapter.names.isEmpty()) || (type.equals("class") && UpdateAdapter.classesNames.isEmpty())) {
                    Toast.makeText(UpdateActivity.this, "Select at least one item to update", Toast.LENGTH_SHORT).show();
                } else {
                    // Assigned here rather than in onCreate. The helper methods read this field,
                    // so the assignment must come before any of them run.
                    databaseReference = FirebaseDatabase.getInstance().getReference();
                    hashMap = new HashMap<>();
                    if (type.equals("place")) {
                        for (int z = 0; z < UpdateAdapter.names.size(); z++) {
                            // y is the 1-based position in the selection. The "Done" toast fires
                            // in the callback whose y equals the selection size, which is the
                            // last-indexed entry; that entry need not be the last one to answer.
                            final int y = z + 1;
                            final int cms = UpdateAdapter.names.get(z);
                            // The path is CMS/Places/<cms>, with the int turned into a key by
                            // string concatenation: cms 12 gives the key "12".
                            query = databaseReference.child("CMS").child("Places").child("" + cms);
                            query.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // A value here is the database id given to this cms number by
                                    // an earlier update. The place is then merged with its stored
                                    // record; with no value it is created as new.
                                    if (dataSnapshot.getValue() != null) {
                                        final String id = dataSnapshot.getValue().toString();
                                        // The local Place and its search Snippet are looked up by
                                        // cms. Both get the stored id, so every later write in
                                        // this branch and in the helpers targets the same nodes.
                                        final Place place = AdminFragment.placesHashMap.get(cms);
                                        final Snippet search = AdminFragment.placesSearchHashMap.get(cms);
                                        place.setId(id);
                                        search.setId(id);
                                        databaseReference.child("Places").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                // The fields users change inside the app are copied
                                                // from the stored record onto the local place:
                                                // followers, following, groups, likes, rating,
                                                // ratings, reviews and notifications. The full
                                                // overwrite below then keeps them, and every other
                                                // field comes from the local copy.
                                                Place temp = dataSnapshot.getValue(Place.class);
                                                place.setFollowers(temp.getFollowers());
                                                place.setFollowing(temp.getFollowing());
                                                place.setGroups(temp.getGroups());
                                                place.setLikes(temp.getLikes());
                                                place.setRating(temp.getRating());
                                                place.setPlaceRatings(temp.getPlaceRatings());
                                                place.setReviews(temp.getReviews());
                                                place.setNotifications(temp.getNotifications());
                                                // The snippet mirrors the merged place: the same
                                                // rating, and the review count as the list size,
                                                // with 0 when there is no reviews list.
                                                search.setRating(place.getRating());
                                                if (place.getReviews() != null) {
                                                    search.setReviews(place.getReviews().size());
                                                } else {
                                                    search.setReviews(0);
                                                }
                                                // The snippet price is the mean of the rating
                                                // prices: prices 4 and 2 give (4 + 2) / 2 = 3. With
                                                // no ratings list, the snippet's price is left as it
                                                // came from AdminFragment.
                                                float price = 0;
                                                if (place.getPlaceRatings() != null) {
                                                    for (PlaceRating placeRating : place.getPlaceRatings()) {
                                                        price += placeRating.getPrice();
                                                    }
                                                    price = price / place.getPlaceRatings().size();
                                                    search.setPrice(price);
                                                }
                                                // setValue replaces the whole Places/<id> node with
                                                // the merged object, so the copy above must come
                                                // before this line.
                                                databaseReference.child("Places").child(place.getId()).setValue(place);
                                                // The search and index entries are written from the
                                                // updated snippet. The trainers list is then
                                                // rewritten with resolved ids, overwriting the list
                                                // field just written.
                                                completePlaceUpdate(place, search);

                                                addTrainerToPlace(place);

                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
                                        if (y == UpdateAdapter.names.size()) {
                                            Toast.makeText(UpdateActivity.this, "Done", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // push().getKey() only generates a new unique key on the
                                        // client; this call writes nothing. The mapping is stored
                                        // two lines below.
                                        final String id = databaseReference.child("CMS").child("Places").push().getKey();
                                        final Place place = AdminFragment.placesHashMap.get(cms);
                                        final Snippet search = AdminFragment.placesSearchHashMap.get(cms);
                                        place.setId(id);
                                        search.setId(id);
                                        // Records the cms-to-id mapping, so the next update of
                                        // this cms number finds it and takes the merge path above.
                                        databaseReference.child("CMS").child("Places").child("" + cms).setValue(id);
                                        // A new place has no stored fields to keep, so the local
                                        // object is written as it is.
                                        databaseReference.child("Places").child(id).setValue(place);
                                        completePlaceUpdate(place, search);

                                        addTrainerToPlace(place);

                                        if (y == UpdateAdapter.names.size()) {
                                            Toast.makeText(UpdateActivity.this, "Done", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    Toast.makeText(UpdateActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else if (type.equals("trainer")) {
                        // Same flow as places, against CMS/Trainers and Trainers/<id>, using
                        // trainer ratings and resolving the trainer's places list with
                        // addPlaceToTrainer.
                        for (int z = 0; z < UpdateAdapter.names.size(); z++) {
                            final int y = z + 1;
                            final int cms = UpdateAdapter.names.get(z);
                            query = databaseReference.child("CMS").child("Trainers").child("" + cms);
                            query.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.getValue() != null) {
                                        final String id = dataSnapshot.getValue().toString();
                                        final Trainer trainer = AdminFragment.trainersHashMap.get(cms);
                                        final Snippet search = AdminFragment.trainersSearchHashMap.get(cms);
                                        trainer.setId(id);
                                        search.setId(id);
                                        databaseReference.child("Trainers").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                // Fields users change in the app are copied from the
                                                // stored trainer before the full overwrite, as in
                                                // the place branch.
                                                Trainer temp = dataSnapshot.getValue(Trainer.class);
                                                trainer.setFollowers(temp.getFollowers());
                                                trainer.setFollowing(temp.getFollowing());
                                                trainer.setGroups(temp.getGroups());
                                                trainer.setLikes(temp.getLikes());
                                                trainer.setRating(temp.getRating());
                                                trainer.setTrainerRatings(temp.getTrainerRatings());
                                                trainer.setReviews(temp.getReviews());
                                                trainer.setNotifications(temp.getNotifications());
                                                search.setRating(trainer.getRating());
                                                if (trainer.getReviews() != null) {
                                                    search.setReviews(trainer.getReviews().size());
                                                } else {
                                                    search.setReviews(0);
                                                }
                                                // Mean price over all trainer ratings, as for
                                                // places: prices 5, 3 and 1 give 9 / 3 = 3.
                                                float price = 0;
                                                if (trainer.getTrainerRatings() != null) {
                                                    for (TrainerRating trainerRating : trainer.getTrainerRatings()) {
                                                        price += trainerRating.getPrice();
                                                    }
                                                    price = price / trainer.getTrainerRatings().size();
                                                    search.setPrice(price);
                                                }
                                                databaseReference.child("Trainers").child(trainer.getId()).setValue(trainer);

                                                completeTrainerUpdate(trainer, search);

                                                addPlaceToTrainer(trainer);
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
                                        if (y == UpdateAdapter.names.size()) {
                                            Toast.makeText(UpdateActivity.this, "Done", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // A new trainer gets a client-generated key, and the cms
                                        // mapping is written before the record.
                                        final String id = databaseReference.child("CMS").child("Trainers").push().getKey();
                                        final Trainer trainer = AdminFragment.trainersHashMap.get(cms);
                                        final Snippet search = AdminFragment.trainersSearchHashMap.get(cms);
                                        trainer.setId(id);
                                        search.setId(id);
                                        databaseReference.child("CMS").child("Trainers").child("" + cms).setValue(id);
                                        databaseReference.child("Trainers").child(id).setValue(trainer);
                                        completeTrainerUpdate(trainer, search);

                                        addPlaceToTrainer(trainer);

                                        if (y == UpdateAdapter.names.size()) {
                                            Toast.makeText(UpdateActivity.this, "Done", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    Toast.makeText(UpdateActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else if (type.equals("deal")) {
                        // Deals keep only interested and paid from the stored record.
                        // completeDealUpdate does every write, including the CMS mapping.
                        for (int z = 0; z < UpdateAdapter.names.size(); z++) {
                            final int y = z + 1;
                            final int cms = UpdateAdapter.names.get(z);
                            query = databaseReference.child("CMS").child("Deals").child("" + cms);
                            query.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.getValue() != null) {
                                        final String id = dataSnapshot.getValue().toString();
                                        final Veneal veneal = AdminFragment.venealsHashMap.get(cms);
                                        veneal.setId(id);
                                        databaseReference.child("Deals").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                // The stored deal supplies interested and paid; the
                                                // rest comes from the local copy held by
                                                // AdminFragment.
                                                Veneal temp = dataSnapshot.getValue(Veneal.class);
                                                veneal.setInterested(temp.getInterested());
                                                veneal.setPaid(temp.getPaid());
                                                completeDealUpdate(veneal);
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
                                        if (y == UpdateAdapter.names.size()) {
                                            Toast.makeText(UpdateActivity.this, "Done", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        final String id = databaseReference.child("CMS").child("Deals").push().getKey();
                                        // For a new deal only the id is generated here.
                                        // completeDealUpdate writes the CMS mapping and the
                                        // record, and it may first look up the provider.
                                        Veneal veneal = AdminFragment.venealsHashMap.get(cms);
                                        veneal.setId(id);
                                        completeDealUpdate(veneal);
                                        if (y == UpdateAdapter.names.size()) {
                                            Toast.makeText(UpdateActivity.this, "Done", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    Toast.makeText(UpdateActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else if (type.equals("event")) {
                        // Events follow the deal flow, except that an event's stored copy lives
                        // under Events/<date>/<id>, so the old date must be known before it can be
                        // read.
                        for (int z = 0; z < UpdateAdapter.names.size(); z++) {
                            final int y = z + 1;
                            final int cms = UpdateAdapter.names.get(z);
                            query = databaseReference.child("CMS").child("Events").child("" + cms);
                            query.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.getValue() != null) {
                                        final String id = dataSnapshot.getValue().toString();
                                        final Veneal veneal = AdminFragment.venealsHashMap.get(cms);
                                        veneal.setId(id);
                                        // Events are stored under date, then id, where the app reads them.
                                        // Slashes in the date become dashes because child() treats
                                        // "/" as a path separator and would nest one key per date
                                        // part. The stored date is read from Search/Events first,
                                        // because the CMS date may have changed.
                                        databaseReference.child("Search").child("Events").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                // The date stored with the previous write,
                                                // normalised the same way as the write path in
                                                // completeEventUpdate, so it names the node that
                                                // actually holds the event.
                                                final String oldDate = dataSnapshot.getValue(Veneal.class).getDate().replaceAll("/", "-");
                                                databaseReference.child("Events").child(oldDate).child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        Veneal temp = dataSnapshot.getValue(Veneal.class);
                                                        veneal.setInterested(temp.getInterested());
                                                        veneal.setPaid(temp.getPaid());
                                                        // If the CMS date differs from the stored one, the
                                                        // copy under the old date is removed.
                                                        // completeEventUpdate then writes the event under
                                                        // the new date, so it sits under one date only.
                                                        if (!oldDate.equals(veneal.getDate().replaceAll("/", "-"))) {
                                                            databaseReference.child("Events").child(oldDate).child(id).removeValue();
                                                        }
                                                        completeEventUpdate(veneal);
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
                                        if (y == UpdateAdapter.names.size()) {
                                            Toast.makeText(UpdateActivity.this, "Done", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // A new event gets only a key here; completeEventUpdate
                                        // writes the mapping, the search copy and the dated copy.
                                        final String id = databaseReference.child("CMS").child("Events").push().getKey();
                                        final Veneal veneal = AdminFragment.venealsHashMap.get(cms);
                                        veneal.setId(id);
                                        completeEventUpdate(veneal);
                                        if (y == UpdateAdapter.names.size()) {
                                            Toast.makeText(UpdateActivity.this, "Done", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    Toast.makeText(UpdateActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // Selected classes grouped by the database id of their provider, because
                        // each provider stores all its classes as one list under classes.
                        final HashMap<String, ArrayList<Class>> classesHashMap = new HashMap<>();
                        // A one-element array acts as a counter the anonymous listeners can
                        // change; a captured local int must be effectively final and could not be
                        // incremented.
                        final int[] answered = {0};
                        for (int z = 0; z < UpdateAdapter.classesNames.size(); z++) {

                            final int y = z + 1;
                            // Entries have the form "<provider type> - <provider cms> - <class id>"
                            final String type = UpdateAdapter.classesNames.get(z).split(" - ")[0];
                            // Integer.parseInt throws NumberFormatException if the middle part is
                            // not a whole number.
                            final int cms = Integer.parseInt(UpdateAdapter.classesNames.get(z).split(" - ")[1]);
                            final int classId = Integer.parseInt(UpdateAdapter.classesNames.get(z).split(" - ")[2]);
                            // The local type shadows the field. Appending "s" to the provider type
                            // gives the CMS branch: the entry "Place - 12 - 3" reads
                            // CMS/Places/12, with class id 3.
                            query = databaseReference.child("CMS").child(type + "s").child("" + cms);
                            query.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Counted on every answer, found or not, so the final write
                                    // below still runs when some entries have no mapping.
                                    answered[0]++;
                                    if (dataSnapshot.getValue() != null) {
                                        final String id = dataSnapshot.getValue().toString();
                                        // The lookup key is the provider cms, " - " and the class
                                        // id, so cms 12 with class 3 gives the key "12 - 3". It
                                        // must match how AdminFragment.classesHashMap was keyed.
                                        final Class clazz = AdminFragment.classesHashMap.get(cms + " - " + classId);
                                        // The first class for a provider id starts a new list;
                                        // later ones are appended to that provider's list.
                                        if (classesHashMap.get(id) == null) {
                                            ArrayList<Class> classes = new ArrayList<>();
                                            classes.add(clazz);
                                            classesHashMap.put(id, classes);
                                        } else {
                                            ArrayList<Class> classes = classesHashMap.get(id);
                                            classes.add(clazz);
                                            classesHashMap.put(id, classes);
                                        }
                                    } else {
                                        // An entry with no CMS mapping is skipped without notice.
                                        // It still counts toward the answered lookups checked
                                        // below.
                                    }

                                    // The grouped lists are written once the lookups of all
                                    // selected entries have answered.
                                    if (answered[0] == UpdateAdapter.classesNames.size()) {
                                        // One read-then-write per provider, so a provider's
                                        // classes are merged and written in a single setValue.
                                        for (final String key : classesHashMap.keySet()) {
                                            final DatabaseReference classesReference;
                                            // The provider type of the first class in the group
                                            // picks the node: "Place" goes to Places, and any
                                            // other value goes to Trainers.
                                            if (classesHashMap.get(key).get(0).getProviderType().equals("Place")) {
                                                classesReference = databaseReference.child("Places").child(key).child("classes");
                                            } else {
                                                classesReference = databaseReference.child("Trainers").child(key).child("classes");
                                            }
                                            // The selected classes replace the stored ones of the
                                            // same id; the provider's other classes are kept.
                                            classesReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    // Stored classes whose id matches a selected class
                                                    // are dropped, and the selected ones are appended.
                                                    // With stored ids 1, 2, 3 and selected id 2, the
                                                    // result is 1, 3 and then the new 2.
                                                    ArrayList<Class> classes = new ArrayList<>();
                                                    for (DataSnapshot stored : dataSnapshot.getChildren()) {
                                                        Class storedClass = stored.getValue(Class.class);
                                                        boolean selected = false;
                                                        for (Class clazz : classesHashMap.get(key))
                                                            selected = selected || clazz.getId() == storedClass.getId();
                                                        if (!selected)
                                                            classes.add(storedClass);
                                                    }
                                                    classes.addAll(classesHashMap.get(key));
                                                    // An ArrayList is stored as children keyed 0, 1, 2
                                                    // and so on, replacing the whole previous list under
                                                    // classes.
                                                    classesReference.setValue(classes);
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {
                                                    Toast.makeText(UpdateActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                        // Shown once all CMS lookups have answered, while the
                                        // per-provider class writes above may still be pending.
                                        Toast.makeText(UpdateActivity.this, "Done", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    Toast.makeText(UpdateActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Writes the place's search snippet to Search/Explore/<id>. It also writes the snippet under
     * Places IDs/<main type>/<sub type>/<id> for every pair of comma-separated main and sub types.
     * With main types "Gym, Spa" and sub type "Yoga", it writes Places IDs/Gym/Yoga/<id> and
     * Places IDs/Spa/Yoga/<id>.
     */
    public void completePlaceUpdate(Place place, Snippet search) {
        databaseReference.child("Search").child("Explore").child(place.getId()).setValue(search);
        String[] mainType;
        String[] subType;
        // A value without a comma becomes a one-element array, so the nested loop below runs for
        // one, several or all combinations alike.
        if (place.getMainType().contains(",")) {

            mainType = place.getMainType().split(",");

            if (place.getSubType().contains(",")) {
                subType = place.getSubType().split(",");
            } else {
                subType = new String[]{place.getSubType()};
            }
        } else if (place.getSubType().contains(",")) {

            mainType = new String[]{place.getMainType()};

            subType = place.getSubType().split(",");
        } else {
            mainType = new String[]{place.getMainType()};
            subType = new String[]{place.getSubType()};
        }

        for (String aMainType : mainType) {
            for (String aSubType : subType) {
                // trim removes the spaces left after each comma, so "Gym, Spa" gives the keys
                // "Gym" and "Spa" rather than " Spa".
                databaseReference.child("Places IDs").child(aMainType.trim()).child(aSubType.trim()).child(place.getId()).setValue(search);
            }
        }

    }

    /**
     * Resolves the database id of each trainer linked to the place through CMS/Trainers/<cms>,
     * then writes the resolved list to Places/<id>/trainers. Nothing is written when the place has
     * no trainers.
     */
    public void addTrainerToPlace(final Place place) {
        if (!Utility.isEmptyOrNull(place.getTrainers())) {
            // Shared by all the lookups started in the loop; each answer appends one trainer, so
            // the list order follows answer order, not the place's order.
            final ArrayList<Trainer> trainers = new ArrayList<>();
            for (int i = 0; i < place.getTrainers().size(); i++) {
                final Trainer trainer = place.getTrainers().get(i);
                databaseReference.child("CMS").child("Trainers").child("" + trainer.getCms()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            trainer.setId(dataSnapshot.getValue().toString());
                            trainers.add(trainer);
                            // The list is written only when the count of resolved trainers reaches
                            // the place's trainer count. If any trainer has no CMS mapping, that
                            // count is never reached and the list is not written.
                            if (place.getTrainers().size() == trainers.size()) {
                                databaseReference.child("Places").child(place.getId()).child("trainers").setValue(trainers);
                            }
                        } else {
                            // The toast names the trainer whose cms number has no mapping.
                            Toast.makeText(UpdateActivity.this, "Can't find a trainer with the name: " + trainer.getName(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }
    }

    /**
     * Trainer counterpart of completePlaceUpdate: the snippet goes to Search/Explore/<id> and
     * under Trainers IDs/<main type>/<sub type>/<id> for every pair of comma-separated, trimmed
     * types.
     */
    public void completeTrainerUpdate(Trainer trainer, Snippet search) {
        databaseReference.child("Search").child("Explore").child(trainer.getId()).setValue(search);
        String[] mainType;
        String[] subType;
        if (trainer.getMainType().contains(",")) {

            mainType = trainer.getMainType().split(",");

            if (trainer.getSubType().contains(",")) {
                subType = trainer.getSubType().split(",");
            } else {
                subType = new String[]{trainer.getSubType()};
            }
        } else if (trainer.getSubType().contains(",")) {

            mainType = new String[]{trainer.getMainType()};

            subType = trainer.getSubType().split(",");
        } else {
            mainType = new String[]{trainer.getMainType()};
            subType = new String[]{trainer.getSubType()};
        }

        for (String aMainType : mainType) {
            for (String aSubType : subType) {
                // For main type "Coach" and sub types "Boxing, Yoga", this writes two entries:
                // Coach/Boxing/<id> and Coach/Yoga/<id>.
                databaseReference.child("Trainers IDs").child(aMainType.trim()).child(aSubType.trim()).child(trainer.getId()).setValue(search);
            }
        }

    }

    /**
     * Resolves each linked place's database id through CMS/Places/<cms> and writes the list to
     * Trainers/<id>/places. It writes only once every place has answered with a mapping, as in
     * addTrainerToPlace.
     */
    public void addPlaceToTrainer(final Trainer trainer) {
        if (!Utility.isEmptyOrNull(trainer.getPlaces())) {
            final ArrayList<Place> places = new ArrayList<>();
            for (int i = 0; i < trainer.getPlaces().size(); i++) {
                final Place place = trainer.getPlaces().get(i);
                databaseReference.child("CMS").child("Places").child("" + place.getCms()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            place.setId(dataSnapshot.getValue().toString());
                            places.add(place);
                            // Compares against the trainer's place count, so any missing mapping
                            // leaves the list unwritten.
                            if (trainer.getPlaces().size() == places.size()) {
                                databaseReference.child("Trainers").child(trainer.getId()).child("places").setValue(places);
                            }
                        } else {
                            Toast.makeText(UpdateActivity.this, "Can't find a place with the name: " + place.getName(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }
    }

    /**
     * Writes a deal to Deals/<id>, its cms mapping, and its ad image under "Deals' Ads" when it
     * has one. A deal with a provider type waits for two lookups first: the provider's id, then
     * the provider's record.
     */
    public void completeDealUpdate(final Veneal veneal) {
        // With no provider type there is nothing to look up, so the three writes happen at once.
        if (Utility.isEmptyOrNull(veneal.getProvider().getType())) {
            if (!Utility.isEmptyOrNull(veneal.getAdImage())) {
                databaseReference.child("Deals' Ads").child(veneal.getId()).setValue(veneal.getAdImage());
            }
            databaseReference.child("CMS").child("Deals").child("" + veneal.getCms()).setValue(veneal.getId());
            databaseReference.child("Deals").child(veneal.getId()).setValue(veneal);
        } else {
            // Provider type "place" maps to the Places branch; any other non-empty value maps to
            // Trainers.
            final String type = (veneal.getProvider().getType().equals("place") ? "Places" : "Trainers");
            databaseReference.child("CMS").child(type).child("" + veneal.getProvider().getCms()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        // Reads the provider's full record by the id found under CMS, so its logo
                        // and id can be copied into the deal.
                        databaseReference.child(type).child(dataSnapshot.getValue().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (type.equals("Places")) {
                                    Place place = dataSnapshot.getValue(Place.class);
                                    // A place provider gives only its logo and id; a trainer
                                    // provider also gives its main type as the speciality.
                                    veneal.getProvider().setLogo(place.getLogo());
                                    veneal.getProvider().setId(place.getId());
                                } else {
                                    Trainer trainer = dataSnapshot.getValue(Trainer.class);
                                    veneal.getProvider().setLogo(trainer.getLogo());
                                    veneal.getProvider().setId(trainer.getId());
                                    veneal.getProvider().setSpeciality(trainer.getMainType());
                                }
                                if (!Utility.isEmptyOrNull(veneal.getAdImage())) {
                                    databaseReference.child("Deals' Ads").child(veneal.getId()).setValue(veneal.getAdImage());
                                }
                                // The writes are inside the inner callback, so they carry the
                                // provider fields set just above. If either lookup fails, the deal
                                // is not written.
                                databaseReference.child("CMS").child("Deals").child("" + veneal.getCms()).setValue(veneal.getId());
                                databaseReference.child("Deals").child(veneal.getId()).setValue(veneal);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    } else {
                        // Without a CMS mapping for the provider, the deal is not written at all;
                        // only this toast appears.
                        Toast.makeText(UpdateActivity.this, "Can't find a provider with the name: " + veneal.getProvider().getName(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * This matches completeDealUpdate, but an event is also written under Search/Events and
     * Events/<date>, where the app reads them.
     */
    public void completeEventUpdate(final Veneal veneal) {
        if (Utility.isEmptyOrNull(veneal.getProvider().getType())) {
            if (!Utility.isEmptyOrNull(veneal.getAdImage())) {
                // The ad value joins the event date and the image with " - ", so a single string
                // carries both.
                databaseReference.child("Screens").child("Events Ads").child(veneal.getId()).setValue(veneal.getDate() + " - " + veneal.getAdImage());
            }
            databaseReference.child("CMS").child("Events").child("" + veneal.getCms()).setValue(veneal.getId());
            databaseReference.child("Search").child("Events").child(veneal.getId()).setValue(veneal);
            // Slashes in the date become dashes, matching how the event branch of the click
            // handler reads Events/<date>/<id>.
            databaseReference.child("Events").child(veneal.getDate().replaceAll("/", "-")).child(veneal.getId()).setValue(veneal);
        } else {
            // As in completeDealUpdate: "place" maps to Places, and anything else maps to
            // Trainers.
            final String type = (veneal.getProvider().getType().equals("place") ? "Places" : "Trainers");
            databaseReference.child("CMS").child(type).child("" + veneal.getProvider().getCms()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        databaseReference.child(type).child(dataSnapshot.getValue().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (type.equals("Places")) {
                                    Place place = dataSnapshot.getValue(Place.class);
                                    veneal.getProvider().setLogo(place.getLogo());
                                    veneal.getProvider().setId(place.getId());
                                } else {
                                    Trainer trainer = dataSnapshot.getValue(Trainer.class);
                                    veneal.getProvider().setLogo(trainer.getLogo());
                                    veneal.getProvider().setId(trainer.getId());
                                    // A trainer provider's main type becomes the event's
                                    // speciality, as for deals.
                                    veneal.getProvider().setSpeciality(trainer.getMainType());
                                }
                                if (!Utility.isEmptyOrNull(veneal.getAdImage())) {
                                    databaseReference.child("Screens").child("Events Ads").child(veneal.getId()).setValue(veneal.getDate() + " - " + veneal.getAdImage());
                                }
                                // The same three writes as the no-provider path, now carrying the
                                // provider's logo and id.
                                databaseReference.child("CMS").child("Events").child("" + veneal.getCms()).setValue(veneal.getId());
                                databaseReference.child("Search").child("Events").child(veneal.getId()).setValue(veneal);
                                databaseReference.child("Events").child(veneal.getDate().replaceAll("/", "-")).child(veneal.getId()).setValue(veneal);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    } else {
                        Toast.makeText(UpdateActivity.this, "Can't find a provider with the name: " + veneal.getProvider().getName(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Clearing the static fields stops them from holding this activity's views and animations
     * after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageView = null;
        textView = null;
        select = null;
        search = null;
        editText = null;
        fadeIn = null;
        fadeOut = null;
    }

    @Override
    public void onBackPressed() {
        // A hidden search field means back leaves the screen as usual. Otherwise back only leaves
        // search mode: it clears the text, fades the title in and the field out, and hides the
        // keyboard.
        if (editText.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            editText.setText("");
            textView.startAnimation(fadeIn);
            textView.setVisibility(View.VISIBLE);
            editText.startAnimation(fadeOut);
            editText.setVisibility(View.GONE);
            // The keyboard is hidden through the window's root view token, so it closes whichever
            // view holds focus.
            InputMethodManager inputManager = (InputMethodManager)
                    this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }
}
