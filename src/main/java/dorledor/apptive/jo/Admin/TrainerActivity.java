/*
 * Edits the trainer held in the static trainer field. onCreate copies its current values into the
 * form, and the buttons open dialogs that change that same trainer object in place. Save and
 * delete then push the result to the Firebase Realtime Database under CMS. Each trainer is written
 * in three places: the record under Trainers, a CMSSearch summary under Search/Explore, and one
 * copy of that summary per main type and sub type under Trainers IDs. oldTypes remembers the index
 * paths that existed when the screen opened, so save and delete can clear them, because the types
 * dialog rewrites the trainer's type lists directly.
 */
package dorledor.apptive.jo.Admin;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import dorledor.apptive.jo.Objects.CMSSearch;
import dorledor.apptive.jo.Objects.Location;
import dorledor.apptive.jo.Objects.Trainer;
import dorledor.apptive.jo.Objects.Type;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class TrainerActivity extends RootActivity {

    /**
     * Static so that the dialogs opened from here, such as TypesDialog, read and change this same
     * object; onCreate reads it immediately, so it must be set before the activity starts.
     */
    public static Trainer trainer;
    TextView about, latitude, location, longitude, name;
    Button contacts, cover, delete, feature1, feature2, features, logo, photos, save, type, videos;
    DatabaseReference databaseReference;
    ArrayList<Type> oldTypes;
    Spinner gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trainer);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        databaseReference = FirebaseDatabase.getInstance().getReference();

        name = (TextView) findViewById(R.id.name);
        about = (TextView) findViewById(R.id.about);
        location = (TextView) findViewById(R.id.location);
        longitude = (TextView) findViewById(R.id.longitude);
        latitude = (TextView) findViewById(R.id.latitude);
        type = (Button) findViewById(R.id.type);
        contacts = (Button) findViewById(R.id.contacts);
        features = (Button) findViewById(R.id.features);
        logo = (Button) findViewById(R.id.logo);
        cover = (Button) findViewById(R.id.cover);
        feature1 = (Button) findViewById(R.id.feature1);
        feature2 = (Button) findViewById(R.id.feature2);
        photos = (Button) findViewById(R.id.photos);
        videos = (Button) findViewById(R.id.videos);
        gender = (Spinner) findViewById(R.id.gender);
        save = (Button) findViewById(R.id.save);
        delete = (Button) findViewById(R.id.delete);

        // Index 0 is male and index 1 is female, matching the setSelection calls below and the
        // item read back on save.
        ArrayList<String> list = new ArrayList<>();
        list.add("male");
        list.add("female");
        gender.setAdapter(new ListAdapter(this, list));

        oldTypes = new ArrayList<>();

        // Copy of the types as loaded, so their index entries can be removed on save or delete
        if (!Utility.isEmptyOrNull(trainer.getTypes())) {
            for (Type type : trainer.getTypes()) {
                String mainType = type.getMainType();
                // The sub type lists are copied, not shared: TypesDialog.addOrRemoveType adds and
                // removes entries in the trainer's own lists, which would otherwise change this
                // snapshot too.
                ArrayList<String> subTypes = new ArrayList<>();
                for (String subType : type.getSubTypes()) {
                    subTypes.add(subType);
                }
                oldTypes.add(new Type(mainType, subTypes));
            }
        }

        if (!Utility.isEmptyOrNull(trainer.getName()))
            name.setText(trainer.getName());

        if (!Utility.isEmptyOrNull(trainer.getAbout()))
            about.setText(trainer.getAbout());

        if (!Utility.isEmptyOrNull(trainer.getGender())) {
            // Any stored gender other than exactly "male", including a different case, selects
            // female. An empty or null gender leaves the spinner on its default first item.
            if (trainer.getGender().equals("male")) {
                gender.setSelection(0);
            } else {
                gender.setSelection(1);
            }
        }

        if (trainer.getLocation() != null) {
            if (!Utility.isEmptyOrNull(trainer.getLocation().getName()))
                location.setText(trainer.getLocation().getName());

            // Coordinates are shown by string concatenation, so 35.9 appears as "35.9", which
            // Double.parseDouble reads back unchanged on save.
            longitude.setText(trainer.getLocation().getLongitude() + "");
            latitude.setText(trainer.getLocation().getLatitude() + "");
        }

        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every dialog gets "activity" = "trainer"; TypesDialog treats any value other
                // than "place" as a request to read and write TrainerActivity.trainer.
                TypesDialog typesDialog = new TypesDialog();
                Bundle bundle = new Bundle();
                bundle.putString("activity", "trainer");
                typesDialog.setArguments(bundle);
                typesDialog.show(getSupportFragmentManager(), "");
            }
        });

        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactsDialog contactsDialog = new ContactsDialog();
                Bundle bundle = new Bundle();
                bundle.putString("activity", "trainer");
                contactsDialog.setArguments(bundle);
                contactsDialog.show(getSupportFragmentManager(), "");
            }
        });

        features.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeaturesDialog featuresDialog = new FeaturesDialog();
                Bundle bundle = new Bundle();
                bundle.putString("activity", "trainer");
                featuresDialog.setArguments(bundle);
                featuresDialog.show(getSupportFragmentManager(), "");
            }
        });

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkDialog linkDialog = new LinkDialog();
                Bundle bundle = new Bundle();
                // The "type" argument is the only difference between the logo, cover, feature 1
                // and feature 2 handlers.
                bundle.putString("type", "logo");
                bundle.putString("activity", "trainer");
                linkDialog.setArguments(bundle);
                linkDialog.show(getSupportFragmentManager(), "");
            }
        });

        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkDialog linkDialog = new LinkDialog();
                Bundle bundle = new Bundle();
                bundle.putString("type", "cover");
                bundle.putString("activity", "trainer");
                linkDialog.setArguments(bundle);
                linkDialog.show(getSupportFragmentManager(), "");
            }
        });

        feature1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkDialog linkDialog = new LinkDialog();
                Bundle bundle = new Bundle();
                bundle.putString("type", "feature 1");
                bundle.putString("activity", "trainer");
                linkDialog.setArguments(bundle);
                linkDialog.show(getSupportFragmentManager(), "");
            }
        });

        feature2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkDialog linkDialog = new LinkDialog();
                Bundle bundle = new Bundle();
                bundle.putString("type", "feature 2");
                bundle.putString("activity", "trainer");
                linkDialog.setArguments(bundle);
                linkDialog.show(getSupportFragmentManager(), "");
            }
        });

        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Photos and videos both use MediaDialog and differ only in the "type" argument.
                MediaDialog mediaDialog = new MediaDialog();
                Bundle bundle = new Bundle();
                bundle.putString("type", "photos");
                bundle.putString("activity", "trainer");
                mediaDialog.setArguments(bundle);
                mediaDialog.show(getSupportFragmentManager(), "");
            }
        });

        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaDialog mediaDialog = new MediaDialog();
                Bundle bundle = new Bundle();
                bundle.putString("type", "videos");
                bundle.putString("activity", "trainer");
                mediaDialog.setArguments(bundle);
                mediaDialog.show(getSupportFragmentManager(), "");
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is refused while no type is chosen; nothing on the trainer changes and
                // the screen stays open.
                if (Utility.isEmptyOrNull(trainer.getTypes())) {
                    Toast.makeText(TrainerActivity.this, "add a type", Toast.LENGTH_SHORT).show();
                } else {
                    trainer.setName(name.getText().toString().trim());
                    trainer.setAbout(about.getText().toString().trim());

                    String gen = gender.getSelectedItem().toString();
                    trainer.setGender(gen);

                    Location loc = new Location();
                    loc.setName(location.getText().toString().trim());
                    // A blank or non-numeric coordinate is ignored, leaving whatever value the new
                    // Location starts with, so a typo does not block the save.
                    try {
                        loc.setLongitude(Double.parseDouble(longitude.getText().toString().trim()));
                    } catch (NumberFormatException e) {
                    }
                    try {
                        loc.setLatitude(Double.parseDouble(latitude.getText().toString().trim()));
                    } catch (NumberFormatException e) {
                    }

                    // The location is dropped only when all three inputs are empty or zero. For
                    // example, name "" with longitude 0.0 and latitude 0.0 stores no location,
                    // while name "" with latitude 31.9 keeps one.
                    if (loc.getName().isEmpty() && loc.getLongitude() == 0.0 && loc.getLatitude() == 0.0) {
                        trainer.setLocation(null);
                    } else {
                        trainer.setLocation(loc);
                    }

                    // Old index entries are cleared before the new ones are written, so a sub type
                    // unchecked in the dialog disappears from Trainers IDs. For a sub type still
                    // selected, the later setValue on the same path is issued after this removal.
                    for (Type type : oldTypes) {
                        for (String subType : type.getSubTypes()) {
                            databaseReference.child("CMS")
                                    .child("Trainers IDs")
                                    .child(type.getMainType()).child(subType).child(trainer.getId()).removeValue();
                        }
                    }

                    String key = trainer.getId();
                    // A trainer without an id is new. push().getKey() creates a unique child key
                    // under CMS/Trainers on the client. It must be set on the trainer before the
                    // writes below, because they all use trainer.getId() as their path and as the
                    // summary's id.
                    if (Utility.isEmptyOrNull(key)) {
                        key = databaseReference.child("CMS").child("Trainers").push().getKey();
                        trainer.setId(key);
                    }

                    // One summary is built after the id is settled and reused for the Explore
                    // entry and every index entry, so all copies carry the same id, name, logo,
                    // location, features and gender.
                    CMSSearch object = new CMSSearch(
                            trainer.getId(),
                            trainer.getName(),
                            trainer.getLogo(),
                            trainer.getLocation(),
                            trainer.getFeatures(),
                            trainer.getGender(),
                            "trainer"
                    );

                    databaseReference.child("CMS").child("Trainers")
                            .child(trainer.getId()).setValue(trainer);
                    databaseReference.child("CMS").child("Search")
                            .child("Explore")
                            .child(trainer.getId()).setValue(object);

                    // Example: types Gym:[Yoga, Boxing] and Pool:[Swim] write three copies, at
                    // Trainers IDs/Gym/Yoga/<id>, Gym/Boxing/<id> and Pool/Swim/<id>.
                    for (Type type : trainer.getTypes()) {
                        for (String subType : type.getSubTypes()) {
                            databaseReference.child("CMS").child("Trainers IDs")
                                    .child(type.getMainType()).child(subType).child(trainer.getId()).setValue(object);
                        }
                    }

                    AdminActivity.flag = true;
                    onBackPressed();
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the index paths present when the screen opened are cleared; types added in
                // the dialog since then were never written, so nothing needs removing for them.
                for (Type type : oldTypes) {
                    for (String subType : type.getSubTypes()) {
                        databaseReference.child("CMS")
                                .child("Trainers IDs")
                                .child(type.getMainType()).child(subType).child(trainer.getId()).removeValue();
                    }
                }

                // A new trainer that was never saved has no id and nothing stored to remove.
                if (!Utility.isEmptyOrNull(trainer.getId())) {
                    databaseReference.child("CMS").child("Trainers")
                            .child(trainer.getId()).removeValue();
                    databaseReference.child("CMS").child("Search")
                            .child("Explore")
                            .child(trainer.getId()).removeValue();
                }

                AdminActivity.flag = true;
                onBackPressed();
            }
        });
    }
}
