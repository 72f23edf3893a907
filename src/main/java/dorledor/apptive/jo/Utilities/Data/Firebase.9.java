package dorledor.apptive.jo.Utilities.Data;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Explore.Activities.ExploreHolderActivity;
import dorledor.apptive.jo.Explore.Adapters.PlaceAdapter;
import dorledor.apptive.jo.Explore.Adapters.SearchExploreAdapterMain;
import dorledor.apptive.jo.Explore.Adapters.TrainerAdapter;
import dorledor.apptive.jo.Explore.Fragments.DetailsFragment;
import dorledor.apptive.jo.Explore.Fragments.PostsFragment;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.Place;
import dorledor.apptive.jo.Objects.Post;
import dorledor.apptive.jo.Objects.Snippet;
import dorledor.apptive.jo.Objects.Trainer;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Notifications.SendNotification;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads and writes the realtime database for search, explore details, likes, follows, gym
 * membership and follow feeds. Results are pushed straight into static views of ExploreActivity,
 * ExploreHolderActivity and DetailsFragment. All paths start from the database root.
 */
public class Firebase {

    public static Context context;
    public DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    public static User user;
    public static HashMap<String,ArrayList<Snippet>> categories;
    String placeOrTrainer;
    String child;

    //Search Explore
    ArrayList<String> ids;
    public static ArrayList<Snippet> snippetsResults, snippetsResultsBackup;
    public static GridLayoutManager gridLayoutManager;
    ArrayList<String> subTypes;
    int counter2 = 0, size = 0;
    String searchChild;
    /**
     * Collects snippets matching name and placeOrTrainer under searchChild/mainType/each subtype
     * into ids, snippetsResults, snippetsResultsBackup and categories. searchChild and those
     * collections must be set before the call. Nothing here clears them, so entries accumulate
     * across calls. The subTypes parameter hides the field of the same name.
     */
    public void searchExploreDetails2(final String name, final String mainType, ArrayList<String> subTypes) {
        counter2 = 0;
        // With no subtypes no listener is attached and searchExploreDetails3 never runs, so the
        // empty state is set here.
        if (subTypes.isEmpty()){
            ExploreHolderActivity.progressBar.setVisibility(View.GONE);
            ExploreHolderActivity.imageView.setVisibility(View.VISIBLE);
            ExploreHolderActivity.viewPager.setVisibility(View.GONE);
            ExploreHolderActivity.tabLayout.setVisibility(View.GONE);
            ExploreHolderActivity.recyclerView.setVisibility(View.GONE);
        }

        for (int i = 0; i < subTypes.size(); i++){
            final String subType = subTypes.get(i);
            databaseReference.child(searchChild).child(mainType).child(subType).addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    Snippet snippet = dataSnapshot.getValue(Snippet.class);

                    // The stored name is lowercased but name is not, so callers pass it already
                    // lowercased. An empty name matches every snippet of the right type.
                    if (snippet.getName().toLowerCase().contains(name) && snippet.getType().equals(placeOrTrainer)) {
                        // ids dedupes across subtypes. A snippet filed under two subtypes appears
                        // once in the results but goes into each subtype's list in categories.
                        if (!ids.contains(snippet.getId())){
                            ids.add(snippet.getId());
                            snippetsResults.add(snippet);
                            snippetsResultsBackup.add(snippet);
                        }

                        ArrayList<Snippet> snippetsList = categories.get(subType);
                        if (snippetsList == null)
                            snippetsList = new ArrayList<>();
                        snippetsList.add(snippet);
                        categories.put(subType, snippetsList);
                    }

                    // Completion is judged by the last subtype alone. Children of earlier subtypes
                    // are never counted.
                    if (subType.equals(subTypes.get(subTypes.size() -1))){
                        counter2++;
                        // Results are shown only once counter2 equals size. counter2 counts only
                        // the last subtype's children, so size must already hold that subtype's
                        // child count. Later additions push counter2 past size, so this fires at
                        // most once per search.
                        if (counter2 == size){
                            searchExploreDetails3(mainType,subType);
                        }
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {}

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

                @Override
                public void onCancelled(DatabaseError databaseError) {}
            });
        }
    }
    public void searchExploreDetails3(final String mainType, final String subType) {

        // The snapshot is unused; this listener only triggers showing the collected results. It
        // stays attached, so any later change under this subtype redraws the list again.
        databaseReference.child(searchChild).child(mainType).child(subType).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ExploreHolderActivity.progressBar.setVisibility(View.GONE);

                if (snippetsResults.isEmpty()){
                    ExploreHolderActivity.imageView.setVisibility(View.VISIBLE);
                    ExploreHolderActivity.viewPager.setVisibility(View.GONE);
                    ExploreHolderActivity.tabLayout.setVisibility(View.GONE);
                    ExploreHolderActivity.recyclerView.setVisibility(View.GONE);
                } else {
                    ExploreHolderActivity.imageView.setVisibility(View.GONE);
                    ExploreHolderActivity.viewPager.setVisibility(View.GONE);
                    ExploreHolderActivity.tabLayout.setVisibility(View.GONE);
                    ExploreHolderActivity.recyclerView.setVisibility(View.VISIBLE);

                    SearchExploreAdapterMain adapter = new SearchExploreAdapterMain("A - Z");
                    // This uses ExploreHolderActivity's grid layout manager, not this class's
                    // gridLayoutManager field.
                    ExploreHolderActivity.recyclerView.setLayoutManager(ExploreHolderActivity.gridLayoutManager);
                    ExploreHolderActivity.recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    //Place
    PlaceAdapter placeAdapter;
    public void getPlace(String id, final String activityType, final String item){
        ExploreActivity.progressBar.setVisibility(View.VISIBLE);
        databaseReference.child("Places").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // joinMyGym later reads ExploreActivity.place, so a place load must have completed
                // before it runs.
                ExploreActivity.place = dataSnapshot.getValue(Place.class);
                ExploreActivity.objectName = ExploreActivity.place.getName();
                ExploreActivity.objectLogo = ExploreActivity.place.getLogo();
                ExploreActivity.objectLocation = ExploreActivity.place.getLocation();

                if (activityType.equals("explore")){
                    if (item == null) {
                        placeAdapter = new PlaceAdapter(context, "explore");
                        DetailsFragment.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        DetailsFragment.recyclerView.setAdapter(placeAdapter);
                        DetailsFragment.recyclerView.setHasFixedSize(true);
                        DetailsFragment.recyclerView.setItemViewCacheSize(20);
                        DetailsFragment.recyclerView.setDrawingCacheEnabled(true);
                        DetailsFragment.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        // Returning true lets a changed row be animated in its existing holder
                        // instead of cross-fading to a new one. This matters for the
                        // notifyItemChanged path.
                        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() { @Override public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder oldHolder) { return true; } };
                        DetailsFragment.recyclerView.setItemAnimator(itemAnimator);
                        placeAdapter.notifyDataSetChanged();
                        new PostsFragment.GetFeeds(context,"explore").execute();
                    } else
                        placeAdapter.notifyItemChanged(placeAdapter.getItemPosition(item));

                } else {
                    // Any activityType other than "explore" rebuilds the two-column "home" grid
                    // and ignores item.
                    placeAdapter = new PlaceAdapter(context, "home");
                    DetailsFragment.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                    DetailsFragment.recyclerView.setAdapter(placeAdapter);
                    DetailsFragment.recyclerView.setHasFixedSize(true);
                    DetailsFragment.recyclerView.setItemViewCacheSize(20);
                    DetailsFragment.recyclerView.setDrawingCacheEnabled(true);
                    DetailsFragment.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    DefaultItemAnimator itemAnimator = new DefaultItemAnimator() { @Override public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder oldHolder) { return true; } };
                    DetailsFragment.recyclerView.setItemAnimator(itemAnimator);
                    placeAdapter.notifyDataSetChanged();
                }
                ExploreActivity.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    //Trainer
    TrainerAdapter trainerAdapter;
    public void getTrainer(String id, final String item){
        ExploreActivity.progressBar.setVisibility(View.VISIBLE);
        databaseReference.child("Trainers").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ExploreActivity.trainer = dataSnapshot.getValue(Trainer.class);
                ExploreActivity.objectName = ExploreActivity.trainer.getName();
                ExploreActivity.objectLogo = ExploreActivity.trainer.getLogo();
                ExploreActivity.objectLocation = ExploreActivity.trainer.getLocation();

                if (item == null) {
                    trainerAdapter = new TrainerAdapter(context);
                    DetailsFragment.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    DetailsFragment.recyclerView.setAdapter(trainerAdapter);
                    DetailsFragment.recyclerView.setHasFixedSize(true);
                    DetailsFragment.recyclerView.setItemViewCacheSize(20);
                    DetailsFragment.recyclerView.setDrawingCacheEnabled(true);
                    DetailsFragment.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    DefaultItemAnimator itemAnimator = new DefaultItemAnimator() { @Override public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder oldHolder) { return true; } };
                    DetailsFragment.recyclerView.setItemAnimator(itemAnimator);
                    trainerAdapter.notifyDataSetChanged();
                    new PostsFragment.GetFeeds(context,"explore").execute();
                } else
                    trainerAdapter.notifyItemChanged(trainerAdapter.getItemPosition(item));
                ExploreActivity.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    public void like(boolean isLiked){
        if (isLiked){
            // The user's side records the type, while the place or trainer side records "user".
            databaseReference.child("Users").child(user.getId()).child("likes").child(ExploreActivity.id).setValue(ExploreActivity.type);

            // Any type other than "place" is written as a trainer.
            if (ExploreActivity.type.equals("place"))
                databaseReference.child("Places").child(ExploreActivity.id).child("likes").child(user.getId()).setValue("user");
            else
                databaseReference.child("Trainers").child(ExploreActivity.id).child("likes").child(user.getId()).setValue("user");

            Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Like);
            ExploreActivity.like.setBackgroundResource(R.drawable.icon_like_blue_2);
        } else {
            databaseReference.child("Users").child(user.getId()).child("likes").child(ExploreActivity.id).removeValue();

            if (ExploreActivity.type.equals("place"))
                databaseReference.child("Places").child(ExploreActivity.id).child("likes").child(user.getId()).removeValue();
            else
                databaseReference.child("Trainers").child(ExploreActivity.id).child("likes").child(user.getId()).removeValue();

            Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Unlike);
            ExploreActivity.like.setBackgroundResource(R.drawable.icon_like_blue_1);
        }

        // The node name is built from type: "place" gives "Places" and "trainer" gives "Trainers".
        // type must be non-empty. Only those two values make this read hit the node written above;
        // any other type writes under Trainers but reads "<Type>s".
        databaseReference.child(ExploreActivity.type.substring(0,1).toUpperCase() + ExploreActivity.type.substring(1,ExploreActivity.type.length()) + "s").child(ExploreActivity.id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (ExploreActivity.type.equals("place")) {
                    ExploreActivity.place = dataSnapshot.getValue(Place.class);
                    // The shown count is the size of the likes map read back from the node, not a
                    // local increment.
                    ExploreActivity.likes.setText("" + ExploreActivity.place.getLikes().size());
                } else {
                    ExploreActivity.trainer = dataSnapshot.getValue(Trainer.class);
                    ExploreActivity.likes.setText("" + ExploreActivity.trainer.getLikes().size());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }
    public void follow(boolean isFollowed){
        if (isFollowed){
            databaseReference.child("Users").child(user.getId()).child("following").child(ExploreActivity.id).setValue(ExploreActivity.type);

            if (ExploreActivity.type.equals("place"))
                databaseReference.child("Places").child(ExploreActivity.id).child("followers").child(user.getId()).setValue("user");
            else
                databaseReference.child("Trainers").child(ExploreActivity.id).child("followers").child(user.getId()).setValue("user");

            Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Follow);
            ExploreActivity.follow.setBackgroundResource(R.drawable.icon_follow_red_2);
        } else {
            databaseReference.child("Users").child(user.getId()).child("following").child(ExploreActivity.id).removeValue();

            if (ExploreActivity.type.equals("place"))
                databaseReference.child("Places").child(ExploreActivity.id).child("followers").child(user.getId()).removeValue();
            else
                databaseReference.child("Trainers").child(ExploreActivity.id).child("followers").child(user.getId()).removeValue();

            Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Unfollow);
            ExploreActivity.follow.setBackgroundResource(R.drawable.icon_follow_red_1);
        }

        databaseReference.child(ExploreActivity.type.substring(0,1).toUpperCase() + ExploreActivity.type.substring(1,ExploreActivity.type.length()) + "s").child(ExploreActivity.id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (ExploreActivity.type.equals("place")) {
                    ExploreActivity.place = dataSnapshot.getValue(Place.class);
                    // The shown count is the size of the followers map read back from the node,
                    // not a local increment.
                    ExploreActivity.followers.setText("" + ExploreActivity.place.getFollowers().size());
                } else {
                    ExploreActivity.trainer = dataSnapshot.getValue(Trainer.class);
                    ExploreActivity.followers.setText("" + ExploreActivity.trainer.getFollowers().size());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    /**
     * Following first copies the member's existing posts into this user's following feed;
     * unfollowing removes them.
     */
    public void followUser(boolean isFollowed){
        if (isFollowed){
            addFollowingPosts(ProfileActivity.id);
            // The database paths use Utility.getUser(context), while the notification below is
            // built from the static user.
            databaseReference.child("Users").child(ProfileActivity.id).child("followers").child(Utility.getUser(context).getId()).setValue("user");
            databaseReference.child("Users").child(Utility.getUser(context).getId()).child("following").child(ProfileActivity.id).setValue("user");
            Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Follow);

            Notification notification = new Notification();
            // The notification is addressed to the token of the profile being followed.
            notification.setToken(ProfileActivity.user.getToken());
            notification.setType("follow");
            notification.setScreen("profile");
            notification.setId(user.getId());
            notification.setImage(user.getImage());
            notification.setMessage(user.getName()+" start following you!");
            notification.setDate(Utility.getDate());
            notification.setVisible(false);
            notification.setMemberId(user.getId());
            notification.setMemberType("user");
            new SendNotification(context, notification).execute();
        } else {
            removeFollowingPosts(ProfileActivity.id);
            databaseReference.child("Users").child(ProfileActivity.id).child("followers").child(Utility.getUser(context).getId()).removeValue();
            databaseReference.child("Users").child(Utility.getUser(context).getId()).child("following").child(ProfileActivity.id).removeValue();
            Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Unfollow);
        }
    }

    public void joinMyGym(boolean isJoined){
        if (isJoined){
            // Membership is stored as key-only entries with an empty-string value on both the user
            // and the place.
            databaseReference.child("Users").child(user.getId()).child("myGyms").child(ExploreActivity.place.getId()).setValue("");
            databaseReference.child("Places").child(ExploreActivity.place.getId()).child("users").child(user.getId()).setValue("");
        } else {
            databaseReference.child("Users").child(user.getId()).child("myGyms").child(ExploreActivity.place.getId()).removeValue();
            databaseReference.child("Places").child(ExploreActivity.place.getId()).child("users").child(user.getId()).removeValue();
        }
        updateLocalUser();
    }
    ChildEventListener followingPostsChildEventListener;
    ValueEventListener followingPostsValueEventListener;
    /**
     * Copies only the posts present now. Both listeners are removed after the first value event,
     * so posts the member adds later are not copied here. The listeners live in fields so the
     * value listener can remove them, and a second call before that event replaces them.
     */
    public void addFollowingPosts(String memberId){
        final Query query = databaseReference.child("Users").child(memberId).child("feeds").child("posts");
        followingPostsChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Post post = dataSnapshot.getValue(Post.class);
                // Feed keys are "<memberId> <postId>". For example, member "m1" and post "p9" give
                // "m1 p9". removeFollowingPosts finds entries by this key.
                databaseReference.child("Users").child(user.getId()).child("feeds").child("following").child(post.getMemberId()+" "+post.getId()).setValue("");
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        };

        // Once the existing posts are copied, both listeners are detached
        followingPostsValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                query.removeEventListener(followingPostsChildEventListener);
                query.removeEventListener(followingPostsValueEventListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        };

        query.addChildEventListener(followingPostsChildEventListener);
        query.addValueEventListener(followingPostsValueEventListener);
    }
    ChildEventListener unfollowPostsChildEventListener;
    ValueEventListener unfollowPostsValueEventListener;
    /**
     * Same one-shot pattern: removes the matching feed entries present now, then detaches both
     * listeners after the first value event.
     */
    public void removeFollowingPosts(final String id){
        final Query query = databaseReference.child("Users").child(user.getId()).child("feeds").child("following");
        unfollowPostsChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // A key matches whenever id appears anywhere in it, including inside the post-id
                // part, not only as the leading member id.
                if (dataSnapshot.getKey().contains(id))
                    databaseReference.child("Users").child(user.getId()).child("feeds").child("following").child(dataSnapshot.getKey()).removeValue();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        };

        unfollowPostsValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                query.removeEventListener(unfollowPostsChildEventListener);
                query.removeEventListener(unfollowPostsValueEventListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        };

        query.addChildEventListener(unfollowPostsChildEventListener);
        query.addValueEventListener(unfollowPostsValueEventListener);
    }

    public void followRequest(String memberId, String memberType){
        String type;
        // Any memberType other than "place" or "trainer" maps to Users.
        if (memberType.equals("place"))
            type = "Places";
        else if (memberType.equals("trainer"))
            type = "Trainers";
        else
            type = "Users";

        // Accepting a request: the requester's node gains this user under following, and this user
        // gains the requester under followers with memberType as the value.
        databaseReference.child(type).child(memberId).child("following").child(user.getId()).setValue("user");
        databaseReference.child("Users").child(user.getId()).child("followers").child(memberId).setValue(memberType);
        getUser(memberId, null);

        Notification notification = new Notification();
        notification.setType("follow accept");
        notification.setScreen("profile");
        notification.setId(user.getId());
        notification.setImage(user.getImage());
        notification.setMessage(user.getName()+" accepted your request");
        notification.setDate(Utility.getDate());
        notification.setVisible(false);
        notification.setMemberId(user.getId());
        notification.setMemberType("user");
        // Unlike followUser, no token is set on the notification here; it is handed to getToken
        // together with memberId.
        getToken(memberId, notification);
    }
}
