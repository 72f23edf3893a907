package dorledor.apptive.jo.Utilities.Data;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Groups.Activities.InviteActivity;
import dorledor.apptive.jo.Groups.Adapters.InviteAdapter;
import dorledor.apptive.jo.Home.Activities.MyGymActivity;
import dorledor.apptive.jo.Home.Activities.MyNotesActivity;
import dorledor.apptive.jo.Home.Activities.MyPhotosActivity;
import dorledor.apptive.jo.Home.Activities.MyVideosActivity;
import dorledor.apptive.jo.Home.Adapters.FavouritesAdapter;
import dorledor.apptive.jo.Home.Adapters.MyNotesAdapter;
import dorledor.apptive.jo.Home.Adapters.MyPhotosAdapter;
import dorledor.apptive.jo.Home.Adapters.MyVideosAdapter;
import dorledor.apptive.jo.Objects.Member;
import dorledor.apptive.jo.Objects.Note;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.Place;
import dorledor.apptive.jo.Objects.Snippet;
import dorledor.apptive.jo.Objects.Trainer;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Profile.Adapters.MagazinesAdapter;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Settings.Adapters.SettingsAdapter;
import dorledor.apptive.jo.Settings.Fragments.SettingsFragment;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Wraps the app's database reads and writes for the signed-in user. Every method reads the static
 * user and context, so both must be set before any call. Results go straight into static views and
 * lists of the target screens, so those screens must have set up those fields before the matching
 * method runs.
 */
public class Firebase {
    public DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    public static Context context;

    public static User user;
    public static ArrayList<String> myGymsIds;
    public static ArrayList<Snippet> myGyms;
    ChildEventListener myGymsChild;
    int myGymsSize;

    public void editMyNotes() {
        // setValue replaces the whole myNotes node with the in-memory list, so the caller must
        // edit MyNotesActivity.myNotes before calling this.
        databaseReference.child("Users").child(user.getId()).child("myNotes").setValue(MyNotesActivity.myNotes);
    }

    //-----------------------------------------------------------------------------

    int size = 0;

    /**
     * Three listeners share the notes node. The single read shows the placeholder when the node is
     * empty. The child listener fills the list. The value listener binds the adapter, and Firebase
     * raises it after the child events of the same update, so the list is filled before it is
     * shown.
     */
    public void getMyNotes() {
        MyNotesActivity.progressBar.setVisibility(View.VISIBLE);
        // The list is replaced on each call, so the child listener starts from an empty list.
        MyNotesActivity.myNotes = new ArrayList<>();
        databaseReference.child("Users").child(user.getId()).child("myNotes").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.hasChildren()) {
                    MyNotesActivity.imageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        databaseReference.child("Users").child(user.getId()).child("myNotes").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Note note = dataSnapshot.getValue(Note.class);
                if (!MyNotesActivity.myNotes.isEmpty()) {
                    // skip notes already in the list (same title, date and text)
                    boolean flag = true;
                    for (int i = 0; i < MyNotesActivity.myNotes.size(); i++) {
                        if (MyNotesActivity.myNotes.get(i).getTitle().equals(note.getTitle()) && MyNotesActivity.myNotes.get(i).getDate().equals(note.getDate())
                                && MyNotesActivity.myNotes.get(i).getNote().equals(note.getNote())) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        MyNotesActivity.myNotes.add(note);
                    }
                } else {
                    MyNotesActivity.myNotes.add(note);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        databaseReference.child("Users").child(user.getId()).child("myNotes").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MyNotesActivity.progressBar.setVisibility(View.GONE);
                MyNotesActivity.listView.setAdapter(new MyNotesAdapter(context, MyNotesActivity.myNotes));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    //-----------------------------------------------------------------------------

    public void deleteMyVideo() {
        // The whole myVideos node is overwritten with the in-memory list, so the removed video
        // must already be gone from it.
        databaseReference.child("Users").child(user.getId()).child("myVideos").setValue(MyVideosActivity.myVideos);
    }

    public void getMyVideos() {
        MyVideosActivity.progressBar.setVisibility(View.VISIBLE);
        MyVideosActivity.myVideos = new ArrayList<>();
        databaseReference.child("Users").child(user.getId()).child("myVideos").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.hasChildren()) {
                    MyVideosActivity.imageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        databaseReference.child("Users").child(user.getId()).child("myVideos").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Entries are compared by their string value, so two children holding the same
                // value appear once.
                if (!MyVideosActivity.myVideos.contains(dataSnapshot.getValue().toString()))
                    MyVideosActivity.myVideos.add(dataSnapshot.getValue().toString());
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        databaseReference.child("Users").child(user.getId()).child("myVideos").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MyVideosActivity.progressBar.setVisibility(View.GONE);
                MyVideosActivity.gridView.setAdapter(new MyVideosAdapter(context, MyVideosActivity.myVideos));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    //-----------------------------------------------------------------------------
    public void deleteMyPhoto(String name) {
        // The database list is written from the in-memory list, which must already lack the photo.
        // The stored file at Users/<id>/Images/MyPhotos/<name> is then deleted separately, and its
        // result is not awaited.
        databaseReference.child("Users").child(user.getId()).child("myPhotos").setValue(MyPhotosActivity.myPhotos);
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        StorageReference storageRef = firebaseStorage.getReferenceFromUrl(context.getString(R.string.storage_link));
        StorageReference storageProfile = storageRef.child("Users/" + user.getId() + "/Images/MyPhotos/" + name);
        storageProfile.delete();
    }

    //-----------------------------------------------------------------------------
    public void getMyPhotos() {
        MyPhotosActivity.progressBar.setVisibility(View.VISIBLE);
        MyPhotosActivity.myPhotos = new ArrayList<>();
        databaseReference.child("Users").child(user.getId()).child("myPhotos").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.hasChildren()) {
                    MyPhotosActivity.imageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        databaseReference.child("Users").child(user.getId()).child("myPhotos").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Photos are matched by their string value, so a repeated value is listed only
                // once.
                if (!MyPhotosActivity.myPhotos.contains(dataSnapshot.getValue().toString()))
                    MyPhotosActivity.myPhotos.add(dataSnapshot.getValue().toString());
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        databaseReference.child("Users").child(user.getId()).child("myPhotos").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MyPhotosActivity.progressBar.setVisibility(View.GONE);
                MyPhotosActivity.gridView.setAdapter(new MyPhotosAdapter(context, MyPhotosActivity.myPhotos));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    //-----------------------------------------------------------------------------
    int favouriteCounter = 0;

    public void getFavourites(GridView gridView, ImageView imageView, ProgressBar progressBar) {
        favouriteCounter = 0;
        ArrayList<Member> members = new ArrayList<>();
        ArrayList<Snippet> snippets = new ArrayList<>();

        progressBar.setVisibility(View.VISIBLE);
        databaseReference.child("Users").child(user.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final HashMap<String, String> hashMap = dataSnapshot.getValue(User.class).getFollowing();
                // A missing or empty following map shows the placeholder instead of starting any
                // fetch.
                if (Utility.isEmptyOrNull(hashMap)) {
                    imageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    Iterator iterator = hashMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        final String id = iterator.next().toString();
                        final String type = hashMap.get(id);
                        if (!type.equals("user")) {
                            // The counter is raised synchronously inside this loop, while the
                            // fetch callbacks only run after onDataChange returns. So it holds its
                            // final value before any snippet is compared against it.
                            favouriteCounter++;
                            // node name is the capitalised type in plural, e.g. "place" -> "Places"
                            databaseReference.child(type.substring(0, 1).toUpperCase() + type.substring(1, type.length()) + "s").
                                    child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Any type other than "place" is read as a Trainer.
                                    if (type.equals("place")) {
                                        Place place = dataSnapshot.getValue(Place.class);
                                        Snippet snippet = new Snippet();
                                        snippet.setName(place.getName());
                                        snippet.setType("place");
                                        snippet.setLocation(place.getLocation());
                                        snippet.setId(place.getId());
                                        snippet.setRating(place.getRating());
                                        snippet.setLogo(place.getLogo());
                                        snippets.add(snippet);
                                    } else {
                                        Trainer trainer = dataSnapshot.getValue(Trainer.class);
                                        Snippet snippet = new Snippet();
                                        snippet.setName(trainer.getName());
                                        snippet.setType("trainer");
                                        snippet.setLocation(trainer.getLocation());
                                        snippet.setId(trainer.getId());
                                        snippet.setRating(trainer.getRating());
                                        snippet.setLogo(trainer.getLogo());
                                        snippets.add(snippet);
                                    }
                                    // The grid is bound once every non-user favourite has loaded.
                                    // For example, following {a: place, b: user, c: trainer} gives
                                    // a counter of 2, and the adapter is set when the second
                                    // snippet arrives.
                                    if (snippets.size() == favouriteCounter) {
                                        progressBar.setVisibility(View.GONE);
                                        Collections.reverse(members);

                                        gridView.setAdapter(new FavouritesAdapter(context, snippets, "favourites"));
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }
                            });
                        }
                    }

                    // Reached when every followed entry is a user. No fetch is started, so nothing
                    // else would hide the spinner.
                    if (favouriteCounter == 0) {
                        progressBar.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void getMyGyms() {
        myGymsIds = new ArrayList<>();
        myGyms = new ArrayList<>();
        MyGymActivity.progressBar.setVisibility(View.VISIBLE);
        final Query query = databaseReference.child("Users").child(user.getId()).child("myGyms");
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.hasChildren()) {
                    MyGymActivity.progressBar.setVisibility(View.GONE);
                    MyGymActivity.gridView.setVisibility(View.GONE);
                    MyGymActivity.placeHolderText.setVisibility(View.VISIBLE);
                } else {
                    // This is the number of ids the child listener below must collect before it
                    // stops and fetches each gym.
                    myGymsSize = (int) dataSnapshot.getChildrenCount();
                    query.addChildEventListener(myGymsChild);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // This is assigned after the single-value listener above is registered but before its
        // callback can run, because Firebase delivers callbacks later on the main thread. So the
        // field is already set when it is attached there.
        myGymsChild = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                myGymsIds.add(dataSnapshot.getKey());
                // myGymsSize comes from the snapshot count, so the listener is removed once every
                // existing key has arrived. For example, with 3 gyms the third onChildAdded
                // removes it and starts three lookups. Gyms added later are not picked up.
                if (myGymsIds.size() == myGymsSize) {
                    query.removeEventListener(myGymsChild);
                    for (String id : myGymsIds) {
                        databaseReference.child("Search").child("Explore").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                myGyms.add(dataSnapshot.getValue(Snippet.class));
                                // The grid is bound only when every lookup has answered. A lookup
                                // that is cancelled keeps the spinner showing.
                                if (myGyms.size() == myGymsSize) {
                                    MyGymActivity.gridView.setVisibility(View.VISIBLE);
                                    MyGymActivity.gridView.setAdapter(new FavouritesAdapter(context, myGyms, "my gym - gyms"));
                                    MyGymActivity.progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    public void editSettingsUser(String name, boolean value) {
        // name is used directly as the user's child key, so it must match the field name stored on
        // the user node.
        databaseReference.child("Users").child(user.getId()).child(name).setValue(value);
        // The local copy of the user is refreshed so that later reads see the new setting.
        updateLocalUser();
    }

    public void getSettingsUser() {
        SettingsFragment.progressBar.setVisibility(View.VISIBLE);
        databaseReference.child("Users").child(user.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The settings adapter reads SettingsFragment.user, so that field is set before
                // the adapter is created.
                SettingsFragment.user = dataSnapshot.getValue(User.class);

                SettingsFragment.listView.setAdapter(new SettingsAdapter(context, SettingsFragment.arrayList));
                SettingsFragment.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void updateMagazines() {
        // The old links node is cleared first so that deselected magazines do not remain. Each
        // selected key is then written back with an empty string, so only the keys carry data.
        databaseReference.child("Users").child(user.getId()).child("feeds").child("links").removeValue();
        if (!Utility.isEmptyOrNull(MagazinesAdapter.keys)) {
            for (String key : MagazinesAdapter.keys)
                databaseReference.child("Users").child(user.getId()).child("feeds").child("links").child(key).setValue("");
        }
        updateLocalUser();
        getPosts();
    }

    //-----------------------------------------------------------------------------

    HashMap<String, String> hashMap;
    int InviteMembersCounter = 0;

    public void getInviteMembers(final String type, final ListView listView, final ProgressBar progressBar) {
        InviteMembersCounter = 0;
        progressBar.setVisibility(View.VISIBLE);
        final ArrayList<String> ignore = new ArrayList<>();
        hashMap = new HashMap<>();
        databaseReference.child("Users").child(user.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                hashMap = dataSnapshot.getValue(User.class).getFollowing();
                // A user who follows nobody is handled as an empty map, so the loops below stay
                // safe.
                if (hashMap == null) hashMap = new HashMap<>();

                HashMap<String, String> members;
                // Any type other than "member" is checked against the group's sub-admins.
                if (type.equals("member"))
                    members = GroupActivity.group.getMembers();
                else
                    members = GroupActivity.group.getSubAdmins();

                // drop followed users who already belong to the group
                if (members == null) members = new HashMap<>();
                for (String id : hashMap.keySet()) {
                    if (members.keySet().contains(id)) {
                        ignore.add(id);
                    }
                }

                // Keys are removed in a second pass because removing them while iterating the key
                // set would break the iteration.
                for (String id : ignore) {
                    hashMap.keySet().remove(id);
                }

                // When no one is left to invite, the screen closes right away. This requires
                // context to be an Activity.
                if (Utility.isEmptyOrNull(hashMap)) {
                    Toast.makeText(context, "You don't have friends to invite", Toast.LENGTH_SHORT).show();
                    ((Activity) context).onBackPressed();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        databaseReference.child("Users").child(user.getId()).addValueEventListener((new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final ArrayList<Member> members = new ArrayList<>();
                // Iterates the following map after the entries already in the group have been
                // removed by the listener above.
                Iterator iterator = hashMap.keySet().iterator();
                while (iterator.hasNext()) {
                    memberID = iterator.next().toString();
                    memberType = hashMap.get(memberID);
                    if (memberType.equals("user")) {
                        databaseReference.child("Users").child(memberID).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Member m = new Member();
                                User user = dataSnapshot.getValue(User.class);
                                m.setId(user.getId());
                                m.setType("user");
                                m.setImage(user.getImage());
                                m.setName(user.getName());
                                members.add(m);

                                // Non-user entries are never fetched, so they are counted here
                                // instead so that the total can still reach the map size. For
                                // example, 4 followed entries with 1 place gives a counter of 1,
                                // and the list binds after the third user loads. The counter is
                                // raised in the loop before any user callback runs.
                                if (members.size() + InviteMembersCounter == hashMap.size()) {
                                    inviteAdapter = new InviteAdapter(context, members);
                                    listView.setAdapter(inviteAdapter);
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    } else if (memberType.equals("place")) {
                        InviteMembersCounter++;
                    } else {
                        InviteMembersCounter++;
                    }
                }


                // toggles between selecting all members and none
                InviteActivity.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting when only some or none are chosen selects all of them.
                        // Selecting when all are already chosen clears the selection. The map is
                        // keyed by member id, with the member type as the value.
                        if (InviteAdapter.selectedMembers.size() != members.size()) {
                            InviteAdapter.selectedMembers = new HashMap<>();
                            for (int i = 0; i < members.size(); i++)
                                InviteAdapter.selectedMembers.put(members.get(i).getId(), members.get(i).getType());
                        } else InviteAdapter.selectedMembers = new HashMap<>();

                        inviteAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }));
    }

    InviteAdapter inviteAdapter;
    String memberID, memberType;
    boolean flag;
    String child;

    public void inviteMembers() {
        // One notification is built for each selected member. It points at the current group and
        // names the signed-in user as the sender.
        for (String id : InviteAdapter.selectedMembers.keySet()) {
            Notification n = new Notification();
            n.setType("invite request");
            n.setScreen("group");
            n.setId(GroupActivity.group.getId());
            n.setImage(user.getImage());
            n.setMessage(user.getName() + " invited you to join " + GroupActivity.group.getName() + " group");
            n.setDate(Utility.getDate());
            // The notification starts with its visible flag set to false.
            n.setVisible(false);
            n.setMemberId(user.getId());
            n.setMemberType("user");

            getToken(id, n);
        }
    }
}
