/*
 * Edit screen for one place, held in a static field that the dialogs it opens read and change
 * directly. onCreate copies the place's types into oldTypes, fills the text fields and wires each
 * button to a dialog. Every dialog gets "activity" set to "place", and the link and media dialogs
 * also get a "type" string. Save copies the text fields into the place, removes index entries
 * under the old types, then writes the place, a search summary and index entries under the current
 * types to Firebase. Delete removes those entries. The static place must be set before this
 * activity starts.
 */
package dorledor.apptive.jo.Admin;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import dorledor.apptive.jo.Objects.CMSSearch;
import dorledor.apptive.jo.Objects.Location;
import dorledor.apptive.jo.Objects.Place;
import dorledor.apptive.jo.Objects.Type;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class PlaceActivity extends RootActivity {

    /**
     * Shared with LinkDialog, MediaDialog and the other dialogs, which edit this same object, so
     * save sees their changes without any hand-back.
     */
    public static Place place;


    TextView name, about, location, longitude, latitude, address, openingHours;
    Button type, contacts, features, logo, cover, feature1, feature2, timeTable, photos, videos, delete, save;


    DatabaseReference databaseReference;

    /**
     * Main type and subtypes as they were when the screen opened, used to find the index paths to
     * remove on save or delete.
     */
    ArrayList<Type> oldTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        Utility.setupToolbar(this,toolbar);

        databaseReference = FirebaseDatabase.getInstance().getReference();

        name = findViewById(R.id.name);
        about = findViewById(R.id.about);
        location = findViewById(R.id.location);
        longitude = findViewById(R.id.longitude);
        latitude = findViewById(R.id.latitude);
        address = findViewById(R.id.address);
        openingHours = findViewById(R.id.openingHours);
        type = findViewById(R.id.type);
        contacts = findViewById(R.id.contacts);
        features = findViewById(R.id.features);
        logo = findViewById(R.id.logo);
        cover = findViewById(R.id.cover);
        feature1 = findViewById(R.id.feature1);
        feature2 = findViewById(R.id.feature2);
        timeTable = findViewById(R.id.timeTable);
        photos = findViewById(R.id.photos);
        videos = findViewById(R.id.videos);
        save = findViewById(R.id.save);
        delete = findViewById(R.id.delete);


        // New Type objects and new subtype lists are built rather than keeping references, so
        // later changes to place.getTypes() do not reach this snapshot.
        oldTypes = new ArrayList<>();

        // A place with no types leaves the snapshot empty, so save and delete remove no index
        // entries.
        if (!Utility.isEmptyOrNull(place.getTypes())) {
            for (Type t : place.getTypes()) {
                String mainType = t.getMainType();
                ArrayList<String> subTypes = new ArrayList<>();
                for (String subType : t.getSubTypes()) {
                    subTypes.add(subType);
                }
                oldTypes.add(new Type(mainType, subTypes));
            }
        }


        // Each field is filled only when the stored value is present; otherwise it keeps the
        // layout's default.
        if (!Utility.isEmptyOrNull(place.getName())) {
            name.setText(place.getName());
        }

        if (!Utility.isEmptyOrNull(place.getAbout())) {
            about.setText(place.getAbout());
        }

        if (place.getLocation() != null) {
            if (!Utility.isEmptyOrNull(place.getLocation().getName())) {
                location.setText(place.getLocation().getName());
            }
            // Appending "" turns the doubles into text, so 35.93 becomes "35.93". Both coordinates
            // are shown whenever a location exists, even one with an empty name.
            longitude.setText(place.getLocation().getLongitude() + "");
            latitude.setText(place.getLocation().getLatitude() + "");
        }

        if (!Utility.isEmptyOrNull(place.getAddress())) {
            address.setText(place.getAddress());
        }

        if (!Utility.isEmptyOrNull(place.getOpeningHours())) {
            openingHours.setText(place.getOpeningHours());
        }


        // This dialog and the two below take only the "activity" key. The link and media dialogs
        // also take "type", whose strings must match the ones those dialogs compare against.
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TypesDialog typesDialog = new TypesDialog();
                Bundle b = new Bundle();
                b.putString("activity", "place");
                typesDialog.setArguments(b);
                typesDialog.show(getSupportFragmentManager(), "");
            }
        });

        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsDialog contactsDialog = new ContactsDialog();
                Bundle b = new Bundle();
                b.putString("activity", "place");
                contactsDialog.setArguments(b);
                contactsDialog.show(getSupportFragmentManager(), "");
            }
        });

        features.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeaturesDialog featuresDialog = new FeaturesDialog();
                Bundle b = new Bundle();
                b.putString("activity", "place");
                featuresDialog.setArguments(b);
                featuresDialog.show(getSupportFragmentManager(), "");
            }
        });

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkDialog linkDialog = new LinkDialog();
                Bundle b = new Bundle();
                b.putString("type", "logo");
                b.putString("activity", "place");
                linkDialog.setArguments(b);
                linkDialog.show(getSupportFragmentManager(), "");
            }
        });

        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkDialog linkDialog = new LinkDialog();
                Bundle b = new Bundle();
                b.putString("type", "cover");
                b.putString("activity", "place");
                linkDialog.setArguments(b);
                linkDialog.show(getSupportFragmentManager(), "");
            }
        });

        feature1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkDialog linkDialog = new LinkDialog();
                Bundle b = new Bundle();
                b.putString("type", "feature 1");
                b.putString("activity", "place");
                linkDialog.setArguments(b);
                linkDialog.show(getSupportFragmentManager(), "");
            }
        });

        feature2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkDialog linkDialog = new LinkDialog();
                Bundle b = new Bundle();
                b.putString("type", "feature 2");
                b.putString("activity", "place");
                linkDialog.setArguments(b);
                linkDialog.show(getSupportFragmentManager(), "");
            }
        });

        timeTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkDialog linkDialog = new LinkDialog();
                Bundle b = new Bundle();
                b.putString("type", "time table");
                b.putString("activity", "place");
                linkDialog.setArguments(b);
                linkDialog.show(getSupportFragmentManager(), "");
            }
        });

        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaDialog mediaDialog = new MediaDialog();
                Bundle b = new Bundle();
                b.putString("type", "photos");
                b.putString("activity", "place");
                mediaDialog.setArguments(b);
                mediaDialog.show(getSupportFragmentManager(), "");
            }
        });

        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaDialog mediaDialog = new MediaDialog();
                Bundle b = new Bundle();
                b.putString("type", "videos");
                b.putString("activity", "place");
                mediaDialog.setArguments(b);
                mediaDialog.show(getSupportFragmentManager(), "");
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A place with no types is not saved, because its index entries are stored under
                // type and subtype paths.
                if (Utility.isEmptyOrNull(place.getTypes())) {
                    Toast.makeText(PlaceActivity.this, "add a type", Toast.LENGTH_SHORT).show();
                } else {
                    place.setName(name.getText().toString().trim());
                    place.setAbout(about.getText().toString().trim());

                    // A fresh Location is built from the fields instead of changing the stored
                    // one.
                    Location location2 = new Location();
                    location2.setName(location.getText().toString().trim());
                    try {
                        // A coordinate that does not parse, such as an empty field or "35,9", is
                        // skipped and keeps the value the new Location starts with.
                        location2.setLongitude(Double.parseDouble(longitude.getText().toString().trim()));
                    } catch (NumberFormatException e) {

                    }
                    try {
                        location2.setLatitude(Double.parseDouble(latitude.getText().toString().trim()));
                    } catch (NumberFormatException e) {

                    }
                    // An empty name with both coordinates at 0 stores no location. Fields "", "0",
                    // "0" give null, while "", "0", "31.9" keep a location.
                    if (location2.getName().isEmpty() && location2.getLongitude() == 0 && location2.getLatitude() == 0) {
                        place.setLocation(null);
                    } else {
                        place.setLocation(location2);
                    }

                    place.setAddress(address.getText().toString().trim());
                    place.setOpeningHours(openingHours.getText().toString().trim());

                    // Every old index entry is removed before the new writes, and Firebase applies
                    // one client's writes in order. A subtype kept across the edit therefore ends
                    // with the new entry, and a dropped subtype ends removed.
                    for (Type t : oldTypes) {
                        for (String subType : t.getSubTypes()) {
                            databaseReference.child("CMS").child("Places IDs").child(t.getMainType()).child(subType).child(place.getId()).removeValue();
                        }
                    }

                    String id = place.getId();
                    // A new place gets its key from push(), which makes a unique child key on the
                    // client without writing. The setValue below then stores the place under that
                    // key.
                    if (Utility.isEmptyOrNull(id)) {
                        place.setId(databaseReference.child("CMS").child("Places").push().getKey());
                    }

                    // The same summary is stored under the explore search and under every subtype
                    // of the place.
                    CMSSearch search = new CMSSearch(place.getId(),place.getName(),place.getLogo(),place.getLocation(),place.getFeatures(),"place");

                    databaseReference.child("CMS").child("Places").child(place.getId()).setValue(place);
                    databaseReference.child("CMS").child("Search").child("Explore").child(place.getId()).setValue(search);
                    // A place with main type X and subtypes a and b gets entries at CMS/Places
                    // IDs/X/a/id and CMS/Places IDs/X/b/id.
                    for (Type t : place.getTypes()) {
                        for (String subType : t.getSubTypes()) {
                            databaseReference.child("CMS").child("Places IDs").child(t.getMainType()).child(subType).child(place.getId()).setValue(search);
                        }
                    }
                    AdminActivity.flag = true;
                    onBackPressed();
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index entries are found from the types as they were on opening, not from any
                // changes made in the types dialog since.
                for (Type t : oldTypes) {
                    for (String subType : t.getSubTypes()) {
                        databaseReference.child("CMS").child("Places IDs").child(t.getMainType()).child(subType).child(place.getId()).removeValue();
                    }
                }
                // A new place that was never saved has no id and nothing stored to remove.
                if (!Utility.isEmptyOrNull(place.getId())) {
                    // Removes both the full record and its search summary by id; the index entries
                    // were removed above.
                    databaseReference.child("CMS").child("Places").child(place.getId()).removeValue();
                    databaseReference.child("CMS").child("Search").child("Explore").child(place.getId()).removeValue();
                }
                AdminActivity.flag = true;
                onBackPressed();
            }
        });


    }

}
