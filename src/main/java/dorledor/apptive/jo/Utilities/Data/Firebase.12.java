package dorledor.apptive.jo.Utilities.Data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
import dorledor.apptive.jo.Objects.Comment;
import dorledor.apptive.jo.Objects.Post;
import dorledor.apptive.jo.Objects.Snippet;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.Profile.Adapters.PostsAdapter;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.SortActivity;
import dorledor.apptive.jo.Utilities.Activities.VenealActivity;
import dorledor.apptive.jo.Utilities.Dialogs.EditDeleteDialog;
import dorledor.apptive.jo.Utilities.Dialogs.PostDialog;
import dorledor.apptive.jo.Utilities.Dialogs.RepliesDialog;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import dorledor.apptive.jo.Views.Holders;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Shared Firebase read and write helper. Every method reads the static user and context, and
 * several read screen state held in static fields (VenealActivity.veneal, SortActivity.venealList,
 * staticChild, staticId). These must be set before any call.
 */
public class Firebase {
    public static User user;
    public static Context context;
    ArrayList<Post> posts2;
    PostsAdapter postsAdapter;
    String child;

    public static String staticChild;
    public static String staticId;
    Veneal sortVeneal;
    int size = 0;

    public DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

    /**
     * Copies the open VenealActivity.veneal into a new Veneal tagged with type, saves it to the
     * user's veneals, and marks the user under paidOrInterested on the event or deal.
     */
    public void payOrInterest(String type, String paidOrInterested) {
        Veneal veneal2 = new Veneal();
        veneal2.setDate(VenealActivity.veneal.getDate());
        veneal2.setId(VenealActivity.veneal.getId());
        veneal2.setLocation(VenealActivity.veneal.getLocation());
        veneal2.setName(VenealActivity.veneal.getName());
        veneal2.setProvider(VenealActivity.veneal.getProvider());
        veneal2.setTime(VenealActivity.veneal.getTime());
        veneal2.setCover(VenealActivity.veneal.getCover());
        veneal2.setMainType(type);

        if (type.equals("event")) {

            if(paidOrInterested.equals("paid")) {
                // Event nodes are keyed by date with "/" replaced by "-", because "/" would split
                // the Firebase path: "a/b/c" becomes "a-b-c". Paying removes the user's
                // "interested" entry first so they are not listed in both.
                databaseReference.child("Events").child(veneal2.getDate().replaceAll("/",
                        "-"))
                        .child(veneal2.getId())
                        .child("interested")
                        .child(user.getId()).removeValue();
            }

            databaseReference.child("Users").child(user.getId()).child("veneals").child(veneal2.getId()).setValue(veneal2);

            databaseReference.child("Events").child(veneal2.getDate().replaceAll("/", "-"))
                    .child(veneal2.getId())
                    .child(paidOrInterested)
                    .child(user.getId()).setValue("user");

            getEvent();
        } else {

            if(paidOrInterested.equals("paid")) {
                databaseReference.child("Deals")
                        .child(veneal2.getId())
                        .child("interested")
                        .child(user.getId()).removeValue();
            }

            // Deals are copied to the user's veneals only when they carry a non-empty date.
            if (veneal2.getDate() != null && !veneal2.getDate().isEmpty()) {
                databaseReference.child("Users").child(user.getId()).child("veneals").child(veneal2.getId()).setValue(veneal2);
            }

            databaseReference.child("Deals")
                    .child(veneal2.getId())
                    .child(paidOrInterested)
                    .child(user.getId()).setValue("user");
            VenealActivity.progressBar.setVisibility(View.VISIBLE);

            // Firebase applies local writes to its cache at once, so this read already shows the
            // entry just set. The result replaces VenealActivity.veneal and reloads the screen.
            databaseReference.child("Deals").child(veneal2.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    VenealActivity.veneal = dataSnapshot.getValue(Veneal.class);
                    VenealActivity.loadVeneal(context);
                    VenealActivity.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        veneal2.setMainType(type);
    }

    /**
     * Undoes an interest: removes the "interested" entry and the user's copy, refreshes the screen
     * and cancels the veneal's alarm.
     */
    public void removeInterest(String type) {

        if (type.equals("event")) {
            databaseReference.child("Events").child(VenealActivity.veneal.getDate().replaceAll("/", "-"))
                    .child(VenealActivity.veneal.getId())
                    .child("interested")
                    .child(user.getId()).removeValue();

            databaseReference.child("Users").child(user.getId()).child("veneals")
                    .child(VenealActivity.veneal.getId()).removeValue();

            getEvent();
        } else {
            databaseReference.child("Deals")
                    .child(VenealActivity.veneal.getId())
                    .child("interested")
                    .child(user.getId()).removeValue();

            databaseReference.child("Users").child(user.getId()).child("veneals")
                    .child(VenealActivity.veneal.getId()).removeValue();

            getDeal();
        }

        Utility.removeAlarm2(context, VenealActivity.veneal);
    }

    public void addVeneal(Veneal veneal) {
        // push() makes a unique key on the client. It is set on the veneal before writing so the
        // stored object carries its own id.
        String key = databaseReference.child("Users").child(user.getId()).child("veneals").push().getKey();
        veneal.setId(key);

        databaseReference.child("Users").child(user.getId()).child("veneals")
                .child(key).setValue(veneal);
    }

    public void editVeneal(Veneal veneal) {

        databaseReference.child("Users").child(user.getId()).child("veneals")
                .child(veneal.getId()).setValue(veneal);

    }

    public void deleteVeneal(Veneal veneal) {
        databaseReference.child("Users").child(user.getId()).child("veneals")
                .child(veneal.getId()).removeValue();

        Utility.removeAlarm2(context, veneal);
    }

    /**
     * Gives each sort entry a rating and review count. Entries without a provider get a zero
     * Snippet and skip the lookup; entries whose provider has an id are read from Search/Explore.
     */
    public void sortVeneals(String type) {

        for (int i = 0; i < SortActivity.venealList.size(); i++) {
            sortVeneal = SortActivity.venealList.get(i);

            if (Utility.isEmptyOrNull(sortVeneal.getProvider())) {
                Snippet snippet = new Snippet();
                snippet.setReviews(0);
                snippet.setRating(0);

                SortActivity.venealList.get(i).setProvider(snippet);
                getRatingAndReviews2(type, i);
            } else if (!Utility.isEmptyOrNull(sortVeneal.getProvider().getId())) {
                getRatingAndReviews(type, i);
            }

        }
    }

    public void getRatingAndReviews(final String type, final int position) {
        databaseReference.child("Search").child("Explore")
                .child(SortActivity.venealList.get(position).getProvider().getId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        SortActivity.venealList.get(position).getProvider().setRating(dataSnapshot.getValue(Snippet.class).getRating());
                        SortActivity.venealList.get(position).getProvider().setReviews(dataSnapshot.getValue(Snippet.class).getReviews());
                        getRatingAndReviews2(type, position);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }

    public void getRatingAndReviews2(final String type, int position) {

        // Sort only once the last entry has its rating and reviews
        if (position == SortActivity.venealList.size() - 1) {
            if (type.equals("Popularity")) {
                Collections.sort(SortActivity.venealList, new Comparator<Veneal>() {
                    @Override
                    public int compare(Veneal lhs, Veneal rhs) {
                        // Popularity sorts by review count, most reviewed first.
                        return Double.compare(rhs.getProvider().getReviews(), lhs.getProvider().getReviews());
                    }
                });

            } else {
                Collections.sort(SortActivity.venealList, new Comparator<Veneal>() {
                    @Override
                    public int compare(Veneal lhs, Veneal rhs) {
                        // Otherwise sorts by the text of each rating, descending, so "4.5" comes
                        // before "3.0".
                        return (rhs.getProvider().getRating() + "").compareTo(lhs.getProvider().getRating() + "");

                    }
                });
            }

            SortActivity.progressBar.setVisibility(View.GONE);

            SortActivity.showEvents(context);

        }
    }

    /**
     * Picks the comments path from staticChild and the post type. Own posts live under
     * ProfileActivity.id feeds/posts; "following" posts live under the author's feeds. Anything
     * else is a shared post keyed "<memberId> <postId>". Outside "Users", the path is
     * staticChild/staticId/posts.
     */
    public void getComments(Post post, RecyclerView recyclerView, ImageView img) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Reverse layout puts item 0 at the bottom. Push keys order by time, so the newest entry
        // appears at the top.
        linearLayoutManager.setReverseLayout(true);

        final Query query;

        if (staticChild.equals("Users")) {
            if (post.getType().equals("user")) {
                query = databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("posts").child(post.getId()).child("comments");
            } else if (post.getType().equals("following")) {
                query = databaseReference.child("Users").child(post.getMemberId()).child("feeds").child("posts").child(post.getId()).child("comments");
            } else {
                query = databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("shared").child(post.getMemberId() + " " + post.getId()).child("comments");
            }

        } else {


            query = databaseReference.child(staticChild).child(staticId).child("posts").child(post.getId()).child("comments");

        }

        final FirebaseRecyclerAdapter firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Comment, Holders.CommentHolder>(Comment.class, R.layout.item_comment, Holders.CommentHolder.class, query) {
            @Override
            protected void populateViewHolder(final Holders.CommentHolder viewHolder, final Comment model, int position) {
                // Any bound row means the list is not empty, so the empty-state image is hidden.
                img.setVisibility(View.INVISIBLE);
                viewHolder.name.setText(model.getName());
                viewHolder.date.setText(model.getDate());
                viewHolder.details.setText(model.getText());

                Glide.with(context).load(model.getMemberImage()).placeholder(R.drawable.placeholder_member).dontAnimate().into(viewHolder.memberImage);
                // Only the current user's own comments show the edit button.
                if (user.getId().equals(model.getMemberId())) {
                    viewHolder.edit.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.edit.setVisibility(View.GONE);
                }

                viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditDeleteDialog editDeleteDialog = new EditDeleteDialog();
                        Bundle bundle = new Bundle();

                        bundle.putSerializable("type", "comment");
                        bundle.putSerializable("comment", model);
                        bundle.putSerializable("post", post);
                        bundle.putString("commentId", model.getId());

                        editDeleteDialog.setArguments(bundle);
                        // show throws if context is not a FragmentActivity or its state is already
                        // saved; the click then does nothing.
                        try {
                            editDeleteDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                        } catch (Exception ignored) {

                        }
                    }
                });

                viewHolder.memberImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Members of type "user" open a profile unless blocked; any other member
                        // type opens ExploreActivity with that type.
                        if (model.getMemberType().equals("user")) {
                            if (!Utility.isBlocked(context, model.getMemberId())) {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            intent.putExtra("id", model.getMemberId());
                            context.startActivity(intent);}
                        } else {
                            Intent intent = new Intent(context, ExploreActivity.class);
                            intent.putExtra("id", model.getMemberId());
                            intent.putExtra("type", model.getMemberType());
                            context.startActivity(intent);

                        }
                    }
                });

                // Shows "Reply" when there are no replies, otherwise the count, for example "3
                // Reply".
                if (model.getReplies() == null || model.getReplies().size() == 0) {
                    viewHolder.replies.setText("Reply");
                } else {
                    viewHolder.replies.setText(model.getReplies().size() + " Reply");
                }

                viewHolder.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RepliesDialog repliesDialog = new RepliesDialog();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("post", post);
                        bundle.putSerializable("comment", model);

                        repliesDialog.setArguments(bundle);
                        try {
                            repliesDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                        } catch (Exception e) {

                        }
                    }
                });

                viewHolder.replies.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the replies label acts like tapping the reply button.
                        viewHolder.reply.performClick();
                    }
                });
            }
        };

        // Keep the list scrolled to new comments when they arrive
        firebaseRecyclerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int usersCount = firebaseRecyclerAdapter.getItemCount();
                int lastVisiblePosition =
                        linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // Scrolls to the new item if nothing was fully visible yet (-1), or if the insert
                // is at the end and the old last item was fully visible. For example, with 5 items
                // and position 4 visible, an insert at 5 gives count 6; 5 >= 5 and 4 == 4, so the
                // list scrolls. If the reader had scrolled back to 2, it stays put.
                if (lastVisiblePosition == -1 ||
                        (positionStart >= (usersCount - 1) &&
                                lastVisiblePosition == (positionStart - 1))) {
                    linearLayoutManager.scrollToPosition(positionStart);
                }
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(firebaseRecyclerAdapter);

        // A separate listener on the same path toggles the empty-state image, which stays visible
        // while the path has no children.
        if (staticChild.equals("Users")) {
            query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (!dataSnapshot.hasChildren()) {
                        img.setVisibility(View.VISIBLE);
                    } else {
                        img.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } else {
            databaseReference.child(staticChild).child(staticId).child("posts").child(post.getId()).child("comments").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (!dataSnapshot.hasChildren()) {
                        img.setVisibility(View.VISIBLE);
                    } else {
                        img.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }


    }

    /**
     * Same path rules as getComments, with comments/<commentId>/replies appended.
     */
    public void getReplies(final Post post, final Comment comment, RecyclerView recyclerView, ImageView img) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setReverseLayout(true);

        final Query query;

        if (staticChild.equals("Users")) {
            if (post.getType().equals("user")) {
                query = databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("posts").child(post.getId()).child("comments").child(comment.getId()).child("replies");
            } else if (post.getType().equals("following")) {
                query = databaseReference.child("Users").child(post.getMemberId()).child("feeds").child("posts").child(post.getId()).child("comments").child(comment.getId()).child("replies");
            } else {
                query = databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("shared").child(post.getMemberId() + " " + post.getId()).child("comments").child(comment.getId()).child("replies");
            }

        } else {


            query = databaseReference.child(staticChild).child(staticId).child("posts").child(post.getId()).child("comments").child(comment.getId()).child("replies");

        }

        final FirebaseRecyclerAdapter firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Comment, Holders.CommentHolder>(Comment.class, R.layout.item_comment, Holders.CommentHolder.class, query) {
            @Override
            protected void populateViewHolder(final Holders.CommentHolder viewHolder, final Comment model, int position) {
                img.setVisibility(View.INVISIBLE);
                viewHolder.name.setText(model.getName());
                viewHolder.date.setText(model.getDate());
                viewHolder.details.setText(model.getText());

                Glide.with(context).load(model.getMemberImage()).placeholder(R.drawable.placeholder_member).dontAnimate().into(viewHolder.memberImage);
                if (user.getId().equals(model.getMemberId())) {
                    viewHolder.edit.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.edit.setVisibility(View.GONE);
                }

                viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditDeleteDialog editDeleteDialog = new EditDeleteDialog();
                        Bundle bundle = new Bundle();

                        bundle.putSerializable("type", "reply");
                        bundle.putSerializable("comment", model);
                        bundle.putSerializable("post", post);
                        // The dialog needs both the parent comment id and the reply id to address
                        // a reply.
                        bundle.putString("commentId", comment.getId());
                        bundle.putString("replyId", model.getId());

                        editDeleteDialog.setArguments(bundle);
                        try {
                            editDeleteDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                        } catch (Exception ignored) {

                        }
                    }
                });

                viewHolder.memberImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.getMemberType().equals("user")) {
                            if (!Utility.isBlocked(context, model.getMemberId())) {
                                Intent intent = new Intent(context, ProfileActivity.class);
                                intent.putExtra("id", model.getMemberId());
                                context.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(context, ExploreActivity.class);
                            intent.putExtra("id", model.getMemberId());
                            intent.putExtra("type", model.getMemberType());
                            context.startActivity(intent);
                        }
                    }
                });

                // Replies cannot be replied to, so the reply button is hidden.
                viewHolder.reply.setVisibility(View.GONE);

            }
        };

        // Keep the list scrolled to new replies when they arrive
        firebaseRecyclerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int usersCount = firebaseRecyclerAdapter.getItemCount();
                int lastVisiblePosition =
                        linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (lastVisiblePosition == -1 ||
                        (positionStart >= (usersCount - 1) &&
                                lastVisiblePosition == (positionStart - 1))) {
                    linearLayoutManager.scrollToPosition(positionStart);
                }
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(firebaseRecyclerAdapter);

        if (staticChild.equals("Users")) {
            query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (!dataSnapshot.hasChildren()) {
                        img.setVisibility(View.VISIBLE);
                    } else {
                        img.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } else {
            databaseReference.child(staticChild).child(staticId).child("posts").child(post.getId()).child("comments")
                    .child(comment.getId()).child("replies").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (!dataSnapshot.hasChildren()) {
                        img.setVisibility(View.VISIBLE);
                    } else {
                        img.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }


    }

    /**
     * A key already stored in PostDialog.key is reused as the post id; otherwise a new push key is
     * made under the matching path. Both key and link are cleared at the end so the next post
     * starts fresh.
     */
    public void addPost(Post post) {

        if (PostDialog.key == null) {
            if (staticChild.equals("Users")) {

                Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Add_Post);

                PostDialog.key = databaseReference.child(staticChild).child(staticId).child("feeds").child("posts").push().getKey();
            } else {
                Utility.Analytics(context, Utility.Categories.Group, Utility.Actions.Add_Post);
                PostDialog.key = databaseReference.child(staticChild).child(staticId).child("posts").push().getKey();
            }
        }

        post.setId(PostDialog.key);

        if (staticChild.equals("Users")) {

            Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Add_Post);

            databaseReference.child(staticChild).child(staticId).child("feeds").child("posts").child(PostDialog.key).setValue(post);
            // Only posts under "Users" are fanned out to followers.
            addPostToFollowers(post);
            // The first post builds the adapter through showPosts; later posts only refresh the
            // existing one.
            if (postsAdapter == null) {
                showPosts();
            } else {
                postsAdapter.notifyDataSetChanged();
            }

            if (posts2 == null || posts2.isEmpty()) {
                getPosts();
            }

        } else {
            Utility.Analytics(context, Utility.Categories.Group, Utility.Actions.Add_Post);

            // Posts written under any child other than "Users" are always stored with type "user".
            post.setType("user");

            databaseReference.child(staticChild).child(staticId).child("posts").child(PostDialog.key).setValue(post);
        }

        PostDialog.key = null;
        PostDialog.link = null;
    }

    /**
     * Kept as fields so the value listener can remove both listeners, itself included. A second
     * call overwrites them with the new pair.
     */
    ChildEventListener postToFollowersChildEventListener;
    ValueEventListener postToFollowersValueEventListener;

    /**
     * Fans a new post out to followers. Each follower whose stored value is "user" gets an empty
     * marker under their feeds/following, keyed "<memberId> <postId>". The same key format is used
     * for shared posts.
     */
    public void addPostToFollowers(final Post post) {

        final Query query = databaseReference.child("Users").child(user.getId()).child("followers");

        postToFollowersChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot.getValue().toString().equals("user")) {
                    databaseReference.child("Users").child(dataSnapshot.getKey()).child("feeds")
                            .child("following").child(post.getMemberId() + " " + post.getId()).setValue("");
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

        // Once the initial followers have been delivered, stop listening
        postToFollowersValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Stops the child listener so followers added later do not receive this post.
                query.removeEventListener(postToFollowersChildEventListener);
                query.removeEventListener(postToFollowersValueEventListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // The child listener is added before the value listener on the same query. Firebase raises
        // child events for the loaded data before the value event, so each existing follower is
        // handled once before both listeners are removed.
        query.addChildEventListener(postToFollowersChildEventListener);

        query.addValueEventListener(postToFollowersValueEventListener);

    }

}
