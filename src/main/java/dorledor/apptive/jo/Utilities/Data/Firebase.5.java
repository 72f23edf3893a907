package dorledor.apptive.jo.Utilities.Data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import dorledor.apptive.jo.Events.Activities.EventsListActivity;
import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Groups.Adapters.GroupAdapter;
import dorledor.apptive.jo.Groups.Fragments.MyGroupsFragment;
import dorledor.apptive.jo.Home.Activities.MyNotesActivity;
import dorledor.apptive.jo.Home.Activities.MyPhotosActivity;
import dorledor.apptive.jo.Home.Activities.MyVideosActivity;
import dorledor.apptive.jo.Home.Fragments.PastFragment;
import dorledor.apptive.jo.Home.Fragments.ScheduleFragment;
import dorledor.apptive.jo.Home.Fragments.UpcomingFragment;
import dorledor.apptive.jo.Objects.ExplorePost;
import dorledor.apptive.jo.Objects.Group;
import dorledor.apptive.jo.Objects.Note;
import dorledor.apptive.jo.Objects.Place;
import dorledor.apptive.jo.Objects.Trainer;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.Utilities.Utility.EventDecorator;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import dorledor.apptive.jo.Views.Holders;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * This class is responsible for interacting with the Firebase database
 */
public class Firebase {

    public DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    ChildEventListener childEventListener;
    ValueEventListener valueEventListener;
    /**
     * Static and shared by every instance. It must be set before any method here runs, since each
     * one reads user.getId().
     */
    public static User user;
    public static ArrayList<Veneal> allVeneals2;
    int size = 0;
    int groupsCounter = 0;
    String deletedGroup = "";
    String child;
    HashMap<String, String> hashMap;
    Query query;

    /**
     * Used for toasts, string resources and starting activities. It must be set before use.
     */
    public static Context context;

    /**
     * This function takes care of uploading a photo file onto Firebase storage.
     */
    public void uploadMyPhoto(final ProgressBar progressBar, final String path) {
        progressBar.setVisibility(View.VISIBLE);
        // push().getKey() only generates a unique key and writes nothing. The key is used here as
        // the file name in storage.
        String key = databaseReference.child("Users").child(user.getId()).child("myPhotos").push().getKey();
        final Uri file = Uri.fromFile(new File(path));
        StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(context.getString(dorledor.apptive.jo.R.string.storage_link)).child("Users/" + user.getId() + "/Images/MyPhotos/" + key);
        UploadTask uploadTask = storageReference.putFile(file);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "An error has occured.", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                progressBar.setVisibility(View.GONE);
                // Only the download link is kept in the user's myPhotos list, not the local path.
                final String link = taskSnapshot.getDownloadUrl().toString();

                // Shifts every entry one slot to the right so the new link can take index 0. The
                // first pass appends a copy of the last entry, and later passes copy each entry
                // over its right neighbour. For example, [a, b] becomes [a, b, b], then [a, a, b],
                // and finally [link, a, b]. On an empty list the loop does not run.
                for (int i = MyPhotosActivity.myPhotos.size(); i > 0; i--) {
                    if (i == MyPhotosActivity.myPhotos.size()) {
                        MyPhotosActivity.myPhotos.add(i, MyPhotosActivity.myPhotos.get(i - 1));
                    } else {
                        MyPhotosActivity.myPhotos.set(i, MyPhotosActivity.myPhotos.get(i - 1));
                    }
                }

                // An empty list has no index 0 to overwrite, so the first entry is added instead
                // of set.
                if (MyPhotosActivity.myPhotos.isEmpty()) {
                    MyPhotosActivity.myPhotos.add(0, link);
                } else {
                    MyPhotosActivity.myPhotos.set(0, link);
                }

                // Writes the whole in-memory list, replacing what is stored under myPhotos.
                databaseReference.child("Users").child(user.getId()).child("myPhotos").setValue(MyPhotosActivity.myPhotos);
            }
        });
    }


    public void addMyVideo(String link) {
        // Prepends the link with the same shift-right pattern as uploadMyPhoto. For example, [x]
        // becomes [x, x] and then [link, x].
        for (int i = MyVideosActivity.myVideos.size(); i > 0; i--) {
            if (i == MyVideosActivity.myVideos.size()) {
                MyVideosActivity.myVideos.add(i, MyVideosActivity.myVideos.get(i - 1));
            } else {
                MyVideosActivity.myVideos.set(i, MyVideosActivity.myVideos.get(i - 1));
            }
        }
        if (MyVideosActivity.myVideos.isEmpty()) {
            MyVideosActivity.myVideos.add(0, link);
        } else {
            MyVideosActivity.myVideos.set(0, link);
        }
        // The list now holds at least one entry, so MyVideosActivity.imageView is hidden.
        MyVideosActivity.imageView.setVisibility(View.GONE);
        // Writes the whole list, replacing what is stored under myVideos.
        databaseReference.child("Users").child(user.getId()).child("myVideos").setValue(MyVideosActivity.myVideos);
    }


    public void addMyNote(Note n) {
        // Prepends the note with the same shift-right pattern, so the newest note always sits at
        // index 0.
        for (int i = MyNotesActivity.myNotes.size(); i > 0; i--) {
            if (i == MyNotesActivity.myNotes.size()) {
                MyNotesActivity.myNotes.add(i, MyNotesActivity.myNotes.get(i - 1));
            } else {
                MyNotesActivity.myNotes.set(i, MyNotesActivity.myNotes.get(i - 1));
            }
        }
        if (MyNotesActivity.myNotes.isEmpty()) {
            MyNotesActivity.myNotes.add(0, n);
        } else {
            MyNotesActivity.myNotes.set(0, n);
        }

        databaseReference.child("Users").child(user.getId()).child("myNotes").setValue(MyNotesActivity.myNotes);
    }


    public void unfollow(final String type, final String id) {
        // "place" and "trainer" map to their own nodes. Any other type is treated as a user.
        if (type.equals("place")) {
            child = "Places";
        } else if (type.equals("trainer")) {
            child = "Trainers";
        } else {
            child = "Users";
        }

        // Removes the current user from the target's followers. The read below separately removes
        // the target from the current user's following, so both sides of the link are updated.
        databaseReference.child(child).child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                HashMap<String, String> followers;
                if (type.equals("place")) {
                    followers = dataSnapshot.getValue(Place.class).getFollowers();
                } else if (type.equals("trainer")) {
                    followers = dataSnapshot.getValue(Trainer.class).getFollowers();
                } else {
                    followers = dataSnapshot.getValue(User.class).getFollowers();
                }
                // Removing an id that is not present leaves the map unchanged.
                followers.remove(user.getId());
                databaseReference.child(child).child(id).child("followers").setValue(followers);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        databaseReference.child("Users").child(user.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                HashMap<String, String> following = dataSnapshot.getValue(User.class).getFollowing();
                following.remove(id);
                databaseReference.child("Users").child(user.getId()).child("following").setValue(following);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }


    public void postToNote(final String title, final ExplorePost post) {
        databaseReference.child("Users").child(user.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Notes are read fresh from the database, not from MyNotesActivity.myNotes. A user
                // with no notes starts from an empty list.
                ArrayList<Note> myNotes = dataSnapshot.getValue(User.class).getMyNotes();
                if (myNotes == null) {
                    myNotes = new ArrayList<>();
                }

                Note note = new Note();
                note.setDate(Utility.getDate());
                note.setNote(post.getText());
                note.setTitle(title);
                note.setLink(post.getLink());
                // The new note goes to index 0, so notes are kept newest first.
                myNotes.add(0, note);

                databaseReference.child("Users").child(user.getId()).child("myNotes").setValue(myNotes);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }


    public void getMyVeneals() {
        ScheduleFragment.progressBar.setVisibility(View.VISIBLE);
        final ArrayList<Veneal> allVeneals = new ArrayList<>();
        allVeneals2 = new ArrayList<>();
        final ArrayList<CalendarDay> calendarDays = new ArrayList<>();
        databaseReference.child("Users").child(user.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A user with no veneals skips the loop but still gets the decorator, the list
                // loads and the date listener.
                HashMap<String, Veneal> allVeneals1 = dataSnapshot.getValue(User.class).getVeneals();
                if (!Utility.isEmptyOrNull(allVeneals1)) {
                    for (Veneal v : allVeneals1.values()) {
                        allVeneals.add(v);
                        allVeneals2.add(v);
                        Calendar c = Calendar.getInstance();
                        // Veneal dates are read as day/month/year split on "/". Calendar months
                        // start at 0, so 1 is subtracted. For example, "5/3/2018" becomes 5 March
                        // 2018.
                        c.set(Calendar.YEAR, Integer.parseInt(v.getDate().split("/")[2]));
                        c.set(Calendar.MONTH, Integer.parseInt(v.getDate().split("/")[1]) - 1);
                        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(v.getDate().split("/")[0]));
                        calendarDays.add(CalendarDay.from(c));
                    }
                }
                ScheduleFragment.materialCalendarView.addDecorator(new EventDecorator(Color.RED, calendarDays));
                UpcomingFragment.loadVeneals(context);
                PastFragment.loadVeneals(context);
                final OnDateSelectedListener onDateSelectedListener = new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                        // Clears the selection so tapping the same day again fires this listener
                        // again.
                        ScheduleFragment.materialCalendarView.clearSelection();
                        // Formats the tapped day as dd/MM/yyyy and then drops a leading zero from
                        // the month only. For example, 5 March 2018 is passed as "05/3/2018".
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        String d = sdf.format(date.getDate());
                        String day = d.split("/")[0];
                        String month = d.split("/")[1];
                        String year = d.split("/")[2];
                        // MM always yields two digits, so substring(1, 2) keeps just the second
                        // one.
                        if (month.startsWith("0")) {
                            month = month.substring(1, 2);
                        }
                        Intent intent = new Intent(context, EventsListActivity.class);
                        intent.putExtra("type", "schedule");
                        intent.putExtra("date", day + "/" + month + "/" + year);
                        // Passes the full list of this user's veneals along with the date, and
                        // EventsListActivity receives both.
                        intent.putExtra("veneals", allVeneals);
                        context.startActivity(intent);
                    }
                };

                ScheduleFragment.materialCalendarView.setOnDateChangedListener(onDateSelectedListener);
                ScheduleFragment.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }


    public void joinOfficialGroup(final String mainCategory, final String subCategory, final String groupName) {
        Query query = databaseReference.child("Groups").orderByChild("name").equalTo(groupName);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChildren()) {
                    Iterator<DataSnapshot> snapshotIterator = dataSnapshot.getChildren().iterator();
                    Group group = snapshotIterator.next().getValue(Group.class);

                    // Several groups can share a name, so this scans until it finds one whose type
                    // is official. If none is found, group ends as the last match and fails the
                    // check below.
                    while (!group.getType().equals("official") && snapshotIterator.hasNext()) {
                        group = snapshotIterator.next().getValue(Group.class);
                    }

                    if (!group.getType().equals("official")) {
                        // No official group with this name exists, so one is created with the
                        // current user as its only member.
                        createOfficialGroup(mainCategory, subCategory, groupName);
                    } else {
                        databaseReference.child("Groups").child(group.getId()).child("members").child(user.getId()).setValue("user");
                        // The size is taken from the snapshot read before this user was added, so
                        // 1 is added to count the new member. For example, 4 existing members are
                        // stored as 5.
                        databaseReference.child("Groups IDs").child("Official").child(group.getId()).child("size").setValue(group.getMembers().size() + 1);
                        databaseReference.child("Users").child(user.getId()).child("groups").child(group.getId()).setValue("");
                    }
                } else {
                    createOfficialGroup(mainCategory, subCategory, groupName);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }


    public void createOfficialGroup(final String mainCategory, final String subCategory, final String groupName) {
        Group group = new Group();
        String key = databaseReference.child("Groups").push().getKey();
        group.setId(key);
        group.setName(groupName);
        group.setLogo("");
        group.setCover("");
        group.setAdminId("");
        group.setAdminType("");
        group.setType("official");
        group.setVisibility("public");
        group.setMainCategory(mainCategory);
        group.setSubCategory(subCategory);

        // setValue(group) replaces the whole node. The members child and the size child under
        // Groups IDs are written after it so they are not overwritten.
        databaseReference.child("Groups").child(key).setValue(group);
        databaseReference.child("Groups").child(key).child("members").child(user.getId()).setValue("user");
        databaseReference.child("Groups IDs").child("Official").child(key).setValue(group);
        databaseReference.child("Groups IDs").child("Official").child(key).child("size").setValue(1);
        databaseReference.child("Users").child(user.getId()).child("groups").child(key).setValue("");
    }


    public void createGroup(Group group) {
        String key = databaseReference.child("Groups").push().getKey();
        group.setId(key);
        // The group node is written before its members child so setValue(group) does not replace
        // the member entry.
        databaseReference.child("Groups").child(key).setValue(group);
        databaseReference.child("Groups").child(key).child("members").child(user.getId()).setValue("user");
        databaseReference.child("Groups IDs").child("Unofficial").child(key).setValue(group);
        databaseReference.child("Groups IDs").child("Unofficial").child(key).child("size").setValue(1);
        databaseReference.child("Users").child(user.getId()).child("groups").child(key).setValue("");
    }


    public void getGroups(final RecyclerView recyclerView, final ImageView imageView, final ProgressBar progressBar, final String groupsCategory) {
        progressBar.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        Query query;
        if (groupsCategory.equals("official")) {
            query = databaseReference.child("Groups IDs").child("Official");
            // This read only handles the empty case. Otherwise the progress bar is hidden in
            // populateViewHolder, which never runs when there are no rows.
            databaseReference.child("Groups IDs").child("Official").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (!dataSnapshot.hasChildren()) {
                        progressBar.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } else {
            query = databaseReference.child("Groups IDs").child("Unofficial");
            databaseReference.child("Groups IDs").child("Unofficial").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (!dataSnapshot.hasChildren()) {
                        progressBar.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

        }

        FirebaseRecyclerAdapter<Group, Holders.GroupHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Group, Holders.GroupHolder>(
                Group.class, dorledor.apptive.jo.R.layout.item_group, Holders.GroupHolder.class, query) {
            @Override
            protected void populateViewHolder(Holders.GroupHolder groupHolder, final Group group, int i) {
                Glide.with(context).load(group.getLogo()).placeholder(dorledor.apptive.jo.R.drawable.placeholder_main).dontAnimate().into(groupHolder.imageView);
                groupHolder.name.setText(group.getName());
                groupHolder.category.setText(group.getMainCategory() + " - " + group.getSubCategory());
                groupHolder.size.setText("Members: " + group.getSize());
                groupHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, GroupActivity.class);
                        intent.putExtra("group", group);
                        context.startActivity(intent);
                    }
                });
                // Hides the progress bar once any row binds.
                progressBar.setVisibility(View.GONE);
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(firebaseRecyclerAdapter);
    }


    public void getMyGroups() {
        // Reset on every call, because the completion check below compares this count against the
        // number of ids.
        groupsCounter = 0;
        MyGroupsFragment.recyclerView.setVisibility(View.GONE);
        MyGroupsFragment.progressBar.setVisibility(View.VISIBLE);
        final ArrayList<Group> groups = new ArrayList<>();
        final ArrayList<String> groupsIds = new ArrayList<>();
        databaseReference.child("Users").child(user.getId()).child("groups").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty groups node shows the placeholder and hides the spinner right away,
                // since no group reads will follow.
                if (!dataSnapshot.hasChildren()) {
                    MyGroupsFragment.placeHolderText.setVisibility(View.VISIBLE);
                    MyGroupsFragment.progressBar.setVisibility(View.GONE);
                    MyGroupsFragment.recyclerView.setVisibility(View.GONE);
                } else {
                    MyGroupsFragment.placeHolderText.setVisibility(View.GONE);
                }
                MyGroupsFragment.recyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // Collects the id of every child under the user's groups node, and remembers the key of a
        // removed child in deletedGroup. The client fires onChildAdded for existing children
        // before the value event for the same data. That order fills groupsIds before
        // valueEventListener walks it.
        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                groupsIds.add(dataSnapshot.getKey());
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                deletedGroup = dataSnapshot.getKey();
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.hasChildren()) {
                    MyGroupsFragment.placeHolderText.setVisibility(View.VISIBLE);
                    MyGroupsFragment.recyclerView.setVisibility(View.GONE);
                } else {
                    MyGroupsFragment.placeHolderText.setVisibility(View.GONE);
                    MyGroupsFragment.recyclerView.setVisibility(View.VISIBLE);
                }

                removeListeners();
                for (int i = 0; i < groupsIds.size(); i++) {
                    final int position = i;
                    // Reads each group once. Official groups only increase groupsCounter and are
                    // kept out of the list. This way, groups.size() + groupsCounter reaches
                    // groupsIds.size() once every fetched group is non-null and accounted for. For
                    // example, with 3 ids where 1 is official, the list is built after the third
                    // response.
                    databaseReference.child("Groups").child(groupsIds.get(i)).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Group group = dataSnapshot.getValue(Group.class);
                            if (group != null) {
                                if (group.getType().equals("official")) {
                                    groupsCounter++;
                                } else {
                                    groups.add(group);
                                }
                            }

                            if (groups.size() + groupsCounter == groupsIds.size()) {
                                try {
                                    for (int i = 0; i < groups.size(); i++) {
                                        // Drops the group whose removal was last reported, then
                                        // clears deletedGroup so the id is filtered only once.
                                        if (groups.get(i).getId().equals(deletedGroup)) {
                                            groups.remove(i);
                                            deletedGroup = "";
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    ((Activity) context).onBackPressed();
                                }


                                MyGroupsFragment.progressBar.setVisibility(View.GONE);
                                MyGroupsFragment.recyclerView.setVisibility(View.VISIBLE);
                                GroupAdapter groupAdapter = new GroupAdapter(groups);
                                MyGroupsFragment.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                                MyGroupsFragment.recyclerView.setAdapter(groupAdapter);
                                groupAdapter.notifyDataSetChanged();
                                // The list stays hidden if an earlier callback already showed the
                                // placeholder.
                                if (MyGroupsFragment.placeHolderText.getVisibility() == View.VISIBLE) {
                                    MyGroupsFragment.recyclerView.setVisibility(View.GONE);
                                }
                            }

                            // Runs on the response for the last id in groupsIds. If no unofficial
                            // group has been collected by then, the placeholder is shown instead
                            // of the list.
                            if (position + 1 == groupsIds.size() && groups.size() == 0) {
                                MyGroupsFragment.placeHolderText.setVisibility(View.VISIBLE);
                                MyGroupsFragment.recyclerView.setVisibility(View.GONE);
                                MyGroupsFragment.progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        // Both listeners go on the same query. The child listener is added first so it collects
        // the ids that the value listener then reads.
        query = databaseReference.child("Users").child(user.getId()).child("groups");
        query.addChildEventListener(childEventListener);
        query.addValueEventListener(valueEventListener);
    }

}
