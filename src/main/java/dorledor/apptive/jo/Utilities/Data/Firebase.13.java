package dorledor.apptive.jo.Utilities.Data;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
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
import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Objects.Comment;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.Post;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.Profile.Adapters.PostsAdapter;
import dorledor.apptive.jo.Profile.Fragments.HomeFragment;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Dialogs.EditDialog;
import dorledor.apptive.jo.Utilities.Dialogs.PostDialog;
import dorledor.apptive.jo.Utilities.Notifications.SendNotification;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * All state is shared through static fields: context, user, staticChild and staticId must be set
 * before any method runs. staticChild "Users" selects profile feeds under feeds/…; any other value
 * is a top-level node whose posts sit directly under staticId.
 */
public class Firebase {

    public static Context context;
    public static User user;
    public static String staticChild, staticId;
    public DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

    String child;
    HashMap<String, String> hashMap;
    ArrayList<Notification> notifications;
    ArrayList<Post> posts2;
    PostsAdapter postsAdapter;

    ChildEventListener removePostFromFollowersChildEventListener;
    ValueEventListener removePostFromFollowersValueEventListener;
    /**
     * Deletes this post's copy from the "following" feed of every follower whose value is "user".
     * The copy is keyed "memberId postId", the same key used for shared posts.
     */
    public void removePostFromFollowers(final Post post) {
        final Query query = databaseReference.child("Users").child(user.getId()).child("followers");
        removePostFromFollowersChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Followers whose value is anything other than "user" are skipped.
                if(dataSnapshot.getValue().toString().equals("user")) {
                    databaseReference.child("Users").child(dataSnapshot.getKey()).child("feeds").child("following")
                            .child(post.getMemberId() + " " + post.getId()).removeValue();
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
        removePostFromFollowersValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firebase delivers the initial child events before the value event at the same
                // location, so every existing follower has been handled when this runs.
                query.removeEventListener(removePostFromFollowersChildEventListener);
                query.removeEventListener(removePostFromFollowersValueEventListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Registration order matters: the child listener must exist before the value listener's
        // first callback removes both. That makes this a one-pass sweep over the existing
        // followers rather than a lasting subscription.
        query.addChildEventListener(removePostFromFollowersChildEventListener);
        query.addValueEventListener(removePostFromFollowersValueEventListener);
    }

    public void addComment(final Post post, Comment commentObj) {
        if(staticChild.equals("Users")) {
            Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Add_Comment);
            HashMap<String, Comment> comments = post.getComments();
            if(comments == null){
                comments = new HashMap<>();
            }
            // push().getKey() only makes a unique key on the client and writes nothing, so the
            // path it is taken from does not matter.
            String key = databaseReference.child("Users").child(ProfileActivity.id).child("feeds").push().getKey();
            commentObj.setId(key);
            // setValue below replaces the whole stored comments node with this map, so the map
            // must already hold every comment the post has.
            comments.put(key, commentObj);
            // The post type chooses where the post lives. "user" is under the profile being
            // viewed. "following" is under the author (memberId). Any other type is a shared copy
            // keyed "memberId postId".
            if(post.getType().equals("user")) {
                databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("posts")
                        .child(post.getId()).child("comments").setValue(comments);
            } else if(post.getType().equals("following")) {
                databaseReference.child("Users").child(post.getMemberId()).child("feeds").child("posts")
                        .child(post.getId()).child("comments").setValue(comments);
            } else {
                databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("shared")
                        .child(post.getMemberId() + " " + post.getId()).child("comments").setValue(comments);
            }

            final Notification notification = new Notification();
            // A notification goes out only when the viewer is on someone else's profile. The token
            // comes from the loaded profile user and is not looked up.
            if(!staticId.equals(user.getId())) {
                notification.setToken(ProfileActivity.user.getToken());
                notification.setType("comment"); notification.setScreen("profile"); notification.setId(ProfileActivity.user.getId());
                notification.setImage(user.getImage());
                notification.setMessage(user.getName() + " commented on your post");
                notification.setDate(Utility.getDate()); notification.setVisible(false);
                notification.setMemberId(user.getId()); notification.setMemberType("user");
                new SendNotification(context, notification).execute();
            }

            // Matches on id and type together, because the same post id can appear more than once
            // with different types. posts2 and postsAdapter must be set before any Users-branch
            // call.
            for(int i = 0; i < posts2.size(); i++){
                if(posts2.get(i).getId().equals(post.getId()) && posts2.get(i).getType().equals(post.getType())) {
                    post.setComments(comments);
                    posts2.set(i, post);
                    postsAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            Utility.Analytics(context, Utility.Categories.Group, Utility.Actions.Add_Comment);
            // Groups write the single comment under its own key, so other comments on the post are
            // left untouched.
            String key = databaseReference.child(staticChild).child(staticId).child("posts").child(post.getId())
                    .child("comments").push().getKey();
            commentObj.setId(key);
            databaseReference.child(staticChild).child(staticId).child("posts").child(post.getId()).child("comments")
                    .child(key).setValue(commentObj);

            final Notification notification = new Notification();
            // Authors are not notified of their own comments. The recipient's token is read
            // asynchronously by getToken.
            if(!post.getMemberId().equals(user.getId())) {
                notification.setType("comment"); notification.setScreen("group"); notification.setId(GroupActivity.group.getId());
                notification.setImage(user.getImage());
                notification.setMessage(user.getName() + " commented on your post");
                notification.setDate(Utility.getDate());
                notification.setMemberId(user.getId()); notification.setMemberType("user");
                getToken(post.getMemberId(), notification);
            }
        }
    }

    public void addReply(final Post post, final Comment comment, Comment reply) {
        if(staticChild.equals("Users")) {
            Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Add_Reply);
            // The key is generated under a different path from the one written below. Only its
            // uniqueness is used.
            String key = databaseReference.child(staticChild).child(staticId).child("feeds").child("posts").child(post.getId())
                    .child("comments").child(comment.getId()).child("replies").push().getKey();
            reply.setId(key);
            if(post.getType().equals("user")) {
                databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("posts")
                        .child(post.getId()).child("comments").child(comment.getId()).child("replies").child(key).setValue(reply);
            } else if(post.getType().equals("following")) {
                databaseReference.child("Users").child(post.getMemberId()).child("feeds").child("posts")
                        .child(post.getId()).child("comments").child(comment.getId()).child("replies").child(key).setValue(reply);
            } else {
                databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("shared")
                        .child(post.getMemberId() + " " + post.getId()).child("comments").child(comment.getId()).child("replies").child(key).setValue(reply);
            }

            final Notification notification = new Notification();
            // The notification goes to the comment's author, not the post's author, and is skipped
            // when that author is the current user.
            if(!comment.getMemberId().equals(user.getId())) {
                notification.setType("reply"); notification.setScreen("profile"); notification.setId(ProfileActivity.user.getId());
                notification.setImage(user.getImage());
                notification.setMessage(user.getName() + " replied to your comment");
                notification.setDate(Utility.getDate()); notification.setVisible(false);
                notification.setMemberId(user.getId()); notification.setMemberType("user");
                getToken(comment.getMemberId(), notification);
            }
        } else {
            Utility.Analytics(context, Utility.Categories.Group, Utility.Actions.Add_Reply);
            String key = databaseReference.child(staticChild).child(staticId).child("posts").child(post.getId())
                    .child("comments").child(comment.getId()).child("replies").push().getKey();
            reply.setId(key);
            databaseReference.child(staticChild).child(staticId).child("posts").child(post.getId()).child("comments")
                    .child(comment.getId()).child("replies").child(key).setValue(reply);

            final Notification notification = new Notification();
            if(!comment.getMemberId().equals(user.getId())) {
                notification.setType("reply"); notification.setScreen("group"); notification.setId(GroupActivity.group.getId());
                notification.setImage(user.getImage());
                notification.setMessage(user.getName() + " replied to your comment");
                notification.setDate(Utility.getDate());
                notification.setMemberId(user.getId()); notification.setMemberType("user");
                getToken(comment.getMemberId(), notification);
            }
        }
    }

    public void editPost(Post post) {
        if(staticChild.equals("Users")) {
            Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Edit_Post);
            // In the Users branch the post is always written under staticId's own posts, whatever
            // its type.
            databaseReference.child(staticChild).child(staticId).child("feeds").child("posts").child(post.getId()).setValue(post);
            for(int i = 0; i < posts2.size(); i++){
                if(posts2.get(i).getId().equals(post.getId()) && posts2.get(i).getType().equals(post.getType())) {
                    posts2.set(i, post);
                    postsAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            Utility.Analytics(context, Utility.Categories.Group, Utility.Actions.Edit_Post);
            databaseReference.child(staticChild).child(staticId).child("posts").child(post.getId()).setValue(post);
        }
    }

    public void editComment(Post post, Comment comment, String commentId) {
        if(staticChild.equals("Users")) {
            // A null commentId means the comment itself is edited. Otherwise commentId is the
            // parent comment and the argument is one of its replies.
            if(commentId == null) {
                Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Edit_Comment);
                if(post.getType().equals("user")) {
                    databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("posts")
                            .child(post.getId()).child("comments").child(comment.getId()).setValue(comment);
                } else if(post.getType().equals("following")) {
                    databaseReference.child("Users").child(post.getMemberId()).child("feeds").child("posts")
                            .child(post.getId()).child("comments").child(comment.getId()).setValue(comment);
                } else {
                    databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("shared")
                            .child(post.getMemberId() + " " + post.getId()).child("comments").child(comment.getId()).setValue(comment);
                }
            } else {
                Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Edit_Reply);
                if(post.getType().equals("user")) {
                    databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("posts")
                            .child(post.getId()).child("comments").child(commentId).child("replies").child(comment.getId()).setValue(comment);
                } else if(post.getType().equals("following")) {
                    databaseReference.child("Users").child(post.getMemberId()).child("feeds").child("posts")
                            .child(post.getId()).child("comments").child(commentId).child("replies").child(comment.getId()).setValue(comment);
                } else {
                    databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("shared")
                            .child(post.getMemberId() + " " + post.getId()).child("comments").child(commentId).child("replies").child(comment.getId()).setValue(comment);
                }
            }
        } else {
            if(commentId == null) {
                Utility.Analytics(context, Utility.Categories.Group, Utility.Actions.Edit_Comment);
                databaseReference.child(staticChild).child(staticId).child("posts").child(post.getId()).child("comments")
                        .child(comment.getId()).setValue(comment);
            } else {
                Utility.Analytics(context, Utility.Categories.Group, Utility.Actions.Edit_Reply);
                databaseReference.child(staticChild).child(staticId).child("posts").child(post.getId()).child("comments")
                        .child(commentId).child("replies").child(comment.getId()).setValue(comment);
            }
        }
    }

    public void deletePost(Post post) {
        if(staticChild.equals("Users")) {
            Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Delete_Post);
            // Only the viewer's own posts are copied into followers' feeds, so only they need the
            // follower sweep. Any other type removes just the shared copy.
            if(post.getType().equals("user")) {
                databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("posts").child(post.getId()).removeValue();
                removePostFromFollowers(post);
            } else {
                databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("shared")
                        .child(post.getMemberId() + " " + post.getId()).removeValue();
            }
            for(int i = 0; i < posts2.size(); i++){
                if(posts2.get(i).getId().equals(post.getId()) && posts2.get(i).getType().equals(post.getType())) {
                    posts2.remove(i);
                    postsAdapter.notifyDataSetChanged();
                    break;
                }
            }
            // With no posts left, the placeholder image is shown in place of the empty list.
            if(posts2.isEmpty()) {
                HomeFragment.imageView.setVisibility(View.VISIBLE);
                HomeFragment.recyclerView.setVisibility(View.GONE);
            }
        } else {
            Utility.Analytics(context, Utility.Categories.Group, Utility.Actions.Delete_Post);
            databaseReference.child(staticChild).child(staticId).child("posts").child(post.getId()).removeValue();
        }

        // Stored images belong to the posting user or group, so they are deleted only for own or
        // untyped posts. The path must match the one used by uploadPostImage, which is named by
        // post id.
        if(Utility.isEmptyOrNull(post.getType()) || post.getType().equals("user")) {
            if(post.getImage() != null) {
                FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
                StorageReference httpsReference = firebaseStorage.getReferenceFromUrl(context.getString(R.string.storage_link));
                StorageReference deleteFile = httpsReference.child(staticChild + "/" + staticId + "/Images/Posts/" + post.getId());
                deleteFile.delete();
            }
        }
    }

    /**
     * A null replyId deletes the whole comment. Otherwise replyId is deleted from under commentId.
     */
    public void deleteComment(Post post, String commentId, String replyId) {
        if(staticChild.equals("Users")){
            if(replyId == null) {
                Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Delete_Comment);
                if(post.getType().equals("user")) {
                    databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("posts")
                            .child(post.getId()).child("comments").child(commentId).removeValue();
                } else if(post.getType().equals("following")) {
                    databaseReference.child("Users").child(post.getMemberId()).child("feeds").child("posts")
                            .child(post.getId()).child("comments").child(commentId).removeValue();
                } else {
                    databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("shared")
                            .child(post.getMemberId() + " " + post.getId()).child("comments").child(commentId).removeValue();
                }
            } else {
                Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Delete_Reply);
                if(post.getType().equals("user")) {
                    databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("posts")
                            .child(post.getId()).child("comments").child(commentId).child("replies").child(replyId).removeValue();
                } else if(post.getType().equals("following")) {
                    databaseReference.child("Users").child(post.getMemberId()).child("feeds").child("posts")
                            .child(post.getId()).child("comments").child(commentId).child("replies").child(replyId).removeValue();
                } else {
                    databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("shared")
                            .child(post.getMemberId() + " " + post.getId()).child("comments").child(commentId).child("replies").child(replyId).removeValue();
                }
            }
            for(int i = 0; i < posts2.size(); i++) {
                if(posts2.get(i).getId().equals(post.getId()) && posts2.get(i).getType().equals(post.getType())) {
                    posts2.get(i).getComments().remove(commentId);
                    postsAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            if(replyId == null) {
                Utility.Analytics(context, Utility.Categories.Group, Utility.Actions.Delete_Comment);
                databaseReference.child(staticChild).child(staticId).child("posts").child(post.getId())
                        .child("comments").child(commentId).removeValue();
            } else {
                Utility.Analytics(context, Utility.Categories.Group, Utility.Actions.Delete_Reply);
                databaseReference.child(staticChild).child(staticId).child("posts").child(post.getId())
                        .child("comments").child(commentId).child("replies").child(replyId).removeValue();
            }
        }
    }

    public void uploadPostImage(String link){
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        PostDialog.progressBar.setVisibility(View.VISIBLE);
        // The key is made once and kept in PostDialog.key, so the image file and the post saved
        // later share the same id. deletePost relies on this when it finds the file.
        if(PostDialog.key == null){
            if(staticChild.equals("Users")) PostDialog.key = databaseReference.child(staticChild).child(staticId).child("feeds")
                    .child("posts").push().getKey();
            else PostDialog.key = databaseReference.child(staticChild).child(staticId).child("posts").push().getKey();
        }

        // link must be a local file path.
        Uri file = Uri.fromFile(new File(link));

        StorageReference httpsReference = firebaseStorage.getReferenceFromUrl(context.getString(R.string.storage_link));
        final StorageReference imageRef = httpsReference.child(staticChild + "/" + staticId + "/Images/Posts/" + PostDialog.key);

        UploadTask uploadTask = imageRef.putFile(file);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // UI updates happen only on success. The failure listener does nothing, so the
                // progress bar keeps showing after a failed upload.
                PostDialog.progressBar.setVisibility(View.GONE);
                PostDialog.relativeLayout2.setVisibility(View.VISIBLE);
                // The stored download URL is what the post will reference, not the local path.
                PostDialog.link = taskSnapshot.getDownloadUrl().toString();
                Glide.with(context).load(PostDialog.link).dontAnimate().into(PostDialog.imageView);
            }
        });
    }

    public void editPostImage(String link) {
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        EditDialog.progressBar.setVisibility(View.VISIBLE);

        Uri file = Uri.fromFile(new File(link));

        StorageReference httpsReference = firebaseStorage.getReferenceFromUrl(context.getString(R.string.storage_link));
        // Uploading to the post's existing id replaces any earlier image for that post at the same
        // path.
        final StorageReference imageRef = httpsReference.child(staticChild + "/" + staticId + "/Images/Posts/" + EditDialog.post.getId());

        UploadTask uploadTask = imageRef.putFile(file);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                EditDialog.progressBar.setVisibility(View.INVISIBLE);
                EditDialog.descriptionImage.setVisibility(View.VISIBLE);
                EditDialog.deleteImage.setVisibility(View.VISIBLE);
                String url = taskSnapshot.getDownloadUrl().toString();
                Glide.with(context).load(url).dontAnimate().into(EditDialog.descriptionImage);
                // The post is saved only after the upload succeeds, so it never points at a URL
                // that does not exist yet.
                EditDialog.post.setImage(url);
                if(staticChild.equals("Users")) {
                    databaseReference.child(staticChild).child(staticId).child("feeds").child("posts").child(EditDialog.post.getId())
                            .setValue(EditDialog.post);
                    postsAdapter.notifyDataSetChanged();
                }
                else {
                    databaseReference.child(staticChild).child(staticId).child("posts").child(EditDialog.post.getId())
                            .setValue(EditDialog.post);
                }
            }
        });
    }

    /**
     * key is the post id under which the image was stored.
     */
    public void deletePostImage(String key) {
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        StorageReference httpsReference = firebaseStorage.getReferenceFromUrl(context.getString(R.string.storage_link));
        StorageReference deleteFile = httpsReference.child(staticChild + "/" + staticId + "/Images/Posts/" + key);
        deleteFile.delete();
    }

    /**
     * Likes are keyed by user id. A null map means no likes, so the result is false.
     */
    public boolean isLiked(@Nullable HashMap<String, String> hashMap){
        if(hashMap != null){
            if(hashMap.containsKey(user.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the recipient's user node once, then sends the notification with that user's token.
     * Assumes the node exists; a missing user gives a null User here.
     */
    public void getToken(String id, Notification notification){
        final Notification n = notification;
        databaseReference.child("Users").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String token = dataSnapshot.getValue(User.class).getToken();
                n.setToken(token);
                new SendNotification(context, n).execute();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Falls back to the user stored through Utility when the static user is not set yet.
     */
    public void setNotifications(Notification notification) {
        String userId;
        if(user != null) userId = user.getId();
        else userId = Utility.getUser(context).getId();

        final Notification notification1 = notification;
        final String id = userId;
        databaseReference.child("Users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Read-modify-write of the whole list: a notification written between this read
                // and the setValue below is overwritten.
                ArrayList<Notification> notifications = dataSnapshot.getValue(User.class).getNotifications();

                if(notifications == null) notifications = new ArrayList<>();
                // Index 0 keeps the newest notification first.
                notifications.add(0, notification1);
                databaseReference.child("Users").child(id).child("notifications").setValue(notifications);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Replaces the stored list with n, so n must be the full remaining list, not just the removed
     * entries.
     */
    public void deleteNotification(ArrayList<Notification> n) {
        databaseReference.child("Users").child(user.getId()).child("notifications").setValue(n);
    }
}
