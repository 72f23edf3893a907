package dorledor.apptive.jo.Utilities.Data;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import dorledor.apptive.jo.Business.BusinessDialog;
import dorledor.apptive.jo.Email.Activities.MessagesActivity;
import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Groups.Adapters.InviteAdapter;
import dorledor.apptive.jo.Groups.Dialogs.AdminSettingsDetailsDialog;
import dorledor.apptive.jo.Groups.Dialogs.GroupDialog;
import dorledor.apptive.jo.Groups.Dialogs.GroupSearchDialog;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Main.Adapters.GalleryAdapter;
import dorledor.apptive.jo.Main.Adapters.NavigationDrawerAdapter;
import dorledor.apptive.jo.Objects.Business;
import dorledor.apptive.jo.Objects.Email;
import dorledor.apptive.jo.Objects.Favourite;
import dorledor.apptive.jo.Objects.Member;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.Sponsor;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.Profile.Fragments.MessagesFragment;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Notifications.AdminNotificationActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import dorledor.apptive.jo.Utilities.Utility.ViewPagerDragger;
import dorledor.apptive.jo.Views.CustomViewPagerSponsor;
import dorledor.apptive.jo.Views.Holders;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Static entry point for Realtime Database reads and writes used by the screens. The static
 * context, user and group category lists are shared state; most methods read Firebase.user, so it
 * must be set before they are called.
 */
public class Firebase {
    public static Context context;

    public static User user;
    public static ArrayList<String> groupNames;
    public static ArrayList<Favourite> groupMainCategories;
    public static ArrayList<String> groupSubCategories;
    public static Favourite groupFavourite;

    public DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

    ArrayList<Notification> notifications;
    int size = 0;



    public void getMainMenuSponsors() {
        NavigationDrawerAdapter.sponsors = new ArrayList<>();
        final Query query = databaseReference.child("Sponsors").child("Main Menu");

        // Sponsors are collected one child at a time. The paired value listener below then runs
        // once the initial children have been delivered, because Firebase fires value events after
        // the child events for the same data.
        mainMenuChild = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                NavigationDrawerAdapter.sponsors.add(dataSnapshot.getValue(Sponsor.class));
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

        mainMenuValue = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Runs after every sponsor has been added, so the pager and dragger see the full
                // count. For example, three sponsors give a dragger over three pages.
                NavigationDrawerAdapter.viewPager.setAdapter(new CustomViewPagerSponsor(context));
                new ViewPagerDragger(NavigationDrawerAdapter.viewPager, NavigationDrawerAdapter.sponsors.size());

                // Both listeners are removed on the first value event, which makes this a one-shot
                // load. Later sponsor changes are not picked up until the method is called again.
                query.removeEventListener(mainMenuChild);
                query.removeEventListener(mainMenuValue);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        query.addChildEventListener(mainMenuChild);
        query.addValueEventListener(mainMenuValue);

        }

    public void getSplashSponsors() {
        MainActivity.sponsors = new ArrayList<>();
        final Query query = databaseReference.child("Sponsors").child("Splash");

        splashChild = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                MainActivity.sponsors.add(dataSnapshot.getValue(Sponsor.class));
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

        splashValue = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // One column per sponsor, so all splash sponsors sit in a single row. Zero
                // sponsors means zero columns.
                MainActivity.gridView.setNumColumns(MainActivity.sponsors.size());
                MainActivity.gridView.setAdapter(new GalleryAdapter(context));

                query.removeEventListener(splashChild);
                query.removeEventListener(splashValue);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        query.addChildEventListener(splashChild);
        query.addValueEventListener(splashValue);

    }


    /**
     * The listeners are fields rather than locals so each value listener can remove itself and its
     * paired child listener from the query.
     */
    ChildEventListener splashChild;
    ValueEventListener splashValue;

    ChildEventListener mainMenuChild;
    ValueEventListener mainMenuValue;

    ChildEventListener groupSearchChild;
    ValueEventListener groupSearchValue;

    String child;

    public void menu(final Member member, String type) {
        if (type.equals("Unfollow")) {
            databaseReference.child("Users").child(user.getId()).child("following").child(member.getId()).removeValue();
            databaseReference.child(Utility.getFirebaseChild(member.getType()) + "s").child(member.getId()).child("followers").child(user.getId()).removeValue();

            removeFollowingPosts(member.getId());
        } else if (type.equals("Block")) {
            // Block is recorded on both sides, as blocked on this user and blockedBy on the other.
            databaseReference.child("Users").child(user.getId()).child("blocked").child(member.getId()).setValue("user");
            databaseReference.child("Users").child(member.getId()).child("blockedBy").child(user.getId()).setValue("user");

            // Follow links are removed in both directions, so neither side keeps following the
            // other after a block.
            databaseReference.child("Users").child(user.getId()).child("following").child(member.getId()).removeValue();
            databaseReference.child(Utility.getFirebaseChild(member.getType()) + "s").child(member.getId()).child("followers").child(user.getId()).removeValue();

            databaseReference.child("Users").child(user.getId()).child("followers").child(member.getId()).removeValue();
            databaseReference.child(Utility.getFirebaseChild(member.getType()) + "s").child(member.getId()).child("following").child(user.getId()).removeValue();

            removeFollowingPosts(member.getId());
            updateLocalUser();
        } else if (type.equals("Unblock")) {
            databaseReference.child("Users").child(user.getId()).child("blocked").child(member.getId()).removeValue();
            databaseReference.child("Users").child(member.getId()).child("blockedBy").child(user.getId()).removeValue();

            updateLocalUser();
        } else {
            // Any type other than Unfollow, Block or Unblock removes the member from the group
            // currently open in GroupActivity.
            databaseReference.child("Groups").child(GroupActivity.group.getId()).child("members").child(member.getId()).removeValue();
            // The count is taken from the local map before the member is removed from it below.
            // For example, 5 members writes 4 here, and the map then drops to 4. This order must
            // be kept, or the written size is one too low.
            databaseReference.child("Groups IDs").child("Unofficial").child(GroupActivity.group.getId()).child("size").setValue(GroupActivity.group.getMembers().size() - 1);
            databaseReference.child(Utility.getFirebaseChild(member.getType()) + "s").child(member.getId()).child("groups").child(GroupActivity.group.getId()).removeValue();

            HashMap<String, String> hashMap = GroupActivity.group.getMembers();
            hashMap.remove(member.getId());
            GroupActivity.group.setMembers(hashMap);
            GroupActivity.members.setText(GroupActivity.group.getMembers().size() + "");


            // A removed member also loses sub-admin status. A group with no subAdmins map is
            // skipped.
            hashMap = GroupActivity.group.getSubAdmins();
            if (hashMap != null) {
                if (hashMap.containsKey(member.getId())) {
                    hashMap.remove(member.getId());
                    GroupActivity.group.setSubAdmins(hashMap);
                    databaseReference.child("Groups").child(GroupActivity.group.getId()).child("subAdmins").child(member.getId()).removeValue();
                }
            }
        }
    }

    public void addAdmins() {
        HashMap<String, String> subAdmins = GroupActivity.group.getSubAdmins();
        HashMap<String, String> members = GroupActivity.group.getMembers();

        if (subAdmins == null)
            subAdmins = new HashMap<>();

        if (members == null)
            members = new HashMap<>();

        // Each selected member becomes both a sub-admin and a member, and gets a notification
        // through getToken.
        for (String id : InviteAdapter.selectedMembers.keySet()) {
            databaseReference.child("Groups").child(GroupActivity.group.getId()).child("subAdmins").child(id).setValue(InviteAdapter.selectedMembers.get(id));
            databaseReference.child("Groups").child(GroupActivity.group.getId()).child("members").child(id).setValue(InviteAdapter.selectedMembers.get(id));
            databaseReference.child(Utility.getFirebaseChild(InviteAdapter.selectedMembers.get(id)) + "s").child(id).child("groups").child(GroupActivity.group.getId()).setValue("");

            // The maps are keyed by id, so selecting someone who is already a member does not
            // raise the count.
            subAdmins.put(id, InviteAdapter.selectedMembers.get(id));
            members.put(id, InviteAdapter.selectedMembers.get(id));

            Notification notification = new Notification();
            notification.setType("admin request");
            notification.setScreen("group");
            notification.setId(GroupActivity.group.getId());
            notification.setImage(user.getImage());
            notification.setMessage(user.getName() + " has added you as admin in " + GroupActivity.group.getName() + " group");
            notification.setDate(Utility.getDate());
            notification.setVisible(false);
            notification.setMemberId(user.getId());
            notification.setMemberType("user");

            getToken(id, notification);
        }

        // Written once after the loop from the merged map. For example, 4 members plus 2 new
        // admins writes 6.
        databaseReference.child("Groups IDs").child("Unofficial").child(GroupActivity.group.getId()).child("size").setValue(members.size());

        GroupActivity.group.setSubAdmins(subAdmins);
        GroupActivity.group.setMembers(members);
        GroupActivity.members.setText(GroupActivity.group.getMembers().size() + "");
    }

    public void getEmails(RecyclerView recyclerView, final ImageView imageView, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);

        databaseReference.child("Users").child(user.getId()).child("emails").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only decides the empty state. When emails exist, the progress bar is hidden by
                // populateViewHolder once the first row is bound.
                if (!dataSnapshot.hasChildren()) {
                    imageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        final FirebaseRecyclerAdapter<Email, Holders.EmailHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Email, Holders.EmailHolder>(Email.class, R.layout.item_email, Holders.EmailHolder.class, databaseReference.child("Users").child(user.getId()).child("emails")) {
            @Override
            protected void populateViewHolder(final Holders.EmailHolder viewHolder, final Email model, int position) {
                Glide.with(viewHolder.imageView.getContext()).load(model.getImage()).into(viewHolder.imageView);

                viewHolder.name.setText(model.getName());
                viewHolder.messages.setText("" + model.getMessages().size());

                viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(viewHolder.linearLayout.getContext(), MessagesActivity.class);
                        intent.putExtra("email", model);

                        viewHolder.linearLayout.getContext().startActivity(intent);
                    }
                });

                progressBar.setVisibility(View.GONE);
            }
        };

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(firebaseRecyclerAdapter);
    }

    public void getNotifications(RecyclerView recyclerView, final ImageView imageView, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);

        databaseReference.child("Users").child(user.getId()).child("notifications").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The empty-state image appears only when there are no notifications. Otherwise
                // the first bound row hides the progress bar.
                if (!dataSnapshot.hasChildren()) {
                    imageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        final FirebaseRecyclerAdapter<Notification, Holders.NotificationHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Notification, Holders.NotificationHolder>(Notification.class, R.layout.item_message_notification2, Holders.NotificationHolder.class, databaseReference.child("Users").child(user.getId()).child("notifications")) {
            @Override
            protected void populateViewHolder(final Holders.NotificationHolder viewHolder, final Notification model, final int position) {
                progressBar.setVisibility(View.GONE);

                if (model.getScreen().equals("admin")) {
                    Glide.with(context).load(R.drawable.logo_apptive_2).dontAnimate().into(viewHolder.imageView);
                    // Shows only the text before "AdminNotification", with the field labels
                    // stripped. For example, "Title:Sale Text:Today" becomes "Sale Today".
                    viewHolder.notification.setText(model.getMessage().split("AdminNotification")[0].replaceAll("Title:", "").replaceAll("Text:", "").replaceAll("Link:", "").replaceAll("Image:", ""));
                } else {
                    Glide.with(context).load(model.getImage()).placeholder(R.drawable.placeholder_member).dontAnimate().into(viewHolder.imageView);
                    viewHolder.notification.setText(model.getMessage());
                }

                viewHolder.date.setText(model.getDate());

                viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Open_Notification);

                        Notification notification = model;
                        if (notification.getScreen().equals("admin")) {
                            Intent intent = new Intent(context, AdminNotificationActivity.class);
                            intent.putExtra("notification", notification);
                            context.startActivity(intent);
                        } else if (notification.getScreen().equals("profile")) {
                            if (!Utility.isBlocked(context, notification.getMemberId())) {
                                Intent intent = new Intent(context, ProfileActivity.class);
                                intent.putExtra("notification", notification);
                                context.startActivity(intent);
                            }
                        } else if (notification.getScreen().equals("group")) {
                            Intent intent = new Intent(context, GroupActivity.class);
                            intent.putExtra("notification", notification);
                            context.startActivity(intent);
                        } else if (notification.getScreen().equals("notifications")) {
                            if (!Utility.isBlocked(context, notification.getMemberId())) {
                                Intent intent = new Intent(context, ProfileActivity.class);
                                intent.putExtra("notification", notification);
                                context.startActivity(intent);
                            }
                        } else {
                            // Unknown screens fall back to MainActivity. With CLEAR_TOP, an
                            // existing MainActivity in the task is reused and the activities above
                            // it are closed.
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("notification", notification);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    }
                });

                // Tapping anywhere in this area behaves like the delete button and shows the same
                // confirmation dialog.
                viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.button.performClick();
                    }
                });

                viewHolder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                        alertDialog.setMessage("Are you sure you want to delete?");

                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Delete_Notification);

                                        Firebase.getInstance().deleteNotification2(position);
                                        dialog.dismiss();
                                    }
                                }
                        );

                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });

                        alertDialog.show();
                    }
                });
            }
        };

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(firebaseRecyclerAdapter);
    }

    public void deleteNotification2(final int position) {
        databaseReference.child("Users").child(user.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                User user = dataSnapshot.getValue(User.class);

                 // This local user shadows the static Firebase.user, which is why the write below
                 // names Firebase.user explicitly.
                 notifications = user.getNotifications();
                        // The position is the adapter row index. It is used as an index into the
                        // stored list, and the whole list is written back rather than one child
                        // being removed.
                        notifications.remove(position);

                        databaseReference.child("Users").child(Firebase.user.getId()).child("notifications").setValue(notifications);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void updateEmail() {
        // Overwrites the whole email node under its id with the copy held by MessagesActivity.
        databaseReference.child("Users").child(user.getId()).child("emails").child(MessagesActivity.email.getId()).setValue(MessagesActivity.email);
    }

    public void deleteEmail() {
        databaseReference.child("Users").child(user.getId()).child("emails").child(MessagesActivity.email.getId()).removeValue();

        // Checked after the removal so that deleting the last email shows the empty-state image.
        databaseReference.child("Users").child(user.getId()).child("emails").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.hasChildren()) {
                    MessagesFragment.imageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void getBusinessCategories() {
        BusinessDialog.progressBar.setVisibility(View.VISIBLE);

        // The progress bar is hidden only on success. If the read is cancelled, it stays visible.
        databaseReference.child("Data").child("Places Main Types").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                BusinessDialog.progressBar.setVisibility(View.GONE);

                BusinessDialog.category.setAdapter(new ListAdapter(context, (ArrayList) dataSnapshot.getValue()));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void submitBusinesses(Business business) {
        // push() generates a unique key, so each submission adds a new entry rather than replacing
        // an earlier one.
        databaseReference.child("Businesses").push().setValue(business);
    }

    public void getGroupCategories(final String type) {
        if (type.equals("create")) {
            GroupDialog.progressBar.setVisibility(View.VISIBLE);
        } else if (type.equals("edit")) {
            AdminSettingsDetailsDialog.progressBar.setVisibility(View.VISIBLE);
        } else {
            GroupSearchDialog.progressBar.setVisibility(View.VISIBLE);
        }

        groupNames = new ArrayList<>();
        groupMainCategories = new ArrayList<>();
        final Query query = databaseReference.child("Screens").child("Favourites");

        // Each category is inserted at index 0, so the lists fill in reverse. The value listener
        // reverses them back. For example, children A, B, C are collected as C, B, A and end up as
        // A, B, C.
        groupSearchChild = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                groupFavourite = dataSnapshot.getValue(Favourite.class);
                groupSubCategories = new ArrayList<>();
                groupNames.add(0, groupFavourite.getName());

                groupSubCategories = groupFavourite.getList();
                // Only the exact type "search" gets "All" prepended to each sub-category list.
                if (type.equals("search"))
                    groupSubCategories.add(0, "All");

                groupFavourite.setList(groupSubCategories);
                groupMainCategories.add(0, groupFavourite);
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

        groupSearchValue = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // This must run before the search branch adds its "All" entry, or that entry would
                // be moved to the end.
                Collections.reverse(groupMainCategories);
                Collections.reverse(groupNames);

                // Any type other than "create" or "edit" is handled as search, here and when the
                // progress bar is shown.
                if (type.equals("create")) {
                    GroupDialog.progressBar.setVisibility(View.GONE);
                    GroupDialog.getCategories(context);
                } else if (type.equals("edit")) {
                    AdminSettingsDetailsDialog.progressBar.setVisibility(View.GONE);
                    AdminSettingsDetailsDialog.getCategories(context);
                } else {
                    ArrayList<String> subCategories = new ArrayList<>();
                    subCategories.add("All");

                    // Added after the reversal so "All" stays first in both groupMainCategories
                    // and groupNames, keeping their indexes aligned.
                    groupMainCategories.add(0, new Favourite("All", subCategories));
                    groupNames.add(0, "All");
                    GroupSearchDialog.progressBar.setVisibility(View.GONE);
                    GroupSearchDialog.getCategories(context);
                }

                query.removeEventListener(groupSearchChild);
                query.removeEventListener(groupSearchValue);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        query.addChildEventListener(groupSearchChild);
        query.addValueEventListener(groupSearchValue);
    }
}
