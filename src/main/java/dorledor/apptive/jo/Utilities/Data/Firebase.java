package dorledor.apptive.jo.Utilities.Data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Explore.Adapters.ExploreAdapter;
import dorledor.apptive.jo.Explore.Adapters.PlaceAdapter;
import dorledor.apptive.jo.Explore.Adapters.TrainerAdapter;
import dorledor.apptive.jo.Groups.Adapters.InviteAdapter;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.Main.Activities.SignInActivity;
import dorledor.apptive.jo.Objects.Contacts;
import dorledor.apptive.jo.Objects.EventPost;
import dorledor.apptive.jo.Objects.Favourite;
import dorledor.apptive.jo.Objects.List;
import dorledor.apptive.jo.Objects.Location;
import dorledor.apptive.jo.Objects.Magazine;
import dorledor.apptive.jo.Objects.Member;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.Post;
import dorledor.apptive.jo.Objects.Select;
import dorledor.apptive.jo.Objects.SharedPost;
import dorledor.apptive.jo.Objects.Snippet;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.Profile.Adapters.PostsAdapter;
import dorledor.apptive.jo.Profile.Adapters.ProfileAdapter;
import dorledor.apptive.jo.Profile.Fragments.ProfileFragment;
import dorledor.apptive.jo.Utilities.Adapters.FavouriteListAdapter;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Shared state and Firebase database and storage helpers.
 */
public class Firebase {

    //Declare variables.
    public static Firebase instance = null;

    //Create instances of classes.
    public DatabaseReference databaseReference;
    public FirebaseUser firebaseUser;

    public static ArrayList<Snippet> list, snippetsResults, snippetsResultsBackup, myGyms, listBackup, listSnippetsBackup;
    public static ArrayList<String> myGymsIds;

    public static ArrayList<Favourite> groupMainCategories;
    public static ArrayList<String> groupSubCategories, dates, groupNames;
    public static Favourite groupFavourite;

    public static ArrayList<Veneal> dealList, dealListBackup, dealListSearchBackup, eventList, eventListBackup, eventListSearchBackup, allVeneals2;
    public static ArrayList<Magazine> magazines;

    public static ArrayList<List> features = new ArrayList<>();

    public static GridLayoutManager gridLayoutManager;
    public static LinearLayoutManager linearLayoutManager;

    ChildEventListener allUsersChild, dealsChild, eventsChildEventListener2, groupSearchChild, featuresChild, magazinesChild, searchGroupsChildEventListener, myGymsChild, mainMenuChild
            , followingPostsChildEventListener, postToFollowersChildEventListener, removePostFromFollowersChildEventListener, placesChildEventListener, trainersChildEventListener
            , unfollowPostsChildEventListener, eventsSearchChildEventListener, postsChildEventListener, splashChild, childEventListener, groupChildEventListener;
    ValueEventListener allUsersValue, featuresValue, eventsSearchValueEventListener, magazinesValue, searchGroupsValueEventListener, mainMenuValue, postsValueEventListener,
            followingPostsValueEventListener, postToFollowersValueEventListener, removePostFromFollowersValueEventListener, placesValueEventListener, trainersValueEventListener
            , unfollowPostsValueEventListener, splashValue, valueEventListener, eventValueEventListener, groupSearchValue, groupValueEventListener;

    public static String staticChild, staticId;
    String deletedGroup = "";
    String link2, child, searchChild;
    Query groupQuery, searchGroupsQuery, query;

    EventPost finalEventPost;

    User allUser;
    Post post2;
    ArrayList<String> subTypes;
    Veneal searchVeneal, sortVeneal;
    ArrayList<EventPost> eventPosts, finalEventPosts;
    ArrayList<Notification> notifications;
    int counter1 = 0, counter2 = 0, size = 0, membersCounter = 0, groupsCounter = 0, postsCounter, postsCount, myGymsSize, dealsCounter, dealsSize;

    static public ArrayList<Member> allMembers;
    ArrayList<String> venealsIDsList, postsIds;
    ArrayList<Veneal> venealsList;
    ArrayList<String> ids, searchIds, links;
    ArrayList<Post> linksPosts, posts2, posts2Backup;
    HashMap<String, String> hashMap;

    static public HashMap<String, ArrayList<Snippet>> categories;
    static public User user;
    static public SharedPreferences sharedPreferences;
    static public Context context;
    SharedPost sharedPost;
    HashMap<String, SharedPost> sharedPosts;

    //Create adapters.
    static public ExploreAdapter exploreAdapter;
    PlaceAdapter placeAdapter;
    TrainerAdapter trainerAdapter;
    PostsAdapter postsAdapter;
    ProfileAdapter profileAdapter;
    InviteAdapter inviteAdapter;

    int favouriteCounter = 0, InviteMembersCounter = 0;

    boolean flag = false, flag2 = true;

    /**
     * @category String variables
     */
    String lastId, memberID, memberType, postId, placeOrTrainer, receiverType;

    /**
     * @category Dates
     */
    Date eventDate, eventTime, currentDate, currentTime, lhsDate, rhsDate;

    /**
     * @category Request classes.
     */
    RetryPolicy retryPolicy;
    RequestQueue requestQueue;

    /**
     * @category Public constructor
     */
    public Firebase() {
        // The constructor hands the static context to SharedPreferences, so context must be
        // assigned before the first getInstance call.
        databaseReference = FirebaseDatabase.getInstance().getReference();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        sharedPreferences = SharedPreferences.getInstance(context);
    }

    /**
     * @category Singleton
     */
    static public Firebase getInstance() {
        // The instance is created lazily without locking, so first use belongs on one thread.
        if (instance == null) {
            instance = new Firebase();
        }
        // The static user is reloaded from preferences on every getInstance call, not only on
        // creation, so it always mirrors the last stored user.
        user = sharedPreferences.getUser();
        return instance;
    }

    /**
     * @category activities
     */
    public void signIn() {

        user = sharedPreferences.getUser();
        databaseReference.child("Users").child(user.getId()).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                User user2 = dataSnapshot.getValue(User.class);
                // Hidden before branching, since both paths leave this screen.
                SignInActivity.progressBar.setVisibility(View.INVISIBLE);

                // No record under this id means a first sign-in. A record with contacts holding
                // the email, notifications on and profile shown is written, cached, and
                // MainActivity is opened with "signup" set to true.
                if (user2 == null) {
                    user.setToken(FirebaseInstanceId.getInstance().getToken());
                    Contacts contacts = new Contacts();
                    contacts.setEmail(user.getEmail());
                    user.setContacts(contacts);
                    user.setShowNotifications(true);
                    user.setShowProfile(true);
                    // The new record is saved remotely before it is cached, and the screen is
                    // finished after MainActivity starts.
                    databaseReference.child("Users").child(user.getId()).setValue(user);
                    sharedPreferences.setUser(user);
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("signup", true);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                } else {

                    // Guest accounts keep whatever token they already had; only other types get
                    // the current device token.
                    if (!user2.getType().equals("guest")) {
                        user2.setToken(FirebaseInstanceId.getInstance().getToken());
                    }
                    sharedPreferences.setUser(user2);
                    // Writes the cached user, now carrying the new token, back under Users/<id>.
                    updateFirebaseUser();
                    context.startActivity(new Intent(context, MainActivity.class));
                    ((Activity)context).finish();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * @category activities
     */
    public void signInWithEmail() {
        user = sharedPreferences.getUser();
        databaseReference.child("Users").orderByChild("email").equalTo(user.getEmail()).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //Find the user of type email.
                Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                User user2 = iterator.next().getValue(User.class);
                // Takes the first match whose type is "email". If none has that type, the last
                // child read is used.
                while (!user2.getType().equals("email") && iterator.hasNext()) {
                    user2 = iterator.next().getValue(User.class);
                }
                user2.setToken(FirebaseInstanceId.getInstance().getToken());
                sharedPreferences.setUser(user2);
                // The static user is reloaded here so updateFirebaseUser writes under the id of
                // the account just found, not the one held before.
                user = sharedPreferences.getUser();
                updateFirebaseUser();
                SignInActivity.progressBar.setVisibility(View.INVISIBLE);
                context.startActivity(new Intent(context, MainActivity.class));
                ((Activity)context).finish();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * @category activities
     */
    public void updateFirebaseUser() {
        // Replaces the whole node under the current user's id with the locally stored object, so
        // any field missing locally is removed remotely.
        databaseReference.child("Users").child(user.getId()).setValue(sharedPreferences.getUser());
    }

    /**
     * @category utilities
     */
    public void updateLocalUser() {
        databaseReference.child("Users").child(user.getId()).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The preferences copy and the static user are both set from the same snapshot.
                SharedPreferences.getInstance(context).setUser(dataSnapshot.getValue(User.class));
                user = dataSnapshot.getValue(User.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * @category utilities >> favourites
     */
    public void getFavouritesScreen(final ExpandableListView expandableListView) {

        final ArrayList<Favourite> favourites = new ArrayList<>();

        databaseReference.child("Screens").child("Favourites").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                Favourite favourite = dataSnapshot.getValue(Favourite.class);
                favourites.add(favourite);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });


        // This listener is added after the child listener on the same location, and the database
        // fires value events after the child events for the same data, so favourites already holds
        // every child here. Only additions are collected, so a changed or removed child keeps its
        // first-read form, and each value event rebuilds the adapter from the whole list.
        databaseReference.child("Screens").child("Favourites").addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                ArrayList<Select> selects = new ArrayList<>();
                for (Favourite favourite : favourites) {
                    selects.add(new Select(favourite.getName(), favourite.getImage(), favourite.getList()));
                }
                expandableListView.setAdapter(new FavouriteListAdapter(context, selects));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * @category profile screens
     */
    public void getUser(String id, final String type) {

        //Show progress bar.
        ProfileFragment.progressBar.setVisibility(View.VISIBLE);

        databaseReference.child("Users").child(id).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                User user = dataSnapshot.getValue(User.class);

                ProfileActivity.user = user;

                // Every load appends, so refreshes such as the one after a photo upload add the
                // user again.
                ProfileActivity.users.add(user);

                // A null type builds the profile list from scratch. Any other type only refreshes
                // one item, so it relies on an earlier null-type call having created
                // profileAdapter.
                if (type == null) {

                    profileAdapter = new ProfileAdapter(context);
                    linearLayoutManager = new LinearLayoutManager(context);
                    ProfileFragment.recyclerView.setLayoutManager(linearLayoutManager);
                    ProfileFragment.recyclerView.setAdapter(profileAdapter);

                    ProfileFragment.recyclerView.setHasFixedSize(true);
                    ProfileFragment.recyclerView.setItemViewCacheSize(20);
                    ProfileFragment.recyclerView.setDrawingCacheEnabled(true);
                    ProfileFragment.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                    // Returning true lets change animations rebind the same holder instead of
                    // crossfading between two holders.
                    DefaultItemAnimator animator = new DefaultItemAnimator() {
                        @Override
                        public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                            return true;
                        }
                    };
                    ProfileFragment.recyclerView.setItemAnimator(animator);

                    //Notify changes.
                    profileAdapter.notifyDataSetChanged();

                } else {

                    //Notify changes.
                    profileAdapter.notifyItemChanged(profileAdapter.getItemPosition(type));

                    // Only the "default" profile type also refreshes the locally stored user.
                    if (ProfileActivity.type.equals("default")) {
                        updateLocalUser();
                    }
                }

                //Hide progress bar.
                ProfileFragment.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * @category Edit profile
     */
    public void editLocation(Location location) {

        //Set new values of location.
        databaseReference.child("Users").child(Utility.getUser(context).getId()).child("location").child("longitude").setValue(location.getLongitude());
        databaseReference.child("Users").child(Utility.getUser(context).getId()).child("location").child("latitude").setValue(location.getLatitude());

        //Build the location name from the first part of each address line.
        String locationName = "";
        try {
            Geocoder geocoder = new Geocoder(context, Locale.US);
            java.util.List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 10);
            for (Address address : addresses) {
                // An address that throws is skipped and the rest are still joined.
                try {
                    if (address.getAddressLine(0).contains(",")) {
                        locationName += " / " + address.getAddressLine(0).split(",")[0];
                    } else {
                        locationName += " / " + address.getAddressLine(0);
                    }
                } catch (Exception e) {
                }
            }
            locationName = locationName.replaceFirst(" / ", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Written even when geocoding throws, in which case the name is empty or holds only the
        // parts joined before the failure.
        databaseReference.child("Users").child(Utility.getUser(context).getId()).child("location").child("name").setValue(locationName);
    }

    /**
     * @category Edit profile
     */
    public void editText(String type, String text) {
        // The type is lowercased to form the field key, so "Bio" writes to "bio".
        databaseReference.child("Users").child(Utility.getUser(context).getId()).child(type.toLowerCase()).setValue(text);
    }

    /**
     * @category Edit profile
     */
    public void editFavourites(ArrayList<String> favourites) {
        // Set new values of favourites.
        databaseReference.child("Users").child(Utility.getUser(context).getId()).child("favourites").setValue(favourites);
    }

    /**
     * @category Edit profile
     */
    public void editContacts(Contacts contacts) {
        // Set new values of contacts.
        databaseReference.child("Users").child(user.getId()).child("contacts").setValue(contacts);
        user.setContacts(contacts);
        sharedPreferences.setUser(user);
    }

    /**
     * @category Edit profile
     */
    public void uploadProfileImage(String imageUri) {

        //Show progress bar.
        ProfileFragment.progressBar.setVisibility(View.VISIBLE);

        //Declare variables.
        SharedPreferences sharedPreferences = SharedPreferences.getInstance(context);

        //Intialize instances of classes.
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        Uri file = Uri.fromFile(new File(imageUri));
        // Fixed object name, so every upload replaces the previous profile image.
        StorageReference storageReference = firebaseStorage.getReferenceFromUrl(context.getString(R.string.storage_link)).child("Users/" + user.getId() + "/Images/Image");

        UploadTask uploadTask = storageReference.putFile(file);
        //Listen to the uploading if it fails or succeeds.
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

                //Hide progress bar.
                ProfileFragment.progressBar.setVisibility(View.GONE);

                //Show message.
                Toast.makeText(context, "An error has occured.", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                //Hide progress bar.
                ProfileFragment.progressBar.setVisibility(View.GONE);

                //Get downloading link.
                String link = taskSnapshot.getDownloadUrl().toString();

                //add image to user's object.
                databaseReference.child("Users").child(user.getId()).child("image").setValue(link);

                //Update the locally stored user.
                User user = sharedPreferences.getUser();
                user.setImage(link);
                sharedPreferences.setUser(user);

                //Load image.
                Glide.with(context).load(link).into(ProfileActivity.image);
            }
        });
    }

    /**
     * @category Edit profile
     */
    public void uploadProfileCover(String imageUri) {

        //Show progress bar.
        ProfileFragment.progressBar.setVisibility(View.VISIBLE);

        //Intialize instances of classes.
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        Uri file = Uri.fromFile(new File(imageUri));

        //Get path of the object to store it in.
        StorageReference storageReference = firebaseStorage.getReferenceFromUrl(context.getString(R.string.storage_link)).child("Users/" + user.getId() + "/Images/Cover");
        UploadTask uploadTask = storageReference.putFile(file);

        //Listen to the uploading if it fails or succeeds.
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

                //Hide progress bar.
                ProfileFragment.progressBar.setVisibility(View.GONE);

                //Show message.
                Toast.makeText(context, "An error has occured.", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                //Hide progress bar.
                ProfileFragment.progressBar.setVisibility(View.GONE);

                //Get downloading link.
                String link = taskSnapshot.getDownloadUrl().toString();

                //Add image to user's object.
                databaseReference.child("Users").child(user.getId()).child("cover").setValue(link);

                //Load image.
                Glide.with(context).load(link).into(ProfileActivity.cover);
            }
        });
    }

    /**
     * @category Edit profile
     */
    public void uploadPhoto(String imageUri) {

        //Show progress bar.
        ProfileFragment.progressBar.setVisibility(View.VISIBLE);

        // The push key only names the storage object. Nothing is written under it; the photo list
        // is stored as a whole below.
        String key = databaseReference.child("Users").child(user.getId()).child("photos").push().getKey();

        //Intialize instances of classes.
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        Uri file = Uri.fromFile(new File(imageUri));

        //Get path of the object to store it in.
        StorageReference storageReference = firebaseStorage.getReferenceFromUrl(context.getString(R.string.storage_link)).child("Users/" + user.getId() + "/Images/Photos/" + key);
        UploadTask uploadTask = storageReference.putFile(file);

        //Listen to the uploading if it fails or succeeds.
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

                //Hide progress bar.
                ProfileFragment.progressBar.setVisibility(View.GONE);

                //Show message.
                Toast.makeText(context, "An error has occured.", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                //Hide progress bar.
                ProfileFragment.progressBar.setVisibility(View.GONE);

                //Get downloading link.
                String link = taskSnapshot.getDownloadUrl().toString();
                // Starts from the photos of the profile last loaded, not from the database, and
                // puts the newest link at index 0.
                ArrayList<String> photos = ProfileActivity.user.getPhotos();
                if (photos == null) {
                    photos = new ArrayList<>();
                }
                photos.add(0, link);
                //Add image to user's object.
                databaseReference.child("Users").child(user.getId()).child("photos").setValue(photos);

                // Reloads the user with type "Photos" so only that profile item is refreshed, and
                // on the user's own profile the local copy is updated too.
                getUser(user.getId(), "Photos");
            }
        });
    }
}
