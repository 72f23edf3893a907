package dorledor.apptive.jo.Utilities.Data;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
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
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.Post;
import dorledor.apptive.jo.Objects.SharedPost;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Profile.Activities.EditProfileActivity;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.Profile.Adapters.PostsAdapter;
import dorledor.apptive.jo.Profile.Fragments.HomeFragment;
import dorledor.apptive.jo.Utilities.Dialogs.PostDialog;
import dorledor.apptive.jo.Utilities.Notifications.SendNotification;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Loads and writes profile data in Firebase. The static context and user must be set before any
 * method is called. Feed loading runs as a chain of stages: own posts, then shared posts, then
 * following posts (for the default type only), then links. All stages add to the same posts2 list.
 */
public class Firebase {

    public DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

    Date lhsDate, rhsDate;

    ChildEventListener postsChildEventListener;
    ValueEventListener postsValueEventListener;

    ArrayList<String> postsIds;
    ArrayList<Post> posts2, posts2Backup;

    Post post2;

    SharedPost sharedPost;
    HashMap<String, SharedPost> sharedPosts;

    String postId, child;

    int postsCount, postsCounter;

    boolean flag;

    ArrayList<String> links;
    ArrayList<Post> linksPosts;

    RequestQueue requestQueue;
    RetryPolicy retryPolicy;

    PostsAdapter postsAdapter;

    public static Context context;
    public static User user;

    public void uploadProfileImage2(String file) {
        EditProfileActivity.progressBar.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = SharedPreferences.getInstance(context);
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        Uri path = Uri.fromFile(new File(file));
        // The storage path is fixed per user, so each upload replaces the previous profile image
        // at the same location.
        StorageReference storageReference = firebaseStorage.getReferenceFromUrl(context.getString(R.string.storage_link)).child("Users/" + user.getId() + "/Images/Image");
        UploadTask uploadTask = storageReference.putFile(path);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                EditProfileActivity.progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "An error has occured.", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Toast.makeText(context, "Done", Toast.LENGTH_SHORT).show();
                EditProfileActivity.progressBar.setVisibility(View.GONE);
                String link = taskSnapshot.getDownloadUrl().toString();
                // This still refers to the static user, because the local user declared on the
                // next line is not yet in scope.
                databaseReference.child("Users").child(user.getId()).child("image").setValue(link);
                // The cached user in SharedPreferences is updated as well, so later reads of it
                // show the new image link.
                User user = sharedPreferences.getUser();
                user.setImage(link);
                sharedPreferences.setUser(user);
            }
        });
    }

    /**
     * Works like the profile image upload but writes to the cover path and field. The cached user
     * is not updated here.
     */
    public void uploadProfileCover2(String file) {
        EditProfileActivity.progressBar.setVisibility(View.VISIBLE);
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        Uri path = Uri.fromFile(new File(file));
        StorageReference storageReference = firebaseStorage.getReferenceFromUrl(context.getString(R.string.storage_link)).child("Users/" + user.getId() + "/Images/Cover");
        UploadTask uploadTask = storageReference.putFile(path);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                EditProfileActivity.progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "An error has occured.", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Toast.makeText(context, "Done", Toast.LENGTH_SHORT).show();
                EditProfileActivity.progressBar.setVisibility(View.GONE);
                String link = taskSnapshot.getDownloadUrl().toString();
                databaseReference.child("Users").child(user.getId()).child("cover").setValue(link);
            }
        });
    }

    public void uploadPhoto2(String file) {
        EditProfileActivity.progressBar.setVisibility(View.VISIBLE);
        // push().getKey() creates a unique, time-ordered key on the client without writing
        // anything. Here it only names the storage file.
        String imageId = databaseReference.child("Users").child(user.getId()).child("photos").push().getKey();
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        Uri path = Uri.fromFile(new File(file));
        StorageReference storageReference = firebaseStorage.getReferenceFromUrl(context.getString(R.string.storage_link)).child("Users/" + user.getId() + "/Images/Photos/" + imageId);
        UploadTask uploadTask = storageReference.putFile(path);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                EditProfileActivity.progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "An error has occured.", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Toast.makeText(context, "Done", Toast.LENGTH_SHORT).show();
                EditProfileActivity.progressBar.setVisibility(View.GONE);
                String link = taskSnapshot.getDownloadUrl().toString();
                ArrayList<String> photos = ProfileActivity.user.getPhotos();
                if (photos == null) photos = new ArrayList<>();
                // The new link goes at index 0, keeping the list newest first, and the whole list
                // is then written back, replacing what was stored.
                photos.add(0, link);
                databaseReference.child("Users").child(user.getId()).child("photos").setValue(photos);
                getUser(user.getId(), "Photos");
            }
        });
    }

    public void deletePhoto(ArrayList<String> photos, String image) {
        // The list is written as given, so the caller must pass it with the removed photo already
        // taken out. The image argument is the storage file name under Photos.
        databaseReference.child("Users").child(Utility.getUser(context).getId()).child("photos").setValue(photos);
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        StorageReference storageReference = firebaseStorage.getReferenceFromUrl(context.getString(R.string.storage_link)).child("Users/" + user.getId() + "/Images/Photos/" + image);
        storageReference.delete();
    }

    public void addVideo(ArrayList<String> videos) {
        // The whole videos list is replaced by the one passed in.
        databaseReference.child("Users").child(Utility.getUser(context).getId()).child("videos").setValue(videos);
    }

    public void sharePost(SharedPost sharedPost) {
        Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Share_Post);
        // The share is stored in the sharing user's own feed, keyed by the shared post id.
        databaseReference.child("Users").child(user.getId()).child("feeds").child("shared").child(sharedPost.getId()).setValue(sharedPost);
        Notification notification = new Notification();
        // The notification goes to the profile owner's device token, while the message, image and
        // member id describe the user who shared.
        notification.setToken(ProfileActivity.user.getToken());
        notification.setType("share");
        notification.setScreen("profile");
        notification.setId(ProfileActivity.user.getId());
        notification.setImage(user.getImage());
        notification.setMessage(user.getName() + " shared your post");
        notification.setDate(Utility.getDate());
        notification.setVisible(false);
        notification.setMemberId(user.getId());
        notification.setMemberType("user");
        new SendNotification(context, notification).execute();
    }

    /**
     * Resets the post lists and starts the feed chain for the profile in ProfileActivity.id. A
     * user with no own posts goes straight to shared posts.
     */
    public void getPosts() {
        HomeFragment.progressBar.setVisibility(View.VISIBLE);
        posts2 = new ArrayList<>();
        postsIds = new ArrayList<>();
        posts2Backup = new ArrayList<>();
        Query query = databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("posts");
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.hasChildren()) {
                    getSharedPosts();
                } else {
                    query.addChildEventListener(postsChildEventListener);
                    query.addValueEventListener(postsValueEventListener);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // These listeners are built after the single-value read is registered. That works because
        // the read's callback runs later and picks up whichever listener object is in the field at
        // that moment.
        postsChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                post2 = dataSnapshot.getValue(Post.class);
                post2.setType("user");
                if (!postsIds.contains(post2.getId())) {
                    postsIds.add(post2.getId());
                    // On the first post added while PostDialog.flag is false, the list is sorted
                    // in place and the adapter is refreshed. After that the flag is true, and
                    // later posts are only appended without sorting.
                    if (!PostDialog.flag) {
                        // This assigns the same list object, not a copy, so the add and sort below
                        // change posts2 directly.
                        posts2Backup = posts2;
                        posts2Backup.add(post2);
                        Collections.sort(posts2Backup, new Comparator<Post>() {
                            @Override
                            public int compare(Post lhs, Post rhs) {
                                int flag;
                                try {
                                    if (Utility.isEmptyOrNull(lhs.getSharingDate())) {
                                        lhsDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.US).parse(lhs.getDate());
                                    } else {
                                        lhsDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.US).parse(lhs.getSharingDate());
                                    }
                                    if (Utility.isEmptyOrNull(rhs.getSharingDate())) {
                                        rhsDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.US).parse(rhs.getDate());
                                    } else {
                                        rhsDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.US).parse(rhs.getSharingDate());
                                    }
                                    flag = rhsDate.compareTo(lhsDate);
                                } catch (ParseException exception) {
                                    flag = rhs.getDate().compareTo(lhs.getDate());
                                }
                                return flag;
                            }
                        });
                        posts2 = posts2Backup;
                        postsAdapter.notifyDataSetChanged();
                        PostDialog.flag = true;
                    } else {
                        posts2.add(post2);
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
        // Firebase delivers every existing child to the child listener before it fires the value
        // event on the same query, so this callback marks the point where all current posts have
        // been added; it then moves on to shared posts and detaches both listeners so they are not
        // fired again.
        postsValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                getSharedPosts();
                query.removeEventListener(postsChildEventListener);
                query.removeEventListener(postsValueEventListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    public void getSharedPosts() {
        sharedPost = new SharedPost();
        sharedPosts = new HashMap<>();
        // The count fields are shared by every stage, so each stage resets them before counting
        // its own children.
        postsCount = 0;
        postsCounter = 0;
        Query query = databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("shared");
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                postsCount = (int) dataSnapshot.getChildrenCount();
                // With no shared posts, the chain skips straight to the next stage. Only a profile
                // whose type is "default" also loads following posts.
                if (postsCount == 0) {
                    if (ProfileActivity.type.equals("default")) {
                        getFollowingPosts();
                    } else {
                        showPosts();
                    }
                } else {
                    query.addChildEventListener(postsChildEventListener);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        postsChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                sharedPost = dataSnapshot.getValue(SharedPost.class);
                sharedPosts.put(sharedPost.getId(), sharedPost);
                // Shared post ids have the form "ownerUserId postId". Splitting on whitespace
                // gives index 0 as the owner whose feed holds the post and index 1 as the post
                // key. An id without a space throws here.
                databaseReference.child("Users").child(sharedPost.getId().split("\\s+")[0].trim()).child("feeds").child("posts").child(sharedPost.getId().split("\\s+")[1].trim()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        post2 = dataSnapshot.getValue(Post.class);
                        post2.setType("shared");
                        // The map lookup rebuilds the key as memberId + " " + id, so it only
                        // matches when the stored shared id joins the two parts with exactly one
                        // space.
                        post2.setSharingDate(sharedPosts.get(post2.getMemberId() + " " + post2.getId()).getDate());
                        post2.setLikes(sharedPosts.get(post2.getMemberId() + " " + post2.getId()).getLikes());
                        post2.setComments(sharedPosts.get(post2.getMemberId() + " " + post2.getId()).getComments());
                        posts2.add(post2);
                        postsCounter++;
                        // The chain moves on only once every shared child has loaded its post.
                        // With 3 shared entries, the next stage starts after the third fetch
                        // returns.
                        if (postsCount == postsCounter) {
                            if (ProfileActivity.type.equals("default")) {
                                getFollowingPosts();
                            } else {
                                showPosts();
                            }
                            query.removeEventListener(postsChildEventListener);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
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

    public void getFollowingPosts() {
        postsCount = 0;
        postsCounter = 0;
        Query query = databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("following");
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                postsCount = (int) dataSnapshot.getChildrenCount();
                if (postsCount == 0) {
                    getLinks();
                } else {
                    query.addChildEventListener(postsChildEventListener);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        postsChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                postId = dataSnapshot.getKey();
                // Following keys use the same "userId postId" form as shared ids. Index 0 selects
                // the user feed and index 1 selects the post.
                databaseReference.child("Users").child(postId.split("\\s+")[0].trim()).child("feeds").child("posts").child(postId.split("\\s+")[1].trim()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        post2 = dataSnapshot.getValue(Post.class);
                        post2.setType("following");
                        posts2.add(post2);
                        postsCounter++;
                        if (postsCount == postsCounter) {
                            getLinks();
                            query.removeEventListener(postsChildEventListener);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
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

    public void getLinks() {
        requestQueue = Volley.newRequestQueue(context);
        // The values are a 10000 ms initial timeout, 2 retries and a backoff multiplier of 2.
        // Volley grows the timeout by timeout * multiplier on each retry, so the attempts wait 10
        // s, then 30 s, then 90 s.
        retryPolicy = new DefaultRetryPolicy(10000, 2, 2);
        links = new ArrayList<>();
        linksPosts = new ArrayList<>();
        postsCount = 0;
        postsCounter = 0;
        Query query = databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child("links");
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                postsCount = (int) dataSnapshot.getChildrenCount();
                // This is the end of the chain. If nothing was collected at any stage, the
                // empty-state image is shown and the list is hidden.
                if (postsCount == 0) {
                    if (!posts2.isEmpty()) {
                        showPosts();
                    } else {
                        HomeFragment.progressBar.setVisibility(View.GONE);
                        HomeFragment.imageView.setVisibility(View.VISIBLE);
                        HomeFragment.recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    query.addChildEventListener(postsChildEventListener);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        postsChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                links.add(dataSnapshot.getKey());
                postsCounter++;
                // Link keys are gathered first. Their posts are fetched from index 0 only after
                // every key has arrived.
                if (postsCount == postsCounter) {
                    getLinksPosts(0);
                    query.removeEventListener(postsChildEventListener);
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

}
