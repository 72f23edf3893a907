package dorledor.apptive.jo.Utilities.Data;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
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
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import dorledor.apptive.jo.Admin.Dialogs.SendDialog;
import dorledor.apptive.jo.Business.BusinessDialog;
import dorledor.apptive.jo.Deals.Activities.DealsActivity;
import dorledor.apptive.jo.Deals.Activities.DealsListActivity;
import dorledor.apptive.jo.Deals.Adapters.DealsAdapter2;
import dorledor.apptive.jo.Email.Activities.MessagesActivity;
import dorledor.apptive.jo.Events.Activities.EventsActivity;
import dorledor.apptive.jo.Events.Activities.EventsListActivity;
import dorledor.apptive.jo.Events.Adapters.EventsAdapter;
import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Explore.Activities.ExploreHolderActivity;
import dorledor.apptive.jo.Explore.Activities.ExploreMainActivity;
import dorledor.apptive.jo.Explore.Activities.NearMeActivity;
import dorledor.apptive.jo.Explore.Activities.ProviderVeneals;
import dorledor.apptive.jo.Explore.Adapters.ExploreListAdapter;
import dorledor.apptive.jo.Explore.Adapters.SearchExploreAdapterMain;
import dorledor.apptive.jo.Explore.Fragments.DetailsFragment;
import dorledor.apptive.jo.Explore.Fragments.ExploreFragment;
import dorledor.apptive.jo.Explore.Fragments.PostsFragment;
import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Groups.Activities.GroupHolderActivity;
import dorledor.apptive.jo.Groups.Activities.InviteActivity;
import dorledor.apptive.jo.Groups.Adapters.GroupAdapter;
import dorledor.apptive.jo.Groups.Dialogs.AdminSettingsDetailsDialog;
import dorledor.apptive.jo.Groups.Dialogs.GroupDialog;
import dorledor.apptive.jo.Groups.Dialogs.GroupSearchDialog;
import dorledor.apptive.jo.Groups.Fragments.MyGroupsFragment;
import dorledor.apptive.jo.Home.Activities.MyGymActivity;
import dorledor.apptive.jo.Home.Activities.MyNotesActivity;
import dorledor.apptive.jo.Home.Activities.MyPhotosActivity;
import dorledor.apptive.jo.Home.Activities.MyVideosActivity;
import dorledor.apptive.jo.Home.Adapters.FavouritesAdapter;
import dorledor.apptive.jo.Home.Adapters.MyNotesAdapter;
import dorledor.apptive.jo.Home.Adapters.MyPhotosAdapter;
import dorledor.apptive.jo.Home.Adapters.MyVideosAdapter;
import dorledor.apptive.jo.Home.Fragments.PastFragment;
import dorledor.apptive.jo.Home.Fragments.ScheduleFragment;
import dorledor.apptive.jo.Home.Fragments.UpcomingFragment;
import dorledor.apptive.jo.Main.Adapters.GalleryAdapter;
import dorledor.apptive.jo.Main.Adapters.NavigationDrawerAdapter;
import dorledor.apptive.jo.Objects.Business;
import dorledor.apptive.jo.Objects.Comment;
import dorledor.apptive.jo.Objects.Email;
import dorledor.apptive.jo.Objects.Explore;
import dorledor.apptive.jo.Objects.ExplorePost;
import dorledor.apptive.jo.Objects.Group;
import dorledor.apptive.jo.Objects.List2;
import dorledor.apptive.jo.Objects.Message;
import dorledor.apptive.jo.Objects.Note;
import dorledor.apptive.jo.Objects.Page;
import dorledor.apptive.jo.Objects.Place;
import dorledor.apptive.jo.Objects.PlaceRating;
import dorledor.apptive.jo.Objects.Rating;
import dorledor.apptive.jo.Objects.Review;
import dorledor.apptive.jo.Objects.Search;
import dorledor.apptive.jo.Objects.Sponsor;
import dorledor.apptive.jo.Objects.Trainer;
import dorledor.apptive.jo.Objects.TrainerRating;
import dorledor.apptive.jo.Objects.Type;
import dorledor.apptive.jo.Profile.Activities.EditProfileActivity;
import dorledor.apptive.jo.Profile.Adapters.MagazinesAdapter;
import dorledor.apptive.jo.Profile.Dialogs.MagazinesDialog;
import dorledor.apptive.jo.Profile.Dialogs.ProfileFeedsDialog;
import dorledor.apptive.jo.Profile.Fragments.HomeFragment;
import dorledor.apptive.jo.Profile.Fragments.MessagesFragment;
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
import dorledor.apptive.jo.Settings.Adapters.SettingsAdapter;
import dorledor.apptive.jo.Settings.Fragments.SettingsFragment;
import dorledor.apptive.jo.Utilities.Activities.MembersActivity;
import dorledor.apptive.jo.Utilities.Activities.PhotoActivity;
import dorledor.apptive.jo.Utilities.Activities.SortActivity;
import dorledor.apptive.jo.Utilities.Activities.VenealActivity;
import dorledor.apptive.jo.Utilities.Adapters.FavouriteListAdapter;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Adapters.MembersAdapter;
import dorledor.apptive.jo.Utilities.Adapters.VenealAdapter;
import dorledor.apptive.jo.Utilities.Dialogs.CommentsDialog;
import dorledor.apptive.jo.Utilities.Dialogs.EditDeleteDialog;
import dorledor.apptive.jo.Utilities.Dialogs.EditDialog;
import dorledor.apptive.jo.Utilities.Dialogs.PostDialog;
import dorledor.apptive.jo.Utilities.Dialogs.RepliesDialog;
import dorledor.apptive.jo.Utilities.Dialogs.ToastDialog;
import dorledor.apptive.jo.Utilities.Notifications.AdminNotificationActivity;
import dorledor.apptive.jo.Utilities.Notifications.SendNotification;
import dorledor.apptive.jo.Utilities.Utility.EventDecorator;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import dorledor.apptive.jo.Utilities.Utility.ViewPagerDragger;
import dorledor.apptive.jo.Views.CustomViewPagerAds;
import dorledor.apptive.jo.Views.CustomViewPagerSponsor;
import dorledor.apptive.jo.Views.Holders;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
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
    public static ArrayList<Search> searchResult, searchResultBackup;
    public static ArrayList<String> myGymsIds;

    public static ArrayList<Favourite> groupMainCategories;
    public static ArrayList<String> groupSubCategories, dates, groupNames;
    public static Favourite groupFavourite;

    public static ArrayList<Veneal> dealList, dealListBackup, dealListSearchBackup, eventList, eventListBackup, eventListSearchBackup, allVeneals2;
    public static ArrayList<Magazine> magazines;
    public static ArrayList<Favourite> profileFeeds;
    public static ArrayList<String> userProfileFeeds;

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
    int counter1 = 0, counter2 = 0, size = 0, membersCounter = 0, groupsCounter = 0, postsCounter, postsCount, myGymsSize, dealsCounter, dealsSize, sortCounter;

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
                // Starts from the signed-in user's photos, not those of the profile shown last,
                // and puts the newest link at index 0.
                ArrayList<String> photos = Utility.getUser(context).getPhotos();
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

    /**
     * Uploads the image picked in SendActivity for the admin notification being written in
     * SendDialog, and hands its download link to SendDialog.image.
     */
    public void uploadNotificationImage(String imageUri) {
        SendDialog.progressBar.setVisibility(View.VISIBLE);
        Uri file = Uri.fromFile(new File(imageUri));
        StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(context.getString(R.string.storage_link)).child("Notifications/Images/" + new Date().getTime());
        UploadTask uploadTask = storageReference.putFile(file);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                SendDialog.progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "An error has occured.", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                SendDialog.progressBar.setVisibility(View.GONE);
                SendDialog.image = taskSnapshot.getDownloadUrl().toString();
                Glide.with(context).load(SendDialog.image).dontAnimate().into(SendDialog.imageView);
            }
        });
    }

/**
 * Loads and writes profile data in Firebase. The static context and user must be set before any
 * method is called. Feed loading runs as a chain of stages: own posts, then shared posts, then
 * following posts (for the default type only), then links. All stages add to the same posts2 list.
 */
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
                ArrayList<String> photos = Utility.getUser(context).getPhotos();
                if (photos == null) photos = new ArrayList<>();
                // The new link goes at index 0, keeping the list newest first, and the whole list
                // is then written back, replacing what was stored.
                photos.add(0, link);
                databaseReference.child("Users").child(user.getId()).child("photos").setValue(photos);
                // The editor may be open with no profile behind it: only the stored user, which the
                // next upload starts from, is refreshed.
                updateLocalUser();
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
                            query.removeEventListener(postsChildEventListener);
                            if (ProfileActivity.type.equals("default")) {
                                getFollowingPosts();
                            } else {
                                showPosts();
                            }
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
                            query.removeEventListener(postsChildEventListener);
                            getLinks();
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

    public void getLinksPosts(final int index) {
        if (index >= links.size()) getLinksPostsDetails();
        else {
            link2 = links.get(index);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (context.getString(R.string.graph_link) + link2.split("_")[0] +
                            "/?access_token=" + context.getString(R.string.facebook_app_id) +
                            "%7C" + context.getString(R.string.facebook_app_secret), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                final String name = response.getString("name");
                                final String image = context.getString(R.string.graph_link) +
                                        response.getString("id") + "/picture?type=large";
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                                        (context.getString(R.string.graph_link) + link2 + "/posts?access_token=" +
                                                context.getString(R.string.facebook_app_id) + "%7C" +
                                                context.getString(R.string.facebook_app_secret), new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                try {
                                                    JSONArray jsonArray = response.getJSONArray("data");
                                                    int length = jsonArray.length();
                                                    if (length > 5) length = 5;
                                                    for (int i = 0; i < length; i++) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        post2 = new Post();
                                                        post2.setName(name);
                                                        post2.setMemberImage(image);
                                                        try {
                                                            post2.setText(jsonObject.getString("message"));
                                                        } catch (JSONException exception) {
                                                            try {
                                                                post2.setText(jsonObject.getString("story"));
                                                            } catch (JSONException exception1) {
                                                                length++;
                                                                continue;
                                                            }
                                                        }
                                                        post2.setLink("https://www.facebook.com/" + jsonObject.getString("id"));
                                                        post2.setMemberId(jsonObject.getString("id").split("_")[0]);
                                                        String date = jsonObject.getString("created_time").split("T")[0], day = date.split("-")[2],
                                                                month = date.split("-")[1], year = date.split("-")[0];
                                                        String time = jsonObject.getString("created_time").split("T")[1];
                                                        int hour = Integer.parseInt(time.split(":")[0]), minute = Integer.parseInt(time.split(":")[1]);
                                                        String hourS = hour + "", minuteS = minute + "";
                                                        if (hourS.length() == 1) hourS = "0" + hourS;
                                                        if (minuteS.length() == 1) minuteS = "0" + minute;
                                                        post2.setDate(day + "/" + month + "/" + year + " - " + hourS + ":" + minuteS);
                                                        post2.setType("link");
                                                        linksPosts.add(post2);
                                                        if (i == length - 1) getLinksPosts(index + 1);
                                                    }
                                                } catch (Exception ignored) {
                                                    getLinksPosts(index + 1);
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                getLinksPosts(index + 1);
                                            }
                                        });
                                jsonObjectRequest.setRetryPolicy(retryPolicy);
                                requestQueue.add(jsonObjectRequest);
                            } catch (Exception ignored) {
                                getLinksPosts(index + 1);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            getLinksPosts(index + 1);
                        }
                    });
            jsonObjectRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(jsonObjectRequest);
        }
    }

    public void getLinksPostsDetails() {
        if (linksPosts.isEmpty()) {
            showPosts();
            return;
        }
        post2 = linksPosts.get(0);
        link2 = context.getString(R.string.graph_link) + post2.getLink().replace
                ("https://www.facebook.com/", "") + "/attachments?access_token=" +
                context.getString(R.string.facebook_app_id) + "%7C" +
                context.getString(R.string.facebook_app_secret);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (link2, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            try {
                                post2.setImage(jsonArray.getJSONObject(0).getJSONObject
                                        ("media").getJSONObject("image").getString("src").replaceAll
                                        ("&amp;", "&"));
                            } catch (Exception ignored) {
                            }
                            posts2.add(post2);
                            linksPosts.remove(0);
                            if (!linksPosts.isEmpty()) getLinksPostsDetails();
                            else showPosts();
                        } catch (Exception ignored) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        posts2.add(post2);
                        linksPosts.remove(0);
                        if (!linksPosts.isEmpty()) getLinksPostsDetails();
                        else showPosts();
                    }
                });
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        RetryPolicy retryPolicy = new DefaultRetryPolicy(10000,
                2, 2);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    public void showPosts() {
        HomeFragment.progressBar.setVisibility(View.GONE);
        if (!posts2.isEmpty()) {
            HomeFragment.imageView.setVisibility(View.GONE);
            HomeFragment.recyclerView.setVisibility(View.VISIBLE);
        } else {
            HomeFragment.imageView.setVisibility(View.VISIBLE);
            HomeFragment.recyclerView.setVisibility(View.GONE);
        }
        HomeFragment.recyclerView.setHasFixedSize(true);
        HomeFragment.recyclerView.setItemViewCacheSize(20);
        HomeFragment.recyclerView.setDrawingCacheEnabled(true);
        HomeFragment.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };
        HomeFragment.recyclerView.setItemAnimator(defaultItemAnimator);
        postsAdapter = new PostsAdapter(posts2);
        HomeFragment.recyclerView.setAdapter(postsAdapter);
        HomeFragment.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        postsAdapter.notifyDataSetChanged();
    }

    public void likePost(Post post) {
        if (!isLiked(post.getLikes())) {
            Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Like_Post);
            if (post.getType().equals("user")) {
                databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child
                        ("posts").child(post.getId()).child("likes").child(user.getId()).setValue("user");
            } else if (post.getType().equals("following")) {
                databaseReference.child("Users").child(post.getMemberId()).child("feeds").child
                        ("posts").child(post.getId()).child("likes").child(user.getId()).setValue("user");
            } else {
                databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child
                        ("shared").child(post.getMemberId() + " " + post.getId()).child("likes").
                        child(user.getId()).setValue("user");
            }
            if (!post.getMemberId().equals(user.getId())) {
                Notification notification = new Notification();
                notification.setToken(ProfileActivity.user.getToken());
                notification.setType("like");
                notification.setScreen("profile");
                notification.setId(ProfileActivity.user.getId());
                notification.setImage(user.getImage());
                notification.setMessage(user.getName() + " liked your post");
                notification.setDate(Utility.getDate());
                notification.setVisible(false);
                notification.setMemberId(user.getId());
                notification.setMemberType("user");
                new SendNotification(context, notification).execute();
            }
        } else {
            Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Unlike_Post);
            if (post.getType().equals("user")) {
                databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child
                        ("posts").child(post.getId()).child("likes").child(user.getId()).removeValue();
            } else if (post.getType().equals("following")) {
                databaseReference.child("Users").child(post.getMemberId()).child("feeds").child
                        ("posts").child(post.getId()).child("likes").child(user.getId()).removeValue();
            } else {
                databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child
                        ("shared").child(post.getMemberId() + " " + post.getId()).child("likes").
                        child(user.getId()).removeValue();
            }
        }
        for (int i = 0; i < posts2.size(); i++)
            if (posts2.get(i).getId().equals(post.getId()) && posts2.get(i).getType().equals(post.getType())) {
                HashMap<String, String> temp = post.getLikes();
                if (!isLiked(post.getLikes())) {
                    if (temp == null) temp = new HashMap<>();
                    temp.put(user.getId(), "user");
                } else temp.remove(user.getId());
                post.setLikes(temp);
                posts2.set(i, post);
                postsAdapter.notifyDataSetChanged();
                break;
            }
    }

    public void getMagazines() {
        magazines = new ArrayList<>();
        final Query query = databaseReference.child("Screens").child("Magazines");
        magazinesChild = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                magazines.add(dataSnapshot.getValue(Magazine.class));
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
        magazinesValue = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MagazinesDialog magazinesDialog = new MagazinesDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("flag", false);
                magazinesDialog.setArguments(bundle);
                magazinesDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                query.removeEventListener(magazinesChild);
                query.removeEventListener(magazinesValue);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        query.addChildEventListener(magazinesChild);
        query.addValueEventListener(magazinesValue);
    }

    /**
     * Reads the profile feeds the admin publishes under Screens/Profiles Feeds (name -> links)
     * into profileFeeds, and into userProfileFeeds the names of those whose links the user
     * already follows in feeds/links. "show" then opens ProfileFeedsDialog; any other type
     * rewrites the user's links from the current lists through updateProfileFeeds.
     */
    public void getUserProfileFeeds(final String type) {
        profileFeeds = new ArrayList<>();
        userProfileFeeds = new ArrayList<>();
        databaseReference.child("Screens").child("Profiles Feeds").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    ArrayList<String> links = new ArrayList<>();
                    for (DataSnapshot link : snapshot.getChildren())
                        links.add(link.getValue(String.class));
                    Favourite favourite = new Favourite(snapshot.getKey(), links);
                    profileFeeds.add(favourite);
                    if (user.getFeeds() != null && user.getFeeds().getLinks() != null
                            && !Collections.disjoint(links, user.getFeeds().getLinks().keySet()))
                        userProfileFeeds.add(favourite.getName());
                }
                if (type.equals("show"))
                    new ProfileFeedsDialog().show(((FragmentActivity) context).getSupportFragmentManager(), "");
                else
                    updateProfileFeeds();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void sendEmail(final String type, final String id,
                          final String name, final String image, final Message message) {
        if (type.equals("user")) receiverType = "Users";
        else if (type.equals("place")) receiverType = "Places";
        else receiverType = "Trainers";
        databaseReference.child(receiverType).child(id).child("emails").child(user.getId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Email email;
                        if (dataSnapshot.hasChildren()) {
                            email = dataSnapshot.getValue(Email.class);
                            ArrayList<Message> messages = email.getMessages();
                            if (messages == null) messages = new ArrayList<>();
                            messages.add(0, message);
                            email.setMessages(messages);
                        } else {
                            email = new Email();
                            email.setType("user");
                            email.setId(user.getId());
                            email.setName(user.getName());
                            email.setImage(user.getImage());
                            ArrayList<Message> messages = new ArrayList<>();
                            messages.add(message);
                            email.setMessages(messages);
                        }
                        databaseReference.child(receiverType).child(id).child("emails").child
                                (user.getId()).setValue(email);
                        Toast.makeText(context, "Your message has been sent", Toast.LENGTH_SHORT).show();
                        if (type.equals("user")) {
                            Notification notification = new Notification();
                            notification.setType("email");
                            notification.setScreen("email");
                            notification.setId("");
                            notification.setImage(user.getImage());
                            notification.setMessage(user.getName() + " sent you a message");
                            notification.setDate(Utility.getDate());
                            notification.setVisible(true);
                            notification.setMemberId(user.getId());
                            notification.setMemberType("user");
                            getToken(id, notification);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        databaseReference.child("Users").child(user.getId()).child("emails").child
                (id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Email email;
                if (dataSnapshot.hasChildren()) {
                    email = dataSnapshot.getValue(Email.class);
                    ArrayList<Message> messages = email.getMessages();
                    if (messages == null) messages = new ArrayList<>();
                    messages.add(0, message);
                    email.setMessages(messages);
                } else {
                    email = new Email();
                    email.setType(type);
                    email.setId(id);
                    email.setName(name);
                    email.setImage(image);
                    ArrayList<Message> messages = new ArrayList<>();
                    messages.add(message);
                    email.setMessages(messages);
                }
                databaseReference.child("Users").child(user.getId()).child("emails").child
                        (id).setValue(email);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void getMembers(final HashMap<String, String> hashMap,
                           final String type, final ListView listView, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        membersCounter = 0;
        final ArrayList<Member> members = new ArrayList<>();
        for (Object objectID : hashMap.keySet()) {
            memberID = objectID.toString();
            memberType = hashMap.get(memberID);
            if (Utility.isEmptyOrNull(memberType) || Utility.isEmptyOrNull(memberID))
                membersCounter++;
            else if (memberType.equals("user")) {
                databaseReference.child("Users").child(memberID).addListenerForSingleValueEvent
                        (new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Member member = new Member();
                                User user = dataSnapshot.getValue(User.class);
                                member.setId(user.getId());
                                member.setType("user");
                                member.setImage(user.getImage());
                                member.setName(user.getName());
                                if (type.equals("admins") && member.getId().equals
                                        (GroupActivity.group.getAdminId()))
                                    member.setName(user.getName() + " (Admin)");
                                else if (type.equals("admins") && GroupActivity.group.getSubAdmins().
                                        containsKey(member.getId()))
                                    member.setName(user.getName() + " (Sub Admin)");
                                members.add(member);
                                if (members.size() == hashMap.size() - membersCounter) {
                                    listView.setAdapter(new MembersAdapter(context, members, type));
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
            } else if (memberType.equals("place")) {
                databaseReference.child("Places").child(memberID).addListenerForSingleValueEvent
                        (new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Member member = new Member();
                                Place place = dataSnapshot.getValue(Place.class);
                                member.setId(place.getId());
                                member.setType("place");
                                member.setImage(place.getLogo());
                                member.setName(place.getName());
                                members.add(member);
                                if (members.size() == hashMap.size() - membersCounter) {
                                    listView.setAdapter(new MembersAdapter(context, members, type));
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
            } else {
                databaseReference.child("Trainers").child(memberID).addListenerForSingleValueEvent
                        (new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Member member = new Member();
                                Trainer trainer = dataSnapshot.getValue(Trainer.class);
                                member.setId(trainer.getId());
                                member.setType("trainer");
                                member.setImage(trainer.getLogo());
                                member.setName(trainer.getName());
                                members.add(member);
                                if (members.size() == hashMap.size() - membersCounter) {
                                    listView.setAdapter(new MembersAdapter(context, members, type));
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
            }
        }
    }

    public void getAllUsers(final ListView listView, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        final Query query = databaseReference.child("Users");
        allMembers = new ArrayList<>();
        allUsersChild = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                allUser = dataSnapshot.getValue(User.class);
                allMembers.add(new Member(allUser.getId(), "user",
                        allUser.getImage(), allUser.getName()));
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
        allUsersValue = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                listView.setAdapter(new MembersAdapter(context, allMembers, ""));
                progressBar.setVisibility(View.GONE);
                query.removeEventListener(allUsersChild);
                query.removeEventListener(allUsersValue);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        query.addChildEventListener(allUsersChild);
        query.addValueEventListener(allUsersValue);
    }

/**
 * Wraps the app's database reads and writes for the signed-in user. Every method reads the static
 * user and context, so both must be set before any call. Results go straight into static views and
 * lists of the target screens, so those screens must have set up those fields before the matching
 * method runs.
 */
    public void editMyNotes() {
        // setValue replaces the whole myNotes node with the in-memory list, so the caller must
        // edit MyNotesActivity.myNotes before calling this.
        databaseReference.child("Users").child(user.getId()).child("myNotes").setValue(MyNotesActivity.myNotes);
    }

    //-----------------------------------------------------------------------------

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
                                    if (dataSnapshot.getValue() == null) {
                                        favouriteCounter--;
                                    } else if (type.equals("place")) {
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

    public void updateProfileFeeds() {
        // Like updateMagazines, links are stored as keys with "". Only the links of the listed
        // profile feeds are touched, so links chosen through the magazines stay.
        DatabaseReference links = databaseReference.child("Users").child(user.getId()).child("feeds").child("links");
        for (Favourite favourite : profileFeeds)
            if (!userProfileFeeds.contains(favourite.getName()))
                for (String link : favourite.getList()) links.child(link).removeValue();
        for (Favourite favourite : profileFeeds)
            if (userProfileFeeds.contains(favourite.getName()))
                for (String link : favourite.getList()) links.child(link).setValue("");
        updateLocalUser();
        getPosts();
    }

    //-----------------------------------------------------------------------------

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

/**
 * This class is responsible for interacting with the Firebase database
 */
    // On the field user (declared above):
    /**
     * Static and shared by every instance. It must be set before any method here runs, since each
     * one reads user.getId().
     */

    // On the field context (declared above):
    /**
     * Used for toasts, string resources and starting activities. It must be set before use.
     */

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
                    // Reads each group once. Official and missing groups only increase groupsCounter
                    // and are kept out of the list. This way, groups.size() + groupsCounter reaches
                    // groupsIds.size() once every fetched group is accounted for. For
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
                            } else {
                                groupsCounter++;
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

/**
 * This class works on the static user and context. It writes straight into static views of
 * MyGroupsFragment and GroupActivity, so those screens must be set up first.
 */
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

    /* FIREBASE REFERENCES */

    /* GROUP */

    // On the field flag (declared above):
    // Whether the last likeGroup call added a like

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
        GroupActivity.group.setVisibility(visibility);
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
                // The lowercased name is matched as a substring of the lowercased group name, and a
                // blank name matches every group. Official groups are always excluded.
                if ((group.getName().toLowerCase().contains(name.toLowerCase()) || name.trim().isEmpty()) &&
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

/**
 * Loads explore entries from the database and publishes them through static fields. Each load
 * replaces those lists, so only the latest load's results are visible. context must be set before
 * any method runs, because layout managers, Glide loads and click intents all use it.
 */
    public void getPlacesOld(final RecyclerView recyclerView, final ImageView noDataImageView, final ProgressBar progressBar, final String mainType, String subType) {
        snippetsResults = new ArrayList<>();
        snippetsResultsBackup = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        Query databaseQuery;
        // A null subType, or one equal to mainType, queries the whole mainType node instead of one
        // sub branch.
        if (subType != null && !mainType.equals(subType)) {
            databaseQuery = this.databaseReference
                    .child("Places IDs")
                    .child(mainType)
                    .child(subType);
        } else {
            databaseQuery = this.databaseReference
                    .child("Places IDs")
                    .child(mainType);
        }
        placesChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Snippet snippet = dataSnapshot.getValue(Snippet.class);
                snippetsResults.add(snippet);
                snippetsResultsBackup.add(snippet);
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
        // Once the initial data has arrived, stop listening for further updates
        placesValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The database fires the value event only after the child events for the initial
                // data. By this point every onChildAdded has run and both lists are complete.
                // Removing both listeners makes this a one-time read, so later edits are not
                // appended.
                databaseQuery.removeEventListener(placesChildEventListener);
                databaseQuery.removeEventListener(placesValueEventListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // The child listener is registered before the value listener on the same query. That order
        // is what the removal above relies on.
        databaseQuery.addChildEventListener(placesChildEventListener);
        databaseQuery.addValueEventListener(placesValueEventListener);
        gridLayoutManager = new GridLayoutManager(context, 2);
        databaseQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty node shows the no-data image and also stops the spinner, since
                // populateViewHolder will never run.
                if (!dataSnapshot.hasChildren()) {
                    noDataImageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    noDataImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // This adapter listens on the same query by itself. It keeps updating after the two
        // listeners above are removed, while snippetsResults only holds the first load.
        FirebaseRecyclerAdapter<Snippet, Holders.ExploreHolder> adapter = new FirebaseRecyclerAdapter<Snippet, Holders.ExploreHolder>(Snippet.class, R.layout.item_explore_anas, Holders.ExploreHolder.class, databaseQuery) {
            @Override
            protected void populateViewHolder(Holders.ExploreHolder viewHolder, final Snippet model, int position) {
                // Glide.with throws for an activity that is already destroyed. In that case the
                // load is retried with the fragment's context.
                try {
                    Glide
                            .with(Firebase.context)
                            .load(model.getLogo())
                            .dontAnimate()
                            .placeholder(R.drawable.placeholder_image)
                            .into(viewHolder.imageView);
                } catch (Exception e) {
                    Glide
                            .with(ExploreFragment.context)
                            .load(model.getLogo())
                            .dontAnimate()
                            .placeholder(R.drawable.placeholder_image)
                            .into(viewHolder.imageView);
                }
                viewHolder.name.setText(model.getName());
                viewHolder.location.setText(model.getLocation() == null ? "" : model.getLocation().getName());
                if (!mainType.equals("Sport Federations")) {
                    viewHolder.ratingBar.setRating(model.getRating());
                } else {
                    viewHolder.ratingBar.setVisibility(View.GONE);
                }
                viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Firebase.context, ExploreActivity.class);
                        i.putExtra("id", model.getId());
                        i.putExtra("type", "place");
                        Firebase.context.startActivity(i);
                    }
                });
                // The spinner is hidden when the first row is bound. For an empty node no row is
                // ever bound, so the single-value check above hides it instead.
                progressBar.setVisibility(View.GONE);
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void getPlaces(final RecyclerView recyclerView, final ProgressBar progressBar, String mainType, String subType) {
        list = new ArrayList<>();
        listBackup = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(context, 2);
        progressBar.setVisibility(View.VISIBLE);
        Query databaseQuery;
        if (subType != null && !mainType.equals(subType)) {
            databaseQuery = this.databaseReference
                    .child("Places IDs")
                    .child(mainType)
                    .child(subType);
        } else {
            databaseQuery = this.databaseReference
                    .child("Places IDs")
                    .child(mainType);
        }
        placesChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                final Snippet snippet = dataSnapshot.getValue(Snippet.class);
                // Keep only entries belonging to the currently selected city
                if ((sharedPreferences.getCity().equals("amman") && !snippet.getId().contains("0-FABOGO") && !snippet.getId().contains("0-QATPEDIA")) ||
                        (sharedPreferences.getCity().equals("doha") && snippet.getId().contains("0-QATPEDIA")) ||
                        (sharedPreferences.getCity().equals("dubai") && snippet.getId().contains("0-FABOGO"))) {
                    list.add(snippet);
                    listBackup.add(snippet);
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
        placesValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This runs after all initial child events, so list and listBackup are complete
                // before the adapter is built.
                databaseQuery.removeEventListener(placesChildEventListener);
                databaseQuery.removeEventListener(placesValueEventListener);
                progressBar.setVisibility(View.GONE);
                exploreAdapter = new ExploreAdapter();
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(exploreAdapter);
                ExploreAdapter.sort("A - Z");
                exploreAdapter.notifyDataSetChanged();
                // The comparison lower-cases both names, so case does not affect order. For
                // example, "apple" sorts before "Banana", whereas a plain compareTo would put
                // "Banana" first because 'B' < 'a'. Both names must be non-null.
                Collections.sort(listBackup, new Comparator<Snippet>() {
                    @Override
                    public int compare(Snippet lhs, Snippet rhs) {
                        return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        databaseQuery.addChildEventListener(placesChildEventListener);
        databaseQuery.addValueEventListener(placesValueEventListener);
    }

    /**
     * This always queries mainType/subType. Unlike the other loaders, it has no branch that reads
     * the whole mainType node.
     */
    public void getTrainersOld(final RecyclerView recyclerView, final ImageView noDataImageView, final ProgressBar progressBar, final String mainType, String subType) {
        progressBar.setVisibility(View.VISIBLE);
        Query databaseQuery = this.databaseReference
                .child("Trainers IDs")
                .child(mainType)
                .child(subType);
        gridLayoutManager = new GridLayoutManager(context, 2);
        databaseQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.hasChildren()) {
                    noDataImageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    noDataImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        FirebaseRecyclerAdapter<Snippet, Holders.ExploreHolder> adapter = new FirebaseRecyclerAdapter<Snippet, Holders.ExploreHolder>(Snippet.class, R.layout.item_explore_anas, Holders.ExploreHolder.class, databaseQuery) {
            @Override
            protected void populateViewHolder(Holders.ExploreHolder viewHolder, final Snippet model, int position) {
                // The image context is chosen by the simple class name of Firebase.context.
                // Renaming that activity class changes which branch runs.
                if (!Firebase.context.getClass().getSimpleName().equals("TrainerActivity")) {
                    Glide
                            .with(Firebase.context)
                            .load(model.getLogo())
                            .dontAnimate()
                            .placeholder(R.drawable.placeholder_image)
                            .into(viewHolder.imageView);
                } else {
                    Glide
                            .with(ExploreFragment.context)
                            .load(model.getLogo())
                            .dontAnimate()
                            .placeholder(R.drawable.placeholder_image)
                            .into(viewHolder.imageView);
                }
                viewHolder.name.setText(model.getName());
                viewHolder.location.setText(model.getLocation() == null ? "" : model.getLocation().getName());
                viewHolder.ratingBar.setRating(model.getRating());
                viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Firebase.context, ExploreActivity.class);
                        i.putExtra("id", model.getId());
                        i.putExtra("type", "trainer");
                        Firebase.context.startActivity(i);
                    }
                });
                progressBar.setVisibility(View.GONE);
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Unlike getPlaces, trainers are not filtered by city. Every child under the node is added.
     */
    public void getTrainers(final RecyclerView recyclerView, final ProgressBar progressBar, String mainType, String subType) {
        list = new ArrayList<>();
        listBackup = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(context, 2);
        progressBar.setVisibility(View.VISIBLE);
        Query databaseQuery;
        if (subType != null && !mainType.equals(subType)) {
            databaseQuery = this.databaseReference
                    .child("Trainers IDs")
                    .child(mainType)
                    .child(subType);
        } else {
            databaseQuery = this.databaseReference
                    .child("Trainers IDs")
                    .child(mainType);
        }
        trainersChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                final Snippet snippet = dataSnapshot.getValue(Snippet.class);
                list.add(snippet);
                listBackup.add(snippet);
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
        trainersValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                databaseQuery.removeEventListener(trainersChildEventListener);
                databaseQuery.removeEventListener(trainersValueEventListener);
                progressBar.setVisibility(View.GONE);
                exploreAdapter = new ExploreAdapter();
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(exploreAdapter);
                ExploreAdapter.sort("A - Z");
                exploreAdapter.notifyDataSetChanged();
                Collections.sort(listBackup, new Comparator<Snippet>() {
                    @Override
                    public int compare(Snippet lhs, Snippet rhs) {
                        return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        databaseQuery.addChildEventListener(trainersChildEventListener);
        databaseQuery.addValueEventListener(trainersValueEventListener);
    }

    public void getNearMe(final GoogleMap googleMap, final View markerView, final ImageView imageView, final double latitude, final double longitude) {
        NearMeActivity.locations = new HashMap<>();
        final int fix = NearMeActivity.fixCount;
        this.databaseReference.child("Search").child("Explore").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                final Snippet snippet = dataSnapshot.getValue(Snippet.class);
                // A coordinate of exactly 0.0 counts as missing, so those entries are skipped.
                // Because && binds tighter than ||, the three city alternatives form one group
                // that must match together with the type and coordinate checks.
                if (snippet.getType().equals(NearMeActivity.type) && snippet.getLocation().getLongitude() != 0.0 && snippet.getLocation().getLatitude() != 0.0 &&
                        (sharedPreferences.getCity().equals("amman") && !snippet.getId().contains("0-FABOGO") && !snippet.getId().contains("0-QATPEDIA") ||
                                sharedPreferences.getCity().equals("doha") && snippet.getId().contains("0-QATPEDIA") ||
                                sharedPreferences.getCity().equals("dubai") && snippet.getId().contains("0-FABOGO"))) {
                    final LatLng latLng = new LatLng(snippet.getLocation().getLatitude(), snippet.getLocation().getLongitude());
                    android.location.Location start = new android.location.Location("1");
                    start.setLatitude(latitude);
                    start.setLongitude(longitude);
                    android.location.Location end = new android.location.Location("2");
                    end.setLatitude(snippet.getLocation().getLatitude());
                    end.setLongitude(snippet.getLocation().getLongitude());
                    // Distance in kilometres; stays 0 when no radius is set
                    float distance = 0.0f;
                    if (NearMeActivity.km != 0) {
                        // distanceTo returns metres, and dividing by 1000 gives kilometres. For
                        // example, with km = 5, an entry 3200 m away gives 3.2, which is within
                        // range.
                        distance = start.distanceTo(end) / 1000;
                    }
                    // When km is 0, distance stays 0 and 0 <= 0 holds, so every matching entry is
                    // shown.
                    if (distance <= NearMeActivity.km) {
                        // Keyed by name: two entries with the same name keep only the id of the
                        // later one.
                        NearMeActivity.locations.put(snippet.getName(), snippet.getId());
                        // The marker is added only after the logo bitmap loads. An entry whose
                        // logo never arrives stays in locations but gets no marker.
                        Glide
                                .with(Firebase.context)
                                .load(snippet.getLogo())
                                .asBitmap()
                                .fitCenter()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                                        if (fix != NearMeActivity.fixCount) {
                                            return;
                                        }
                                        googleMap.addMarker(new MarkerOptions()
                                                .position(latLng)
                                                .title(snippet.getName())
                                                .icon(BitmapDescriptorFactory.fromBitmap(Utility.getMarkerBitmapFromView(markerView, imageView, bitmap))));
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
        });
    }

    /**
     * The query must already be lower case, because only the entry name is lower-cased before
     * contains.
     */
    public void searchExploreMain(String query, final GridView gridView, final RecyclerView recyclerView, final ImageView noDataImageView, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        snippetsResults = new ArrayList<>();
        this.databaseReference.child("Search").child("Explore").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Snippet snippet = dataSnapshot.getValue(Snippet.class);
                // Only entries whose name contains the query are considered. They are then kept by
                // the same id-based city rule as in getPlaces.
                if (snippet.getName().toLowerCase().contains(query)) {
                    if (sharedPreferences.getCity().equals("amman") && !snippet.getId().contains("0-FABOGO") && !snippet.getId().contains("0-QATPEDIA")) {
                        snippetsResults.add(snippet);
                    } else if (sharedPreferences.getCity().equals("doha") && snippet.getId().contains("0-QATPEDIA")) {
                        snippetsResults.add(snippet);
                    } else if (sharedPreferences.getCity().equals("dubai") && snippet.getId().contains("0-FABOGO")) {
                        snippetsResults.add(snippet);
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
        });
        this.databaseReference.child("Search").child("Explore").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Child events for the initial data arrive before this value event, so
                // snippetsResults is complete when it is checked here.
                progressBar.setVisibility(View.GONE);
                // With no matches, both the grid and the list are hidden and only the no-data
                // image is shown.
                if (snippetsResults.isEmpty()) {
                    noDataImageView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                }
                noDataImageView.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                SearchExploreAdapterMain exploreAdapter = new SearchExploreAdapterMain("A - Z");
                // The shared layout manager from ExploreMainActivity is reused here rather than
                // creating a new one.
                recyclerView.setLayoutManager(ExploreMainActivity.gridLayoutManager);
                recyclerView.setAdapter(exploreAdapter);
                exploreAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * This resolves mainType and the database branch, then checks every sub type of the page
     * before handing the non-empty ones to searchExploreDetails2.
     */
    public void searchExploreDetails1(final String query, String mainType, final Page page) {
        this.counter1 = 0;
        ExploreHolderActivity.progressBar.setVisibility(View.VISIBLE);
        this.subTypes = new ArrayList<>();
        this.ids = new ArrayList<>();
        categories = new HashMap<>();
        snippetsResults = new ArrayList<>();
        snippetsResultsBackup = new ArrayList<>();
        this.placeOrTrainer = "place";
        // For a "Trainers" main type, the category is taken from the page name. For example,
        // "Football Trainers" becomes "Football".
        if (mainType.equals("Trainers")) {
            this.placeOrTrainer = "trainer";
            mainType = page.getName().replace("Trainers", "").replace("Instructors", "").trim();
        } else if (page.getName().equals("Trainers") || page.getName().equals("Instructors")) {
            this.placeOrTrainer = "trainer";
        }
        // A page without a list gets a single entry named after the page, so the loop below still
        // queries one sub type.
        if (page.getList() == null) {
            ArrayList<List> arrayList = new ArrayList<>();
            arrayList.add(new List(page.getName()));
            page.setList(arrayList);
        } else if (this.placeOrTrainer.equals("place") && !page.getName().equals("Providers") && !page.getName().equals("Trainers") && !page.getName().equals("Instructors")) {
            mainType = page.getName();
        }
        if (this.placeOrTrainer.equals("place")) {
            this.searchChild = "Places IDs";
        } else {
            this.searchChild = "Trainers IDs";
        }
        final String finalMainType = mainType;
        // Count the sub types that have entries; continue once every sub type has answered
        for (int i = 0; i < page.getList().size(); i++) {
            final String subType = page.getList().get(i).getName();
            this.databaseReference.child(this.searchChild).child(finalMainType).child(subType).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Firebase firebase = Firebase.this;
                    // Empty sub types are counted too, so the total can reach the list size. A
                    // cancelled read is not counted, and then searchExploreDetails2 never runs.
                    firebase.counter1++;
                    if (dataSnapshot.hasChildren()) {
                        Firebase.this.subTypes.add(subType);
                        // size is overwritten by each non-empty answer, so it ends up holding the
                        // child count of whichever sub type answered last.
                        Firebase.this.size = (int) dataSnapshot.getChildrenCount();
                    }
                    // Answers may arrive in any order, so subTypes follows arrival order rather
                    // than list order.
                    if (Firebase.this.counter1 == page.getList().size()) {
                        Firebase.this.searchExploreDetails2(query, finalMainType, Firebase.this.subTypes);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

/**
 * Reads and writes the realtime database for search, explore details, likes, follows, gym
 * membership and follow feeds. Results are pushed straight into static views of ExploreActivity,
 * ExploreHolderActivity and DetailsFragment. All paths start from the database root.
 */
    //Search Explore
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
                    // local increment. The last unlike removes the map, which reads back as none.
                    if (ExploreActivity.place.getLikes() == null) ExploreActivity.place.setLikes(new HashMap<String, String>());
                    ExploreActivity.likes.setText("" + ExploreActivity.place.getLikes().size());
                } else {
                    ExploreActivity.trainer = dataSnapshot.getValue(Trainer.class);
                    if (ExploreActivity.trainer.getLikes() == null) ExploreActivity.trainer.setLikes(new HashMap<String, String>());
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
                    // not a local increment. The last unfollow removes the map, which reads back as none.
                    if (ExploreActivity.place.getFollowers() == null) ExploreActivity.place.setFollowers(new HashMap<String, String>());
                    ExploreActivity.followers.setText("" + ExploreActivity.place.getFollowers().size());
                } else {
                    ExploreActivity.trainer = dataSnapshot.getValue(Trainer.class);
                    if (ExploreActivity.trainer.getFollowers() == null) ExploreActivity.trainer.setFollowers(new HashMap<String, String>());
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

/**
 * Static fields here are shared with the activities that call these methods. Most methods write
 * straight into those activities' static views and fields instead of returning results.
 */
    // On the field context (declared above):
    /**
     * This is used for Glide, layout managers and starting activities, so it must be set before
     * any method here runs.
     */

    /*
        SHOW VENEALS FROM PROVIDERS
     */

    public void getProviderVeneals(String type) {
        ProviderVeneals.progressBar.setVisibility(View.VISIBLE);
        venealsList = new ArrayList<>();
        venealsIDsList = new ArrayList<>();
        String child;
        // "deals" reads from the Deals node and every other value reads from Search/Events. The
        // ids come from whichever place or trainer is open in ExploreActivity.
        if (type.equals("deals")) {
            child = "Deals";
            if (ExploreActivity.type.equals("place")) {
                venealsIDsList = ExploreActivity.place.getDeals();
            } else {
                venealsIDsList = ExploreActivity.trainer.getDeals();
            }
        } else {
            child = "Search/Events";
            if (ExploreActivity.type.equals("place")) {
                venealsIDsList = ExploreActivity.place.getEvents();
            } else {
                venealsIDsList = ExploreActivity.trainer.getEvents();
            }
        }

        // One single-value read is made per id. An empty id list starts no reads.
        for (String str : venealsIDsList) {
            getProviderVeneals2(child, str);
        }
    }

    public void getProviderVeneals2(String finalChild, String id) {
        databaseReference.child(finalChild).child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                venealsList.add(dataSnapshot.getValue(Veneal.class));
                // Reads finish in any order, so the list is shown only once one result has arrived
                // per requested id. The rows follow arrival order, not the order of the ids.
                if (venealsList.size() == venealsIDsList.size()) {
                    ProviderVeneals.progressBar.setVisibility(View.GONE);
                    VenealAdapter venealAdapter;
                    if (finalChild.equals("Deals")) {
                        venealAdapter = new VenealAdapter(venealsList, "deal", true);
                    } else {
                        venealAdapter = new VenealAdapter(venealsList, "event", true);
                    }
                    ProviderVeneals.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    ProviderVeneals.recyclerView.setAdapter(venealAdapter);
                    venealAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /*
        ADD PLACE OR TRAINER RATING
     */

    public void addPlaceRating(String id, ArrayList<PlaceRating> list) {
        databaseReference.child("Places").child(ExploreActivity.place.getId()).child("placeRatings").setValue(list);
        float f = 0;
        for (PlaceRating placeRating : list) {
            f = f + placeRating.getPrice();
        }
        // An empty list gives 0/0 = NaN, which is stored as 0. For prices 10, 20 and 30, f is 60 /
        // 3 = 20.
        f = f / list.size();
        if (Float.isNaN(f)) {
            f = 0;
        }

        // The same average goes to Search/Explore and to the Places IDs entry under each main type
        // and sub type pair of this place.
        databaseReference.child("Search").child("Explore").child(ExploreActivity.place.getId()).child("price").setValue(f);
        for (Type type : ExploreActivity.place.getTypes()) {
            for (String value : type.getSubTypes()) {
                databaseReference.child("Places IDs").child(type.getMainType()).child(value).child(ExploreActivity.place.getId()).child("price").setValue(f);
            }
        }
    }

    public void addTrainerRating(String id, ArrayList<TrainerRating> list) {
        databaseReference.child("Trainers").child(ExploreActivity.trainer.getId()).child("trainerRatings").setValue(list);
        float f = 0;
        for (TrainerRating trainerRating : list) {
            f = f + trainerRating.getPrice();
        }
        f = f / list.size();
        if (Float.isNaN(f)) {
            f = 0;
        }

        databaseReference.child("Search").child("Explore").child(ExploreActivity.trainer.getId()).child("price").setValue(f);
        for (Type type : ExploreActivity.trainer.getTypes()) {
            for (String value : type.getSubTypes()) {
                databaseReference.child("Trainers IDs").child(type.getMainType()).child(value).child(ExploreActivity.trainer.getId()).child("price").setValue(f);
            }
        }
    }

    /*
        ADD EDIT PLACE OR TRAINER REVIEW
     */

    public void addEditReview(boolean add, Review review) {
        // Reviews are keyed by the current user's id, so each user holds at most one review per
        // place or trainer. Passing false removes that review.
        if (ExploreActivity.type.equals("place")) {
            if (add) {
                databaseReference.child("Places").child(ExploreActivity.place.getId()).child("reviews").child(user.getId()).setValue(review);
            } else {
                databaseReference.child("Places").child(ExploreActivity.place.getId()).child("reviews").child(user.getId()).removeValue();
            }

            // This read is issued after the write or remove above. The Firebase client applies
            // local writes first, so the snapshot already reflects this user's change.
            databaseReference.child("Places").child(ExploreActivity.place.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ExploreActivity.place = dataSnapshot.getValue(Place.class);
                    float f = 0;
                    // A node with no reviews comes back as null. It is replaced by an empty map so
                    // the size() calls below give 0, and f stays 0 instead of 0/0. For ratings 4,
                    // 5 and 3, f is 12 / 3 = 4.
                    if (ExploreActivity.place.getReviews() == null) {
                        ExploreActivity.place.setReviews(new HashMap<>());
                    } else {
                        for (Review review : ExploreActivity.place.getReviews().values()) {
                            f = f + review.getRating();
                        }
                        f = f / ExploreActivity.place.getReviews().size();
                    }

                    // The average is written to the place node, to its Search/Explore entry and to
                    // every main type and sub type index entry. These copies must be kept in step.
                    databaseReference.child("Places").child(ExploreActivity.place.getId()).child("rating").setValue(f);
                    databaseReference.child("Search").child("Explore").child(ExploreActivity.place.getId()).child("reviews").setValue(ExploreActivity.place.getReviews().size());
                    databaseReference.child("Search").child("Explore").child(ExploreActivity.place.getId()).child("rating").setValue(f);

                    for (Type type : ExploreActivity.place.getTypes()) {
                        for (String value : type.getSubTypes()) {
                            databaseReference.child("Places IDs").child(type.getMainType()).child(value).child(ExploreActivity.place.getId()).child("reviews").setValue(ExploreActivity.place.getReviews().size());
                            databaseReference.child("Places IDs").child(type.getMainType()).child(value).child(ExploreActivity.place.getId()).child("rating").setValue(f);
                        }
                    }

                    getPlace(ExploreActivity.place.getId(), "explore", "Reviews");
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } else {
            if (add) {
                databaseReference.child("Trainers").child(ExploreActivity.trainer.getId()).child("reviews").child(user.getId()).setValue(review);
            } else {
                databaseReference.child("Trainers").child(ExploreActivity.trainer.getId()).child("reviews").child(user.getId()).removeValue();
            }

            databaseReference.child("Trainers").child(ExploreActivity.trainer.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ExploreActivity.trainer = dataSnapshot.getValue(Trainer.class);
                    float f = 0;
                    if (ExploreActivity.trainer.getReviews() == null) {
                        ExploreActivity.trainer.setReviews(new HashMap<String, Review>());
                    } else {
                        for (Review review : ExploreActivity.trainer.getReviews().values()) {
                            f = f + review.getRating();
                        }
                        f = f / ExploreActivity.trainer.getReviews().size();
                    }

                    databaseReference.child("Trainers").child(ExploreActivity.trainer.getId()).child("rating").setValue(f);
                    databaseReference.child("Search").child("Explore").child(ExploreActivity.trainer.getId()).child("reviews").setValue(ExploreActivity.trainer.getReviews().size());
                    databaseReference.child("Search").child("Explore").child(ExploreActivity.trainer.getId()).child("rating").setValue(f);

                    for (Type type : ExploreActivity.trainer.getTypes()) {
                        for (String value : type.getSubTypes()) {
                            databaseReference.child("Trainers IDs").child(type.getMainType()).child(value).child(ExploreActivity.trainer.getId()).child("reviews").setValue(ExploreActivity.trainer.getReviews().size());
                            databaseReference.child("Trainers IDs").child(type.getMainType()).child(value).child(ExploreActivity.trainer.getId()).child("rating").setValue(f);
                        }
                    }

                    getTrainer(ExploreActivity.trainer.getId(), "Reviews");
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /*
        ADD EDIT PLACE OR TRAINER RATING
     */

    public void addEditRating(boolean add, Rating rating) {
        // Ratings are keyed by user id like reviews. The average here is taken over the price
        // field of each rating.
        if (ExploreActivity.type.equals("place")) {
            if (add) {
                databaseReference.child("Places").child(ExploreActivity.place.getId()).child("ratings").child(user.getId()).setValue(rating);
            } else {
                databaseReference.child("Places").child(ExploreActivity.place.getId()).child("ratings").child(user.getId()).removeValue();
            }

            databaseReference.child("Places").child(ExploreActivity.place.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ExploreActivity.place = dataSnapshot.getValue(Place.class);
                    float f = 0;
                    if (ExploreActivity.place.getRatings() == null) {
                        ExploreActivity.place.setRatings(new HashMap<>());
                    } else {
                        for (PlaceRating placeRating : ExploreActivity.place.getRatings().values()) {
                            f = f + placeRating.getPrice();
                        }
                        // For an empty but non-null ratings map this divides 0 by 0 and gives NaN,
                        // which the check below turns into 0.
                        f = f / ExploreActivity.place.getRatings().size();

                    }

                    if (Float.isNaN(f)) {
                        f = 0;
                    }
                    // Only the price copies are updated here. The place's own rating node is set
                    // by addEditReview.
                    databaseReference.child("Search").child("Explore").child(ExploreActivity.place.getId()).child("price").setValue(f);

                    for (Type type : ExploreActivity.place.getTypes()) {
                        for (String value : type.getSubTypes()) {
                            databaseReference.child("Places IDs").child(type.getMainType()).child(value).child(ExploreActivity.place.getId()).child("price").setValue(f);
                        }
                    }

                    getPlace(ExploreActivity.place.getId(), "explore", "Ratings");
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } else {
            if (add) {
                databaseReference.child("Trainers").child(ExploreActivity.trainer.getId()).child("ratings").child(user.getId()).setValue(rating);
            } else {
                databaseReference.child("Trainers").child(ExploreActivity.trainer.getId()).child("ratings").child(user.getId()).removeValue();
            }

            databaseReference.child("Trainers").child(ExploreActivity.trainer.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ExploreActivity.trainer = dataSnapshot.getValue(Trainer.class);
                    float f = 0;
                    if (ExploreActivity.trainer.getRatings() == null) {
                        ExploreActivity.trainer.setRatings(new HashMap<>());
                    } else {
                        for (TrainerRating trainerRating : ExploreActivity.trainer.getRatings().values()) {
                            f = f + trainerRating.getPrice();
                        }
                        f = f / ExploreActivity.trainer.getRatings().size();
                    }

                    if (Float.isNaN(f)) {
                        f = 0;
                    }
                    databaseReference.child("Search").child("Explore").child(ExploreActivity.trainer.getId()).child("price").setValue(f);

                    for (Type type : ExploreActivity.trainer.getTypes()) {
                        for (String value : type.getSubTypes()) {
                            databaseReference.child("Trainers IDs").child(type.getMainType()).child(value).child(ExploreActivity.trainer.getId()).child("price").setValue(f);
                        }
                    }

                    getTrainer(ExploreActivity.trainer.getId(), "Ratings");
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /*
        DEALS SCREEN
     */

    public void getDealsScreen(ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<List2> lists = new ArrayList<>();

        // Each child under Screens/Deals is appended as it arrives. Nothing is removed or replaced
        // when children change.
        databaseReference.child("Screens").child("Deals").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChild) {
                lists.add(dataSnapshot.getValue(List2.class));
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChild) {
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

        // This listener sits on the database root and is never removed. It fires once the root is
        // loaded and again on any later change anywhere in the database, and each time it installs
        // a new adapter over the lists gathered by the child listener above.
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DealsActivity.lists = new ArrayList<>();
                DealsActivity.lists = lists;
                DealsActivity.listView1.setAdapter(new DealsAdapter2(context, lists));
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /*
        DEALS LIST
     */

    public void getDeals(String mainType, String subType) {
        DealsListActivity.progressBar.setVisibility(View.VISIBLE);
        dealList = new ArrayList<>();
        dealListBackup = new ArrayList<>();

        Query query;
        // "Hot Offers" reads every deal. Other types read the Deals IDs index, narrowed to the sub
        // type when one is given.
        if (mainType.equals("Hot Offers")) {
            query = databaseReference.child("Deals");
        } else if (subType != null) {
            query = databaseReference.child("Deals IDs").child(mainType).child(subType);
        } else {
            query = databaseReference.child("Deals IDs").child(mainType);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When the query has no children, the empty image is shown and the search controls
                // and list are hidden. The progress bar is hidden here because no row will ever be
                // bound to hide it.
                if (!dataSnapshot.hasChildren()) {
                    DealsListActivity.imageView.setVisibility(View.VISIBLE);
                    DealsListActivity.searchButton.setVisibility(View.GONE);
                    DealsListActivity.linearLayout.setVisibility(View.GONE);
                    DealsListActivity.progressBar.setVisibility(View.GONE);
                } else {
                    DealsListActivity.imageView.setVisibility(View.GONE);
                    // Only these six main types show the search button and filter layout. The
                    // footer is made invisible rather than gone, so it keeps its space.
                    if (mainType.equals("Fitness Classes") || mainType.equals("PT Sessions") || mainType.equals("Yoga Classes")
                            || mainType.equals("Martial Art Classes") || mainType.equals("Gym Pass") || mainType.equals("Subscriptions")) {
                        DealsListActivity.searchButton.setVisibility(View.VISIBLE);
                        DealsListActivity.linearLayout.setVisibility(View.VISIBLE);
                        DealsListActivity.footer.setVisibility(View.INVISIBLE);
                    } else {
                        DealsListActivity.searchButton.setVisibility(View.GONE);
                        DealsListActivity.linearLayout.setVisibility(View.GONE);
                    }

                    dealsSize = (int) dataSnapshot.getChildrenCount();
                    dealsCounter = 0;

                    // Collects every deal once, then stops listening
                    dealsChild = new ChildEventListener() {
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String previousChild) {
                            searchVeneal = dataSnapshot.getValue(Veneal.class);
                            dealList.add(searchVeneal);

                            // dealsCounter is reset to 0 just above, so this stops after exactly
                            // as many children as the value read counted. Deals added later are
                            // not collected.
                            if (dealList.size() + dealsCounter == dealsSize) {
                                // A copy, so what a sort drops from dealList stays in the
                                // backup for search and back.
                                dealListBackup = new ArrayList<>(dealList);
                                // The listener removes itself from inside its own callback once
                                // the initial set is complete.
                                query.removeEventListener(dealsChild);
                            }
                        }

                        @Override
                        public void onChildChanged(DataSnapshot dataSnapshot, String previousChild) {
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
                    query.addChildEventListener(dealsChild);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // The recycler adapter listens to the same query on its own. The rows shown do not depend
        // on dealList.
        FirebaseRecyclerAdapter<Veneal, Holders.VenealHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Veneal, Holders.VenealHolder>
                (Veneal.class, R.layout.item_deal, Holders.VenealHolder.class, query) {
            @Override
            protected void populateViewHolder(Holders.VenealHolder venealHolder, final Veneal model, int position) {
                Glide.with(context)
                        .load(model.getCover())
                        .placeholder(R.drawable.placeholder_image)
                        .dontAnimate()
                        .into(venealHolder.imageView);

                venealHolder.name.setText(model.getName());
                if (!Utility.isEmptyOrNull(model.getLocation())) {
                    venealHolder.locationLayout.setVisibility(View.VISIBLE);
                    venealHolder.location.setText(model.getLocation().getName());
                } else {
                    venealHolder.locationLayout.setVisibility(View.GONE);
                }
                // A price of 0 hides the price row entirely.
                if (model.getPrice() != 0) {
                    venealHolder.priceLayout.setVisibility(View.VISIBLE);
                    // Whole prices lose their trailing zero, so 15.0 shows as "15 JOD" and 12.5 as
                    // "12.5 JOD".
                    venealHolder.price.setText(("" + model.getPrice()).replaceAll("\\.0$", "") + " JOD");
                } else {
                    venealHolder.priceLayout.setVisibility(View.GONE);
                }
                // Trainers add " - " and their speciality. Places, and dealers (whose provider
                // the import gives no type), show only their name.
                if (!"trainer".equals(model.getProvider().getType())) {
                    venealHolder.provider.setText(model.getProvider().getName());
                } else {
                    venealHolder.provider.setText(model.getProvider().getName() + " - " + model.getProvider().getSpeciality());
                }
                venealHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, VenealActivity.class);
                        intent.putExtra("id", model.getId());
                        intent.putExtra("type", "deal");
                        // The shared context may not be an Activity. Starting an activity from a
                        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                // This runs on every bind. The first bound row is what hides the spinner.
                DealsListActivity.progressBar.setVisibility(View.GONE);
            }
        };
        DealsListActivity.recyclerView.setLayoutManager(layoutManager);
        DealsListActivity.recyclerView.setAdapter(firebaseRecyclerAdapter);

    }

    /*
        DEAL
     */

    public void getDeal() {
        VenealActivity.progressBar.setVisibility(View.VISIBLE);
        // The deal is re-read by the id of the one currently held, and that object is replaced
        // with the fresh copy before the screen is filled.
        databaseReference.child("Deals").child(VenealActivity.veneal.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                VenealActivity.progressBar.setVisibility(View.GONE);
                VenealActivity.veneal = dataSnapshot.getValue(Veneal.class);
                VenealActivity.loadVeneal(context);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void getEventsForSearch()
    {
        eventList = new ArrayList<>();

        eventListBackup = new ArrayList<>();

        Query query = databaseReference.child("Search").child("Events");

        eventsSearchChildEventListener = new ChildEventListener()
        {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s)
            {
                searchVeneal = dataSnapshot.getValue(Veneal.class);

                try
                {
                    currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(Utility.getDate().split("-")[0].trim());

                    currentTime = new SimpleDateFormat("HH:mm", Locale.US).parse(Utility.getDate().split("-")[1].trim());

                    eventDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(searchVeneal.getDate());

                    if (!Utility.isEmptyOrNull(searchVeneal.getTime()))
                    {
                        eventTime = new SimpleDateFormat("HH:mm", Locale.US).parse(searchVeneal.getTime().split("-")[0].trim());
                    }
                    else
                    {
                        eventTime = new SimpleDateFormat("HH:mm", Locale.US).parse(Utility.getDate().split("-")[1].trim());
                    }

                    if (eventDate.compareTo(currentDate) > 0 || (eventDate.compareTo(currentDate) == 0 && eventTime.compareTo(currentTime) >= 0))
                    {
                        eventList.add(dataSnapshot.getValue(Veneal.class));
                    }
                }
                catch (ParseException e)
                {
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
        };

        eventsSearchValueEventListener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                eventListBackup = new ArrayList<>(eventList);

                query.removeEventListener(eventsSearchChildEventListener);

                query.removeEventListener(eventsSearchValueEventListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        };

        query.addChildEventListener(eventsSearchChildEventListener);

        query.addValueEventListener(eventsSearchValueEventListener);
    }

    public void getEventsDates()
    {
        EventsActivity.progressBar.setVisibility(View.VISIBLE);

        ArrayList<CalendarDay> calendarDays = new ArrayList<>();

        dates = new ArrayList<>();

        databaseReference.child("Events").addChildEventListener(new ChildEventListener()
        {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s)
            {
                dates.add(dataSnapshot.getKey());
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

        databaseReference.child("Events").addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                EventsActivity.progressBar.setVisibility(View.GONE);

                for (String date : dates)
                {
                    Calendar calendar = Calendar.getInstance();

                    calendar.set(Calendar.YEAR, Integer.parseInt(date.split("-")[2]));

                    calendar.set(Calendar.MONTH, Integer.parseInt(date.split("-")[1]) - 1);

                    calendar.set(Calendar.DATE, Integer.parseInt(date.split("-")[0]));

                    calendarDays.add(CalendarDay.from(calendar));
                }

                EventsAdapter.materialCalendarView.addDecorator(new EventDecorator(Color.RED, calendarDays));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    public void getEventsAds(final ViewPager viewPager)
    {
        databaseReference.child("Screens").child("Events Ads").addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                if (dataSnapshot.getValue() != null)
                {
                    viewPager.setVisibility(View.VISIBLE);

                    viewPager.setAdapter(new CustomViewPagerAds(viewPager.getContext(), (HashMap<String, String>) dataSnapshot.getValue()));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    public void getEvents(String date, final RecyclerView recyclerView, final ImageView imageView, final ProgressBar progressBar)
    {
        progressBar.setVisibility(View.VISIBLE);

        final ArrayList<Veneal> veneals = new ArrayList<>();

        databaseReference.child("Events").child(date.replaceAll("/", "-")).addChildEventListener(new ChildEventListener()
        {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s)
            {
                veneals.add(dataSnapshot.getValue(Veneal.class));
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

        databaseReference.child("Events").child(date.replaceAll("/", "-")).addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                progressBar.setVisibility(View.GONE);

                if (veneals.isEmpty()) imageView.setVisibility(View.VISIBLE);

                else imageView.setVisibility(View.GONE);

                VenealAdapter venealAdapter = new VenealAdapter(veneals, "event", false);

                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

                recyclerView.setAdapter(venealAdapter);

                venealAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    public void getEvent()
    {
        VenealActivity.progressBar.setVisibility(View.VISIBLE);

        databaseReference.child("Events").child(VenealActivity.venealDate.replaceAll("/", "-")).child(VenealActivity.venealId).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                VenealActivity.progressBar.setVisibility(View.GONE);

                VenealActivity.veneal = dataSnapshot.getValue(Veneal.class);

                VenealActivity.loadVeneal(context);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    public void getEventsScreen()
    {
        EventsActivity.progressBar.setVisibility(View.VISIBLE);

        eventPosts = new ArrayList<>();

        finalEventPosts = new ArrayList<>();

        requestQueue = Volley.newRequestQueue(context);

        retryPolicy = new DefaultRetryPolicy(10000, 2, 2);

        final Query query2 = databaseReference.child("Screens").child("Events Feeds");

        eventsChildEventListener2 = new ChildEventListener()
        {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s)
            {
                eventPosts.add(dataSnapshot.getValue(EventPost.class));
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

        eventValueEventListener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                query2.removeEventListener(eventsChildEventListener2);

                query2.removeEventListener(eventValueEventListener);

                if (!eventPosts.isEmpty()) savePost(0);

                else showEventsScreen();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        };

        query2.addChildEventListener(eventsChildEventListener2);

        query2.addValueEventListener(eventValueEventListener);
    }

    public void savePost(int position)
    {
        if (!Utility.isEmptyOrNull(eventPosts.get(position).getText()) || !Utility.isEmptyOrNull(eventPosts.get(position).getDetailsImage()))
        {
            finalEventPosts.add(eventPosts.get(position));

            // Continue with the remaining posts, as getAllPost does
            if (finalEventPosts.size() != eventPosts.size()) savePost(position + 1);

            else showEventsScreen();
        }
        else
        {
            getAllPost(eventPosts.get(position), position);
        }
    }

    public void getAllPost(final EventPost eventPost, final int position)
    {
        final JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(context.getString(R.string.graph_link) + eventPost.getLink().replace("https://www.facebook.com/", "") + "/attachments?access_token=" + context.getString(R.string.facebook_app_id) + "%7C" + context.getString(R.string.facebook_app_secret), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    JSONArray jsonArray = response.getJSONArray("data");

                    try
                    {
                        eventPost.setDetailsImage(jsonArray.getJSONObject(0).getJSONObject("media").getJSONObject("image").getString("src").replaceAll("&amp;", "&"));
                    }
                    catch (JSONException e)
                    {
                        eventPost.setDetailsImage("");
                    }

                    finalEventPosts.add(eventPost);

                    if (finalEventPosts.size() != eventPosts.size()) savePost(position + 1);

                    else showEventsScreen();
                }
                catch (Exception e)
                {
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });

        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(context.getString(R.string.graph_link) + eventPost.getLink() + "/?access_token=" + context.getString(R.string.facebook_app_id) + "%7C" + context.getString(R.string.facebook_app_secret), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    try
                    {
                        eventPost.setText(response.getString("message"));
                    }
                    catch (JSONException e)
                    {
                        try
                        {
                            eventPost.setText(response.getString("story"));
                        }
                        catch (JSONException e2)
                        {
                            eventPost.setText("");
                        }
                    }

                    eventPost.setLink("https://www.facebook.com/" + response.getString("id"));

                    String date = response.getString("created_time").split("T")[0];

                    String day = date.split("-")[2];

                    String month = date.split("-")[1];

                    String year = date.split("-")[0];

                    eventPost.setDate(day + "/" + month + "/" + year);

                    jsonObjectRequest2.setRetryPolicy(retryPolicy);

                    requestQueue.add(jsonObjectRequest2);
                }
                catch (Exception e)
                {
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(context.getString(R.string.graph_link) + eventPost.getLink().split("_")[0] + "/?access_token=" + context.getString(R.string.facebook_app_id) + "%7C" + context.getString(R.string.facebook_app_secret), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    eventPost.setName(response.getString("name"));

                    eventPost.setProfileImage(context.getString(R.string.graph_link) + response.getString("id") + "/picture?type=large");

                    jsonObjectRequest1.setRetryPolicy(retryPolicy);

                    requestQueue.add(jsonObjectRequest1);
                }
                catch (Exception e)
                {
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);

        requestQueue.add(jsonObjectRequest);
    }

    public void getPost(final EventPost eventPost)
    {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(context.getString(R.string.graph_link) + eventPost.getLink().split("_")[0] + "/?access_token=" + context.getString(R.string.facebook_app_id) + "%7C" + context.getString(R.string.facebook_app_secret), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    eventPost.setName(response.getString("name"));

                    eventPost.setProfileImage(context.getString(R.string.graph_link) + response.getString("id") + "/picture?type=large");

                    getPostDetails(eventPost);
                }
                catch (Exception e)
                {
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);

        requestQueue.add(jsonObjectRequest);
    }

    public void getPostDetails(final EventPost eventPost)
    {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(context.getString(R.string.graph_link) + eventPost.getLink() + "/?access_token=" + context.getString(R.string.facebook_app_id) + "%7C" + context.getString(R.string.facebook_app_secret), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    try
                    {
                        eventPost.setText(response.getString("message"));
                    }
                    catch (JSONException e)
                    {
                        try
                        {
                            eventPost.setText(response.getString("story"));
                        }
                        catch (JSONException e2)
                        {
                            eventPost.setText("");
                        }
                    }

                    eventPost.setLink("https://www.facebook.com/" + response.getString("id"));

                    String date = response.getString("created_time").split("T")[0];

                    String day = date.split("-")[2];

                    String month = date.split("-")[1];

                    String year = date.split("-")[0];

                    eventPost.setDate(day + "/" + month + "/" + year);

                    getPostPhoto(eventPost);
                }
                catch (Exception e)
                {
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);

        requestQueue.add(jsonObjectRequest);
    }

    public void getPostPhoto(final EventPost eventPost)
    {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(context.getString(R.string.graph_link) + eventPost.getLink().replace("https://www.facebook.com/", "") + "/attachments?access_token=" + context.getString(R.string.facebook_app_id) + "%7C" + context.getString(R.string.facebook_app_secret), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    JSONArray jsonArray = response.getJSONArray("data");

                    try
                    {
                        eventPost.setDetailsImage(jsonArray.getJSONObject(0).getJSONObject("media").getJSONObject("image").getString("src").replaceAll("&amp;", "&"));
                    }
                    catch (JSONException e)
                    {
                        eventPost.setDetailsImage("");
                    }

                    finalEventPosts.add(eventPost);

                    showEventsScreen();
                }
                catch (Exception e)
                {
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);

        requestQueue.add(jsonObjectRequest);
    }

    public void showEventsScreen()
    {
        if (finalEventPosts.size() == eventPosts.size())
        {
            EventsActivity.progressBar.setVisibility(View.GONE);

            EventsActivity.listView.setAdapter(new EventsAdapter(context, finalEventPosts));
        }
    }

    public void searchEvents()
    {
        EventsActivity.progressBar.setVisibility(View.VISIBLE);

        final String search = EventsActivity.searchEditText.getText().toString().trim();

        final ArrayList<Veneal> veneals = new ArrayList<>();

        databaseReference.child("Search").child("Events").addChildEventListener(new ChildEventListener()
        {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s)
            {
                Veneal veneal = dataSnapshot.getValue(Veneal.class);

                if (veneal.getName().toLowerCase().contains(search.toLowerCase()))
                {
                    veneals.add(veneal);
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

        databaseReference.child("Search").child("Events").addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                EventsActivity.progressBar.setVisibility(View.GONE);

                if (veneals.isEmpty())
                {
                    EventsActivity.recyclerView.setVisibility(View.GONE);

                    EventsActivity.listView.setVisibility(View.GONE);

                    EventsActivity.imageView.setVisibility(View.VISIBLE);

                    EventsActivity.floatingActionButton.hide();
                }
                else
                {
                    EventsActivity.recyclerView.setVisibility(View.VISIBLE);

                    EventsActivity.listView.setVisibility(View.GONE);

                    EventsActivity.imageView.setVisibility(View.GONE);

                    VenealAdapter venealAdapter = new VenealAdapter(veneals, "event", true);

                    EventsActivity.recyclerView.setLayoutManager(EventsActivity.gridLayoutManager);

                    EventsActivity.recyclerView.setAdapter(venealAdapter);

                    venealAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

/**
 * Shared Firebase read and write helper. Every method reads the static user and context, and
 * several read screen state held in static fields (VenealActivity.veneal, SortActivity.venealList,
 * staticChild, staticId). These must be set before any call.
 */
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

        sortCounter = 0;
        for (int i = 0; i < SortActivity.venealList.size(); i++) {
            sortVeneal = SortActivity.venealList.get(i);

            if (Utility.isEmptyOrNull(sortVeneal.getProvider())) {
                Snippet snippet = new Snippet();
                snippet.setReviews(0);
                snippet.setRating(0);

                SortActivity.venealList.get(i).setProvider(snippet);
                getRatingAndReviews2(type);
            } else if (!Utility.isEmptyOrNull(sortVeneal.getProvider().getId())) {
                getRatingAndReviews(type, i);
            } else {
                // A provider without an id has no page to read and counts as unrated too.
                getRatingAndReviews2(type);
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
                        getRatingAndReviews2(type);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }

    public void getRatingAndReviews2(final String type) {

        // Sort only once every entry has its rating and reviews; the reads answer in any order
        if (++sortCounter == SortActivity.venealList.size()) {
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

        boolean keyCreated = PostDialog.key == null;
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

            if (!keyCreated) Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Add_Post);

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
            if (!keyCreated) Utility.Analytics(context, Utility.Categories.Group, Utility.Actions.Add_Post);

            // Posts written under any child other than "Users" are always stored with type "user".
            post.setType("user");

            databaseReference.child(staticChild).child(staticId).child("posts").child(PostDialog.key).setValue(post);
        }

        PostDialog.key = null;
        PostDialog.link = null;
    }

    // On the fields postToFollowersChildEventListener, postToFollowersValueEventListener (declared above):
    /**
     * Kept as fields so the value listener can remove both listeners, itself included. A second
     * call overwrites them with the new pair.
     */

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

/**
 * All state is shared through static fields: context, user, staticChild and staticId must be set
 * before any method runs. staticChild "Users" selects profile feeds under feeds/…; any other value
 * is a top-level node whose posts sit directly under staticId.
 */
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
                    if (replyId == null) {
                        posts2.get(i).getComments().remove(commentId);
                    } else if (posts2.get(i).getComments().get(commentId) != null
                            && posts2.get(i).getComments().get(commentId).getReplies() != null) {
                        posts2.get(i).getComments().get(commentId).getReplies().remove(replyId);
                    }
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
                PostDialog.progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "An error has occured.", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The image is shown and its link kept only on success. The failure listener
                // hides the progress bar and shows a message.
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
                // The dialog may have been closed, and its views released, during the upload.
                if (EditDialog.progressBar != null) EditDialog.progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(context, "An error has occured.", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                String url = taskSnapshot.getDownloadUrl().toString();
                if (EditDialog.progressBar != null) {
                    EditDialog.progressBar.setVisibility(View.INVISIBLE);
                    EditDialog.descriptionImage.setVisibility(View.VISIBLE);
                    EditDialog.deleteImage.setVisibility(View.VISIBLE);
                    Glide.with(context).load(url).dontAnimate().into(EditDialog.descriptionImage);
                }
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

/**
 * Static entry point for Realtime Database reads and writes used by the screens. The static
 * context, user and group category lists are shared state; most methods read Firebase.user, so it
 * must be set before they are called.
 */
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

    // On the fields splashChild, splashValue, mainMenuChild, mainMenuValue, groupSearchChild, groupSearchValue (declared above):
    /**
     * The listeners are fields rather than locals so each value listener can remove itself and its
     * paired child listener from the query.
     */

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
