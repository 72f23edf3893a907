package dorledor.apptive.jo.Utilities.Data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.bumptech.glide.Glide;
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
import dorledor.apptive.jo.Explore.Activities.ExploreHolderActivity;
import dorledor.apptive.jo.Explore.Adapters.ExploreListAdapter;
import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Groups.Activities.GroupHolderActivity;
import dorledor.apptive.jo.Groups.Adapters.GroupAdapter;
import dorledor.apptive.jo.Objects.Explore;
import dorledor.apptive.jo.Objects.Group;
import dorledor.apptive.jo.Objects.List;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.Post;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class Firebase {

    public static User user;

    /* FIREBASE REFERENCES */
    public DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

    public static Context context;

    int size = 0;

    String child;

    Query query;


    /* GROUP */

    // Whether the last likeGroup call added a like
    boolean flag;

    public void likeGroup() {
        // The current user's id as a key in the group's likes means "already liked", so this call
        // unlikes. A null or empty map always takes the like branch.
        if (!Utility.isEmptyOrNull(GroupActivity.group.getLikes()) && GroupActivity.group.getLikes().containsKey(user.getId())) {
            Utility.Analytics(context, Utility.Categories.Group, Utility.Actions.Unlike);
            GroupActivity.like.setBackgroundResource(R.drawable.icon_like_blue_1);
            databaseReference.child("Groups").child(GroupActivity.group.getId()).child("likes").child(user.getId()).removeValue();

            HashMap<String, String> likes = GroupActivity.group.getLikes();
            likes.remove(user.getId());
            GroupActivity.group.setLikes(likes);

            flag = false;
        } else {
            Utility.Analytics(context, Utility.Categories.Group, Utility.Actions.Like);
            GroupActivity.like.setBackgroundResource(R.drawable.icon_like_blue_2);
            databaseReference.child("Groups").child(GroupActivity.group.getId()).child("likes").child(user.getId()).setValue("user");

            HashMap<String, String> likes = GroupActivity.group.getLikes();
            // A group nobody has liked yet may have no likes map at all.
            if (likes == null) {
                likes = new HashMap<>();
            }
            likes.put(user.getId(), "user");
            GroupActivity.group.setLikes(likes);

            flag = true;
        }

        // Mirrors the change in the user's own likes map, where the value "group" tags the liked
        // item. The whole map is read, edited and written back as one value.
        databaseReference.child("Users").child(user.getId()).child("likes").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                HashMap<String, String> likes = (HashMap<String, String>) dataSnapshot.getValue();
                if (likes == null) {
                    likes = new HashMap<>();
                }

                // True only when this call added a like; otherwise the group id is removed from
                // the user's map.
                if (flag) {
                    likes.put(GroupActivity.group.getId(), "group");
                } else {
                    likes.remove(GroupActivity.group.getId());
                }

                databaseReference.child("Users").child(user.getId()).child("likes").setValue(likes);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The count comes from the local copy changed above, so it updates before the server
        // confirms either write.
        GroupActivity.likes.setText("" + GroupActivity.group.getLikes().size());
    }

    // Upload Group Logo
    public void uploadGroupLogo(String path) {
        GroupActivity.progressBar.setVisibility(View.VISIBLE);
        FirebaseStorage storage = FirebaseStorage.getInstance();
        Uri file = Uri.fromFile(new File(path));
        // The storage path is fixed per group, so a new upload replaces the previous logo file.
        StorageReference storageReference = storage.getReferenceFromUrl(context.getString(R.string.storage_link)).child("Groups/" + GroupActivity.group.getId() + "/Images/Logo");
        UploadTask uploadTask = storageReference.putFile(file);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                GroupActivity.progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "An error has occured.", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                GroupActivity.progressBar.setVisibility(View.GONE);
                String link = taskSnapshot.getDownloadUrl().toString();
                databaseReference.child("Groups").child(GroupActivity.group.getId()).child("logo").setValue(link);
                // Any type other than exactly "official" is written under the Unofficial index.
                String s = GroupActivity.group.getType().equals("official") ? "Official" : "Unofficial";
                // The logo is duplicated into the group index entry. The cover below is stored
                // only on the group node.
                databaseReference.child("Groups IDs").child(s).child(GroupActivity.group.getId()).child("logo").setValue(link);
                Glide.with(context).load(link).dontAnimate().into(GroupActivity.logo);
            }
        });
    }

    // Upload Group Cover
    public void uploadGroupCover(String path) {
        GroupActivity.progressBar.setVisibility(View.VISIBLE);
        FirebaseStorage storage = FirebaseStorage.getInstance();
        Uri file = Uri.fromFile(new File(path));
        StorageReference storageReference = storage.getReferenceFromUrl(context.getString(R.string.storage_link)).child("Groups/" + GroupActivity.group.getId() + "/Images/Cover");
        UploadTask uploadTask = storageReference.putFile(file);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                GroupActivity.progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "An error has occured.", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                GroupActivity.progressBar.setVisibility(View.GONE);
                String link = taskSnapshot.getDownloadUrl().toString();
                databaseReference.child("Groups").child(GroupActivity.group.getId()).child("cover").setValue(link);
                Glide.with(context).load(link).dontAnimate().into(GroupActivity.cover);
            }
        });
    }


    // Edit Group
    public void editGroup(String name, String mainCategory, String subCategory, String visibility, String about) {
        databaseReference.child("Groups").child(GroupActivity.group.getId()).child("name").setValue(name);
        databaseReference.child("Groups").child(GroupActivity.group.getId()).child("mainCategory").setValue(mainCategory);
        databaseReference.child("Groups").child(GroupActivity.group.getId()).child("subCategory").setValue(subCategory);
        databaseReference.child("Groups").child(GroupActivity.group.getId()).child("visibility").setValue(visibility);
        databaseReference.child("Groups").child(GroupActivity.group.getId()).child("about").setValue(about);
        // The index copy under "Groups IDs/Unofficial" holds name, categories and visibility, but
        // not about.
        databaseReference.child("Groups IDs").child("Unofficial").child(GroupActivity.group.getId()).child("name").setValue(name);
        databaseReference.child("Groups IDs").child("Unofficial").child(GroupActivity.group.getId()).child("mainCategory").setValue(mainCategory);
        databaseReference.child("Groups IDs").child("Unofficial").child(GroupActivity.group.getId()).child("subCategory").setValue(subCategory);
        databaseReference.child("Groups IDs").child("Unofficial").child(GroupActivity.group.getId()).child("visibility").setValue(visibility);

        GroupActivity.group.setName(name);
        GroupActivity.group.setMainCategory(mainCategory);
        GroupActivity.group.setSubCategory(subCategory);
        GroupActivity.group.setAbout(about);

        GroupActivity.name.setText(name);
        GroupActivity.category.setText(mainCategory + " - " + subCategory);
    }

    // Delete Group
    public void deleteGroup() {
        // Reads a fresh snapshot so that members, posts, logo and cover reflect the server, not
        // the cached GroupActivity.group.
        databaseReference.child("Groups").child(GroupActivity.group.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Group group = dataSnapshot.getValue(Group.class);

                // Each member's back-reference is removed while the member keys are still
                // readable, before the group node itself is deleted.
                if (group.getMembers() != null) {
                    for (Object key : group.getMembers().keySet()) {
                        databaseReference.child("Users").child(key.toString()).child("groups").child(group.getId()).removeValue();
                    }
                }

                if (group.getPosts() != null) {
                    for (Post post : group.getPosts().values()) {
                        if (!Utility.isEmptyOrNull(post.getImage())) {
                            // Only posts that have an image are passed on, by post id.
                            deletePostImage(post.getId());
                        }
                    }
                }

                // A storage delete is attempted only when a link is recorded, since a group
                // without a logo has no file at this path.
                if (!Utility.isEmptyOrNull(group.getLogo())) {
                    StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(context.getString(R.string.storage_link)).child("Groups/" + group.getId() + "/Images/Logo");
                    storageReference.delete();
                }

                if (!Utility.isEmptyOrNull(group.getCover())) {
                    StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(context.getString(R.string.storage_link)).child("Groups/" + group.getId() + "/Images/Cover");
                    storageReference.delete();
                }

                databaseReference.child("Groups").child(group.getId()).removeValue();
                databaseReference.child("Groups IDs").child("Unofficial").child(group.getId()).removeValue();

                ((Activity) context).finish();
                getMyGroups();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    // Check if allowed to open group
    public boolean isAllowed(Group group) {
        // Access is granted to the admin, to any group whose visibility is not "private", or to a
        // listed member. Null members count as not a member.
        return group.getAdminId().equals(user.getId()) || !group.getVisibility().equals("private") || (group.getMembers() != null && group.getMembers().keySet().contains(user.getId()));
    }

    // Accept Request to Join Group
    public void joinRequest(String groupId, String memberId, String memberType) {

        String child;

        // Maps memberType to its top-level node: "place" goes to Places, "trainer" to Trainers,
        // and anything else to Users.
        if (memberType.equals("place")) {
            child = "Places";
        } else if (memberType.equals("trainer")) {
            child = "Trainers";
        } else {
            child = "Users";
        }

        // The empty string only marks membership. The group id is the key that matters.
        databaseReference.child(child).child(memberId).child("groups").child(groupId).setValue("");
        databaseReference.child("Groups").child(groupId).child("members").child(memberId).setValue(memberType);

        // Capitalises the stored type to match the index child names: "official" becomes
        // "Official" and "unofficial" becomes "Unofficial". An empty type throws here.
        String type = GroupActivity.group.getType().substring(0, 1).toUpperCase() + GroupActivity.group.getType().substring(1, GroupActivity.group.getType().length());
        // Adds one because the local members map does not yet include the member just written. The
        // map must be non-null.
        databaseReference.child("Groups IDs").child(type).child(GroupActivity.group.getId()).child("size").setValue(GroupActivity.group.getMembers().size() + 1);

        getGroup(groupId);

        // The notification goes to the accepted member, so the sender fields describe the current
        // user, hence memberType "user".
        Notification notification = new Notification();
        notification.setType("join accept");
        notification.setScreen("group");
        notification.setId(groupId);
        notification.setImage(user.getImage());
        notification.setMessage(user.getName() + " accepted your request to join the group");
        notification.setDate(Utility.getDate());
        notification.setVisible(false);
        notification.setMemberId(user.getId());
        notification.setMemberType("user");
        getToken(memberId, notification);

    }


    // Accept Invite to Join Group
    public void inviteRequest(String groupId, String memberId, String memberType) {

        String child;

        if (memberType.equals("place")) {
            child = "Places";
        } else if (memberType.equals("trainer")) {
            child = "Trainers";
        } else {
            child = "Users";
        }

        // For a private group, an invite from anyone other than the admin goes through joinGroup
        // instead of adding the user directly.
        if (GroupActivity.group.getVisibility().equals("private") && !GroupActivity.group.getAdminId().equals(memberId)) {
            joinGroup();
        } else {
            // Unlike joinRequest, the member added here is the current user, while memberId is the
            // inviter.
            databaseReference.child(child).child(user.getId()).child("groups").child(groupId).setValue("");
            databaseReference.child("Groups").child(groupId).child("members").child(user.getId()).setValue(memberType);

            String type = GroupActivity.group.getType().substring(0, 1).toUpperCase() + GroupActivity.group.getType().substring(1, GroupActivity.group.getType().length());
            databaseReference.child("Groups IDs").child(type).child(GroupActivity.group.getId()).child("size").setValue(GroupActivity.group.getMembers().size() + 1);

            getGroup(groupId);
        }
    }


    // Search groups
    Query searchGroupsQuery;
    ChildEventListener searchGroupsChildEventListener;
    ValueEventListener searchGroupsValueEventListener;

    public void searchGroups(final String name, final String type, final String visibility, final String main, final String sub, final int sort) {

        GroupHolderActivity.progressBar.setVisibility(View.VISIBLE);
        GroupHolderActivity.viewPager.setVisibility(View.GONE);
        GroupHolderActivity.tabLayout.setVisibility(View.GONE);

        final ArrayList<Group> groups = new ArrayList<>();

        // Both listeners use the same query. Firebase delivers the initial onChildAdded calls
        // before the value event, so the list is complete when sorting and display run.
        searchGroupsQuery = databaseReference.child("Groups");

        searchGroupsChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Group group = dataSnapshot.getValue(Group.class);
                // The name is matched as a substring of the lowercased group name, and a blank
                // name matches every group. Official groups are always excluded.
                if ((group.getName().toLowerCase().contains(name) || name.trim().isEmpty()) &&
                        (group.getVisibility().toLowerCase().equals(visibility.toLowerCase()) || visibility.toLowerCase().equals("all")) &&
                        (group.getMainCategory().toLowerCase().equals(main.toLowerCase()) || main.toLowerCase().equals("all")) &&
                        (group.getSubCategory().toLowerCase().equals(sub.toLowerCase()) || sub.toLowerCase().equals("all")) &&
                        !group.getType().equals("official")) {
                    // "members" keeps every match. Any other type keeps only groups the current
                    // user belongs to, which needs a non-null members map.
                    if (type.equals("members")) {
                        groups.add(dataSnapshot.getValue(Group.class));
                    } else {
                        if (!Utility.isEmptyOrNull(group.getMembers().get(user.getId()))) {
                            groups.add(dataSnapshot.getValue(Group.class));
                        }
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

        searchGroupsValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Sort 1 orders by name, case-insensitively. Any other value orders by member
                // count, smallest first.
                if (sort == 1) {
                    Collections.sort(groups, new Comparator<Group>() {
                        @Override
                        public int compare(Group lhs, Group rhs) {
                            return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                        }
                    });
                } else {
                    Collections.sort(groups, new Comparator<Group>() {
                        @Override
                        public int compare(Group lhs, Group rhs) {
                            return Integer.compare(lhs.getMembers().size(), rhs.getMembers().size());
                        }
                    });
                }

                // An empty result shows the placeholder image in place of the list.
                if (!groups.isEmpty()) {
                    GroupAdapter groupAdapter = new GroupAdapter(groups);
                    GroupHolderActivity.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    GroupHolderActivity.recyclerView.setAdapter(groupAdapter);
                    groupAdapter.notifyDataSetChanged();
                    GroupHolderActivity.recyclerView.setVisibility(View.VISIBLE);
                    GroupHolderActivity.imageView.setVisibility(View.GONE);

                } else {
                    GroupHolderActivity.recyclerView.setVisibility(View.GONE);
                    GroupHolderActivity.imageView.setVisibility(View.VISIBLE);
                }

                GroupHolderActivity.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        searchGroupsQuery.addChildEventListener(searchGroupsChildEventListener);
        searchGroupsQuery.addValueEventListener(searchGroupsValueEventListener);

    }

    /**
     * Call only after searchGroups has assigned the query and both listeners. Until then these
     * fields are null.
     */
    public void removeSearchGroupListeners() {
        searchGroupsQuery.removeEventListener(searchGroupsChildEventListener);
        searchGroupsQuery.removeEventListener(searchGroupsValueEventListener);
    }


    /* FEATURES */

    public static ArrayList<List> features = new ArrayList<>();

    ChildEventListener featuresChild;
    ValueEventListener featuresValue;

    /**
     * features is a static cache shared by all instances, so the load runs only while it is empty.
     */
    public void getFeatures() {
        if (features.isEmpty()) {
            final Query query = databaseReference.child("Data").child("Features");

            featuresChild = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    features.add(dataSnapshot.getValue(List.class));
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

            // Stops listening once the initial load has finished
            featuresValue = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    query.removeEventListener(featuresChild);
                    query.removeEventListener(featuresValue);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };

            query.addChildEventListener(featuresChild);
            query.addValueEventListener(featuresValue);
        }
    }

    /**
     * Both listeners stay attached after the first load.
     */
    public void getExploreScreen(final GridView listView, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        final ArrayList<Explore> exploreArrayList = new ArrayList<>();

        databaseReference.child("Screens").child("Explore").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                exploreArrayList.add(dataSnapshot.getValue(Explore.class));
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

        databaseReference.child("Screens").child("Explore").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // For the city "doha" the list is skipped and entry index 1 opens directly. This
                // needs at least two Explore entries.
                if (SharedPreferences.getInstance(context).getCity().equals("doha")) {
                    Intent intent = new Intent(context, ExploreHolderActivity.class);
                    intent.putExtra("type", exploreArrayList.get(1).getName());
                    intent.putExtra("explore", (Serializable) exploreArrayList.get(1));
                    context.startActivity(intent);
                } else {
                    listView.setAdapter(new ExploreListAdapter(context, exploreArrayList));
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

}
