package dorledor.apptive.jo.Utilities.Data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Groups.Adapters.GroupAdapter;
import dorledor.apptive.jo.Groups.Fragments.MyGroupsFragment;
import dorledor.apptive.jo.Objects.Group;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.Post;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.MembersActivity;
import dorledor.apptive.jo.Utilities.Activities.PhotoActivity;
import dorledor.apptive.jo.Utilities.Dialogs.CommentsDialog;
import dorledor.apptive.jo.Utilities.Dialogs.EditDeleteDialog;
import dorledor.apptive.jo.Utilities.Dialogs.ToastDialog;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import dorledor.apptive.jo.Views.Holders;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class works on the static user and context. It writes straight into static views of
 * MyGroupsFragment and GroupActivity, so those screens must be set up first.
 */
public class Firebase {

    int size = 0;
    public static User user;
    public static Context context;
    public DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

    Query query, groupQuery;
    ValueEventListener valueEventListener, groupValueEventListener;
    ChildEventListener childEventListener, groupChildEventListener;
    String child;
    int groupsCounter = 0;

    /**
     * Shows the progress bar and then fills the my-groups list with the user's groups. Deleted and
     * official groups are left out.
     */
    public void getMyGroups2() {

        // To Avoid Showing The Empty Layout
        MyGroupsFragment.recyclerView.setVisibility(View.GONE);
        MyGroupsFragment.placeHolderText.setVisibility(View.GONE);
        MyGroupsFragment.progressBar.setVisibility(View.VISIBLE);

        // Group List
        ArrayList<Group> groups = new ArrayList<>();
        // GroupID List
        ArrayList<String> groupsIds = new ArrayList<>();

        // GroupID Query
        groupQuery = databaseReference.child("Users").child(user.getId()).child("groups");

        // To Make Sure That The Code Is Executed After Retrieving All The Groups IDs
        databaseReference.child("Users").child(user.getId()).child("groups").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // If There Is No Children In That User Node
                if (!dataSnapshot.hasChildren()) {
                    // Empty List
                    MyGroupsFragment.placeHolderText.setVisibility(View.VISIBLE);
                    MyGroupsFragment.recyclerView.setVisibility(View.GONE);
                    MyGroupsFragment.progressBar.setVisibility(View.GONE);
                } else {
                    // The child listener must be attached before the value listener. The database
                    // fires value events after the child events for the same data, so groupsIds is
                    // complete when groupValueEventListener runs.
                    groupQuery.addChildEventListener(groupChildEventListener);
                    groupQuery.addValueEventListener(groupValueEventListener);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Getting All The GroupsID
        groupChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Adding Every GroupID To the List
                groupsIds.add(dataSnapshot.getKey());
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

        // Use Value Event Listener To Make Sure That The Code Is Executed After Retrieving All The Groups IDs
        groupValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The counter is reset on each value event so counts from an earlier pass don't
                // push the completion check past groupsIds.size().
                groupsCounter=0;
                // Looping Throuh All The IDs
                for (int i = 0; i < groupsIds.size(); i++) {
                    databaseReference.child("Groups").child(groupsIds.get(i)).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            Group group = dataSnapshot.getValue(Group.class);

                            // Deleted And Official Groups Are Counted But Not Listed
                            if (group == null || group.getType().equals("official")) {
                                groupsCounter++;
                            } else {
                                // Adding The Group To The List
                                groups.add(group);
                            }

                            // When All The Groups Have Been Retrieved
                            if (groups.size() + groupsCounter == groupsIds.size()) {

                                GroupAdapter groupAdapter = new GroupAdapter(groups);
                                MyGroupsFragment.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                                MyGroupsFragment.recyclerView.setAdapter(groupAdapter);
                                groupAdapter.notifyDataSetChanged();

                                MyGroupsFragment.progressBar.setVisibility(View.GONE);
                                MyGroupsFragment.recyclerView.setVisibility(View.VISIBLE);

                                // If List Is Not Empty
                                if (!groups.isEmpty()) {
                                    MyGroupsFragment.placeHolderText.setVisibility(View.GONE);
                                } else {
                                    MyGroupsFragment.placeHolderText.setVisibility(View.VISIBLE);
                                }

                                // Removing Listeners
                                groupQuery.removeEventListener(groupChildEventListener);
                                groupQuery.removeEventListener(groupValueEventListener);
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
    }

    /**
     * query, childEventListener and valueEventListener must all have been set before this is
     * called.
     */
    public void removeListeners() {
        query.removeEventListener(childEventListener);
        query.removeEventListener(valueEventListener);
    }

    /**
     * Loads one group's header, tracks whether it has posts, and binds a live adapter over its
     * posts node.
     */
    public void getGroup(String GroupID) {
        GroupActivity.progressBar.setVisibility(View.VISIBLE);
        // A single read is enough for the header. Posts are tracked separately by the listeners
        // below.
        databaseReference.child("Groups").child(GroupID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Getting The Group
                GroupActivity.group = dataSnapshot.getValue(Group.class);

                // If The Group Has Been Deleted
                if (GroupActivity.group == null) {
                    Toast.makeText(context, "This group has been deleted", Toast.LENGTH_LONG).show();
                    // Going Back
                    ((Activity) context).onBackPressed();
                } else {

                    GroupActivity.loadGroup(context);
                    GroupActivity.progressBar.setVisibility(View.GONE);

                    // Groups the user may not view show the join prompt and hide both the posts
                    // list and the empty placeholder.
                    if (!(isAllowed(GroupActivity.group))) {
                        GroupActivity.privateLayout.setVisibility(View.VISIBLE);
                        GroupActivity.privateText.setText("Join " + GroupActivity.group.getName() + " to show the group");
                        GroupActivity.noPosts.setVisibility(View.GONE);
                        GroupActivity.recyclerView.setVisibility(View.GONE);
                    } else {
                        GroupActivity.recyclerView.setVisibility(View.VISIBLE);
                        GroupActivity.privateLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // With a reversed layout, the highest adapter position is drawn at the top, so items
        // appended to the posts node appear first.
        linearLayoutManager.setReverseLayout(true);

        // Handling Empty Post Layout If The Group Has No Post
        databaseReference.child("Groups").child(GroupID).child("posts").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.hasChildren()) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) GroupActivity.floatingActionButton.getLayoutParams();
                    // With no posts the floating button moves to the top next to the placeholder.
                    // The opposite rule is removed first so the two alignments never coexist.
                    params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    GroupActivity.floatingActionButton.setLayoutParams(params);
                    GroupActivity.noPosts.setVisibility(View.VISIBLE);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) GroupActivity.floatingActionButton.getLayoutParams();
                    params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    GroupActivity.floatingActionButton.setLayoutParams(params);
                    GroupActivity.noPosts.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        FirebaseRecyclerAdapter firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Post, Holders.PostHolder>(Post.class, R.layout.item_post, Holders.PostHolder.class, databaseReference.child("Groups").child(GroupID).child("posts")) {
            @Override
            protected void populateViewHolder(final Holders.PostHolder viewHolder, final Post model, int position) {

                viewHolder.name.setText(model.getName());
                viewHolder.date.setText(model.getDate());
                viewHolder.text.setText(model.getText());
                Glide.with(context).load(model.getMemberImage()).placeholder(R.drawable.placeholder_member).dontAnimate().into(viewHolder.memberImage);

                // The post text is assumed non-null here and in the link check below.
                if (model.getText().trim().isEmpty()) {
                    viewHolder.text.setVisibility(View.GONE);
                } else {
                    viewHolder.text.setVisibility(View.VISIBLE);
                }

                viewHolder.descriptionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PhotoActivity.class);
                        intent.putExtra("image", model.getImage());
                        context.startActivity(intent);
                    }
                });

                // A null or empty image hides the picture view. The click handler above still
                // sends whatever getImage() returns.
                if (model.getImage() == null || model.getImage().isEmpty()) {
                    viewHolder.descriptionImage.setVisibility(View.GONE);
                } else {
                    viewHolder.descriptionImage.setVisibility(View.VISIBLE);
                    Glide.with(context).load(model.getImage()).fitCenter().dontAnimate().into(viewHolder.descriptionImage);
                }

                // To Edit Or Delete The Post
                viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the row is forwarded to the edit button's click handler.
                        viewHolder.edit.performClick();
                    }
                });

                // If The Post Is For The User To Show The Edit Button
                if (!user.getId().equals(model.getMemberId())) {
                    viewHolder.edit.setVisibility(View.GONE);
                } else {
                    viewHolder.edit.setVisibility(View.VISIBLE);
                }

                // To Edit Or Delete The Post
                viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditDeleteDialog editDeleteDialog = new EditDeleteDialog();
                        Bundle args = new Bundle();
                        args.putSerializable("type", "post");
                        args.putSerializable("post", model);
                        editDeleteDialog.setArguments(args);
                        // Any exception from showing the dialog is ignored, so a failed show just
                        // leaves the screen as it was.
                        try {
                            editDeleteDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                        } catch (Exception e) {
                        }
                    }
                });

                // If The Post Has Link In The Body
                if (model.getText().contains("http://") || model.getText().contains("https://")) {
                    viewHolder.text.setTextColor(Color.BLUE);
                    viewHolder.text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The Link Is Taken From The Last Line Of The Text
                                String[] string = model.getText().split("\\r?\\n");
                                String link = string[string.length - 1];
                                Uri uri = Uri.parse(link);
                                String scheme = uri.getScheme();
                                // The contains() test above only colours the text. This scheme
                                // check decides whether a browser is actually opened.
                                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    context.startActivity(intent);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }

                int likes;
                int comments;

                // Zero likes If The Node Is Empty
                if (model.getLikes() == null) {
                    likes = 0;
                } else {
                    likes = model.getLikes().size();
                }
                // Zero comments If The Node Is Empty
                if (model.getComments() == null) {
                    comments = 0;
                } else {
                    comments = model.getComments().size();
                }

                viewHolder.likes.setText(likes + " Likes");
                viewHolder.comments.setText(comments + " Comments");

                final int finalLikes = likes;
                // Open Likes
                viewHolder.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With zero likes there are no members to list, so nothing opens.
                        if (finalLikes != 0) {
                            Intent intent = new Intent(context, MembersActivity.class);
                            intent.putExtra("members", model.getLikes());
                            intent.putExtra("type", "likes");
                            context.startActivity(intent);
                        }
                    }
                });

                // Open CommentsDialog Dialog
                viewHolder.comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the comment count behaves like a tap on the comment button.
                        viewHolder.comment.performClick();
                    }
                });

                // If The Post Is Liked By The User
                if (isLiked(model.getLikes())) {
                    viewHolder.likeImage.setBackgroundResource(R.drawable.icon_like_post_black);
                } else {
                    viewHolder.likeImage.setBackgroundResource(R.drawable.icon_like_post_gray);
                }

                viewHolder.like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Guests can neither like nor unlike.
                        if (!Utility.checkIfGuest(context)) {
                            // If The Post Is Liked By The User
                            if (isLiked(model.getLikes())) {
                                Utility.Analytics(context,Utility.Categories.Group,Utility.Actions.Unlike_Post);
                                viewHolder.likeImage.setBackgroundResource(R.drawable.icon_like_post_gray);
                                databaseReference.child("Groups").child(GroupActivity.group.getId()).child("posts").child(model.getId()).child("likes").child(user.getId()).removeValue();
                            } else {
                                // The Post Is Liked By The User
                                Utility.Analytics(context,Utility.Categories.Group,Utility.Actions.Like_Post);
                                viewHolder.likeImage.setBackgroundResource(R.drawable.icon_like_post_black);
                                // A like is stored as the user's ID key under likes, and unliking
                                // deletes that key. isLiked works from the same map.
                                databaseReference.child("Groups").child(GroupActivity.group.getId()).child("posts").child(model.getId()).child("likes").child(user.getId()).setValue("user");

                                // If The User Is Not The Writer Of The Post
                                if (!model.getMemberId().equals(user.getId())) {
                                    Notification notification = new Notification();
                                    notification.setType("like");
                                    notification.setScreen("group");
                                    notification.setId(GroupActivity.group.getId());
                                    notification.setImage(user.getImage());
                                    notification.setMessage(user.getName() + " liked your post");
                                    notification.setDate(Utility.getDate());
                                    notification.setVisible(false);
                                    notification.setMemberId(user.getId());
                                    notification.setMemberType("user");
                                    getToken(model.getMemberId(), notification);
                                }
                            }
                        }
                    }
                });

                viewHolder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentsDialog commentsDialog = new CommentsDialog();
                        Bundle args = new Bundle();
                        args.putSerializable("post", model);
                        args.putString("type", "group");
                        commentsDialog.setArguments(args);
                        commentsDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                    }
                });

                viewHolder.memberImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only members of type "user" open a profile, and only when not blocked.
                        // Any other type opens ExploreActivity with the type passed along.
                        if (model.getMemberType().equals("user")) {
                            // Normal User
                            if (!Utility.isBlocked(context, model.getMemberId())) {
                                Intent intent = new Intent(context, ProfileActivity.class);
                                intent.putExtra("id", model.getMemberId());
                                context.startActivity(intent);
                            }
                        } else {
                            // Other Member Types
                            Intent intent = new Intent(context, ExploreActivity.class);
                            intent.putExtra("id", model.getMemberId());
                            intent.putExtra("type", model.getMemberType());
                            context.startActivity(intent);
                        }
                    }
                });
            }
        };
        // If A New Post Has Been Added
        firebaseRecyclerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int userCount = firebaseRecyclerAdapter.getItemCount();
                int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // If A New Post Has Been Added And There Is No Visible Items Or
                // If A New Post Has Been Added And The Last Post Has Been Seen
                if (lastVisiblePosition == -1 || (positionStart >= (userCount - 1) && lastVisiblePosition == (positionStart - 1))) {
                    // Scroll The Recycler View To The New Post
                    linearLayoutManager.scrollToPosition(positionStart);
                }
            }
        });

        GroupActivity.recyclerView.setLayoutManager(linearLayoutManager);
        GroupActivity.recyclerView.setAdapter(firebaseRecyclerAdapter);
    }

    /**
     * Toggles membership of the open group. It leaves if the user is already a member; otherwise
     * it joins directly or sends a join request.
     */
    public void joinGroup() {
        // If User Exists In The Group Members Then Remove Them
        if (!Utility.isEmptyOrNull(GroupActivity.group.getMembers()) && GroupActivity.group.getMembers().containsKey(user.getId())) {
            Utility.Analytics(context, Utility.Categories.Group, Utility.Actions.Leave);
            GroupActivity.join.setBackgroundResource(R.drawable.icon_join_red_1);
            databaseReference.child("Groups").child(GroupActivity.group.getId()).child("members").child(user.getId()).removeValue();
            // Leaving also drops any sub-admin entry and the user's own groups entry, so all three
            // nodes stay consistent.
            databaseReference.child("Groups").child(GroupActivity.group.getId()).child("subAdmins").child(user.getId()).removeValue();
            databaseReference.child("Users").child(user.getId()).child("groups").child(GroupActivity.group.getId()).removeValue();
            HashMap<String, String> users = GroupActivity.group.getMembers();
            users.remove(user.getId());
            GroupActivity.group.setMembers(users);
            // The type is capitalised to match the "Groups IDs" child names, e.g. "public" becomes
            // "Public". An empty type throws here.
            String type = (GroupActivity.group.getType().substring(0, 1).toUpperCase() + GroupActivity.group.getType().substring(1, GroupActivity.group.getType().length()));
            // The stored size comes from the local map after removal, not from a server count.
            databaseReference.child("Groups IDs").child(type).child(GroupActivity.group.getId()).child("size").setValue(GroupActivity.group.getMembers().size());

            // If The User Is No Longer Allowed To See The Group
            if (!isAllowed(GroupActivity.group)) {
                GroupActivity.privateLayout.setVisibility(View.VISIBLE);
                GroupActivity.privateText.setText("Join " + GroupActivity.group.getName() + " to show the group");
                GroupActivity.noPosts.setVisibility(View.GONE);
                GroupActivity.recyclerView.setVisibility(View.GONE);
            }
        } else {
            Utility.Analytics(context, Utility.Categories.Group, Utility.Actions.Join);
            // If User Is Allowed
            if (isAllowed(GroupActivity.group)) {// Normal Case
                GroupActivity.join.setBackgroundResource(R.drawable.icon_join_red_2);
                databaseReference.child("Groups").child(GroupActivity.group.getId()).child("members").child(user.getId()).setValue("user");
                databaseReference.child("Users").child(user.getId()).child("groups").child(GroupActivity.group.getId()).setValue("");
                HashMap<String, String> users = GroupActivity.group.getMembers();
                // A group with no members node loads with a null map, so one is created before
                // adding the user.
                if (users == null) {
                    users = new HashMap<>();
                }
                users.put(user.getId(), "");
                GroupActivity.group.setMembers(users);
                String type = (GroupActivity.group.getType().substring(0, 1).toUpperCase() + GroupActivity.group.getType().substring(1, GroupActivity.group.getType().length()));
                databaseReference.child("Groups IDs").child(type).child(GroupActivity.group.getId()).child("size").setValue(GroupActivity.group.getMembers().size());
            }
            // If USer Is Not Allowed To Join
            else {
                // Send Join Request To The Admin
                Notification notification = new Notification();
                notification.setType("join request");
                notification.setScreen("group");
                notification.setId(GroupActivity.group.getId());
                notification.setImage(user.getImage());
                notification.setMessage(user.getName() + " want's to join " + GroupActivity.group.getName());
                notification.setDate(Utility.getDate());
                notification.setVisible(false);
                notification.setMemberId(user.getId());
                notification.setMemberType("user");
                getToken(GroupActivity.group.getAdminId(), notification);

                ToastDialog toastDialog = new ToastDialog();
                Bundle args = new Bundle();
                args.putString("text", "A join request has been sent");
                toastDialog.setArguments(args);
                toastDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
            }
        }
        // In the join-request branch the map may still be null, so it is created before its size
        // is shown.
        if (GroupActivity.group.getMembers() == null) {
            GroupActivity.group.setMembers(new HashMap<String, String>());
        }
        GroupActivity.members.setText("" + GroupActivity.group.getMembers().size());
    }
}
