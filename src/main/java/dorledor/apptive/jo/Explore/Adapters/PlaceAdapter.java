/*
 * Builds the scrolling detail page for a place shown in ExploreActivity. A list of section labels
 * is assembled once in the constructor, and each label picks a view holder in onCreateViewHolder
 * and a display method in onBindViewHolder. All data is read from the static ExploreActivity.place
 * object and the activity's static header views, so both must be set before the adapter is
 * created. The constructor also wires the header's join, like, follow, cover and logo controls,
 * and sends membership, like and follow changes to Firebase. Holders start activities or dialogs
 * through the shared context, which is cast to FragmentActivity or ExploreActivity where a
 * fragment manager or map callback is needed.
 */
package dorledor.apptive.jo.Explore.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.SupportMapFragment;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Explore.Activities.OffersActivity;
import dorledor.apptive.jo.Explore.Activities.ProviderVeneals;
import dorledor.apptive.jo.Explore.Activities.ReviewsActivity;
import dorledor.apptive.jo.Explore.Dialogs.BranchesDialog;
import dorledor.apptive.jo.Explore.Dialogs.RatingDialog;
import dorledor.apptive.jo.Explore.Dialogs.ReviewDialog;
import dorledor.apptive.jo.Home.Activities.MyGymDetailsActivity;
import dorledor.apptive.jo.Objects.Contacts;
import dorledor.apptive.jo.Objects.PlaceRating;
import dorledor.apptive.jo.Objects.Review;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.Profile.Dialogs.MessageDialog;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.MediaActivity;
import dorledor.apptive.jo.Utilities.Activities.MembersActivity;
import dorledor.apptive.jo.Utilities.Activities.PhotoActivity;
import dorledor.apptive.jo.Utilities.Activities.PhotosHolderActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Dialogs.ToastDialog;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Adapter for one place page. In "explore" mode the rows are content sections; with any other mode
 * string the rows are the six My Gym shortcuts. It keeps no copy of the place data, so rebinding a
 * row shows the current state of ExploreActivity.place.
 */
public class PlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inside the constructor, the parameter of the same name shadows this field, so the mode check
     * there reads the argument and not this value.
     */
    final String type = "place";
    Context context;
    /**
     * Signed-in user, loaded once in the constructor. Its id is compared with the keys of the
     * place's users, likes, followers, reviews and ratings maps to decide button icons and texts.
     */
    User user;
    /**
     * Ordered section labels. A label's index is both its adapter position and, through
     * getItemViewType, the view type used to pick its holder.
     */
    ArrayList<String> arrayList;
    /**
     * Local like state, seeded from the likes map in the constructor and flipped on each non-guest
     * tap of the like button; the flipped value is what Firebase.like receives.
     */
    boolean isLiked = false;
    /**
     * Follow counterpart of isLiked: seeded from the followers map and flipped before
     * Firebase.follow is called.
     */
    boolean isFollowed = false;

    /**
     * Builds the section list for the given mode, then fills and wires the ExploreActivity header.
     * ExploreActivity.place must be non-null here, and in explore mode the getter for every
     * section is read, so this has to run after the place is loaded.
     */
    public PlaceAdapter(final Context context, String type) {

        this.context = context;
        user = Utility.getUser(context);

        arrayList = new ArrayList<String>();

        // Only the exact string "explore" takes this branch; any other non-null value, including a
        // different letter case, builds the My Gym list instead.
        if (type.equals("explore")) {

            // All fifteen labels are added in display order first and the empty ones are removed
            // afterwards, so the survivors keep the order written here.
            arrayList.add("About");
            arrayList.add("Photos");
            arrayList.add("Videos");

            arrayList.add("Features");
            arrayList.add("Feature Image 1");
            arrayList.add("Contacts");
            arrayList.add("Location");

            arrayList.add("Ratings");
            arrayList.add("Reviews");
            arrayList.add("Feature Image 2");
            arrayList.add("Time Table");
            arrayList.add("Trainers");
            arrayList.add("Deals");
            arrayList.add("Events");
            arrayList.add("Footer");

            // remove(Object) drops the first matching label. The labels are unique, so each check
            // removes at most one row. Footer has no check and stays at the end of every explore
            // list.
            if (Utility.isEmptyOrNull(ExploreActivity.place.getAbout()))
                arrayList.remove("About");
            if (Utility.isEmptyOrNull(ExploreActivity.place.getPhotos()))
                arrayList.remove("Photos");
            if (Utility.isEmptyOrNull(ExploreActivity.place.getVideos()))
                arrayList.remove("Videos");

            if (Utility.isEmptyOrNull(ExploreActivity.place.getFeatures()))
                arrayList.remove("Features");
            if (Utility.isEmptyOrNull(ExploreActivity.place.getFeatureImage1()))
                arrayList.remove("Feature Image 1");
            // Contacts is kept when either contacts or opening hours exist, because ContactsHolder
            // can show the opening hours on their own.
            if (Utility.isEmptyOrNull(ExploreActivity.place.getContacts()) && Utility.isEmptyOrNull(ExploreActivity.place.getOpeningHours()))
                arrayList.remove("Contacts");
            // Location is kept when there is an address even without coordinates; displayLocation
            // then hides the map part.
            if (Utility.isEmptyOrNull(ExploreActivity.place.getLocation()) && Utility.isEmptyOrNull(ExploreActivity.place.getAddress()))
                arrayList.remove("Location");

            // Ratings and Reviews depend on the place's enable flag, not on data, so an enabled
            // place with no reviews or ratings still shows both sections in their empty state.
            if (!ExploreActivity.place.getEnable()) {
                arrayList.remove("Ratings");
                arrayList.remove("Reviews");
            }

            if (Utility.isEmptyOrNull(ExploreActivity.place.getFeatureImage2()))
                arrayList.remove("Feature Image 2");
            if (Utility.isEmptyOrNull(ExploreActivity.place.getTimeTable()))
                arrayList.remove("Time Table");
            if (Utility.isEmptyOrNull(ExploreActivity.place.getTrainers()))
                arrayList.remove("Trainers");
            if (Utility.isEmptyOrNull(ExploreActivity.place.getDeals()))
                arrayList.remove("Deals");
            if (Utility.isEmptyOrNull(ExploreActivity.place.getEvents()))
                arrayList.remove("Events");

        } else {

            // These labels share the "My Gym - " prefix. onCreateViewHolder matches them by that
            // prefix and displayMyGym strips it to get the title, so a new entry must keep the
            // exact prefix.
            arrayList.add("My Gym - News & Events");
            arrayList.add("My Gym - Deals & Offers");
            arrayList.add("My Gym - Classes & Timetable");
            arrayList.add("My Gym - Suggestions");
            arrayList.add("My Gym - Notifications");
            arrayList.add("My Gym - Trainers");
        }

        // Header images are loaded here rather than in a holder because cover and logo live in
        // ExploreActivity, outside the list. The logo shows placeholder_image until its image
        // arrives.
        Glide.with(context).load(ExploreActivity.place.getCover()).dontAnimate().into(ExploreActivity.cover);
        Glide.with(context).load(ExploreActivity.place.getLogo()).dontAnimate().placeholder(R.drawable.placeholder_image).into(ExploreActivity.logo);

        ExploreActivity.name.setText(ExploreActivity.place.getName());
        ExploreActivity.name.setBackgroundResource(R.drawable.custom_dialog3);

        // The join icon shows whether the current user's id is a key in the place's users map. A
        // null or empty map counts as not joined.
        if (!Utility.isEmptyOrNull(ExploreActivity.place.getUsers()) && ExploreActivity.place.getUsers().keySet().contains(user.getId()))
            ExploreActivity.join.setBackgroundResource(R.drawable.icon_join_red_2);
        else
            ExploreActivity.join.setBackgroundResource(R.drawable.icon_join_red_1);;

        // Join toggle. For a non-guest it adds or removes the user's id in the users map, swaps
        // the icon and calls Firebase.joinMyGym with the new state. The updated map is stored back
        // on the place at the end, so the next tap sees the new membership.
        ExploreActivity.join.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!Utility.checkIfGuest(context)) {

                    // A null or empty map is replaced by a fresh one so that put and remove below
                    // have a map to act on. setUsers at the end stores this new map on the place.
                    HashMap<String, String> users = ExploreActivity.place.getUsers();
                    if (Utility.isEmptyOrNull(users))
                        users = new HashMap<String, String>();

                    if (!users.keySet().contains(PlaceAdapter.this.user.getId())) {

                        // Joining is refused when the user's gym list already holds exactly three
                        // entries. The toast states the limit, and the early return leaves the
                        // map, the icon and Firebase untouched.
                        if (Firebase.user.getMyGyms() != null && Firebase.user.getMyGyms().size() == 3) {

                            ToastDialog toastDialog = new ToastDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("text", "You can't join in more than 3 Gyms");
                            toastDialog.setArguments(bundle);
                            toastDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                            return;
                        }

                        // Confirmation toast for a join; it is shown before the local state
                        // changes and before the Firebase call.
                        ToastDialog toastDialog = new ToastDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("text", "A join request has been sent");
                        toastDialog.setArguments(bundle);
                        toastDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");

                        Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Join_My_Gym);

                        // Only the keys of this map are read in this adapter, so the stored value
                        // does not affect any membership check.
                        users.put(PlaceAdapter.this.user.getId(), "");
                        ExploreActivity.join.setBackgroundResource(R.drawable.icon_join_red_2);

                        // The local map and icon change before the remote call is made, so the
                        // button reflects the new state at once.
                        Firebase.getInstance().joinMyGym(true);

                    } else {

                        // Leave path: the user's id is removed, the icon goes back to
                        // icon_join_red_1 and Firebase.joinMyGym receives false.
                        Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Leave_My_Gym);

                        users.remove(PlaceAdapter.this.user.getId());
                        ExploreActivity.join.setBackgroundResource(R.drawable.icon_join_red_1);

                        Firebase.getInstance().joinMyGym(false);
                    }

                    // Runs after both join and leave, and also stores the freshly created map when
                    // the place had none.
                    ExploreActivity.place.setUsers(users);
                }

            }
        });

        // The likes map is made non-null here so the count, the membership check and the members
        // list below can call size and keySet without null checks.
        if (Utility.isEmptyOrNull(ExploreActivity.place.getLikes()))
            ExploreActivity.place.setLikes(new HashMap<String, String>());

        // Concatenating with "" turns the int count into text; passing the int straight to setText
        // would be taken as a string resource id.
        ExploreActivity.likes.setText("" + ExploreActivity.place.getLikes().size());

        // Only the liked state sets an icon; when not liked, the like button keeps the background
        // its layout gives it.
        if (ExploreActivity.place.getLikes().keySet().contains(user.getId())) {
            ExploreActivity.like.setBackgroundResource(R.drawable.icon_like_blue_2);
            isLiked = true;
        }

        // Tapping the like count opens MembersActivity with the likes map and type "likes", but
        // only when at least one like exists.
        ExploreActivity.likes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (ExploreActivity.place.getLikes().size() > 0) {

                    Intent intent = new Intent(context, MembersActivity.class);
                    intent.putExtra("members", ExploreActivity.place.getLikes());
                    intent.putExtra("type", "likes");
                    context.startActivity(intent);
                }
            }
        });

        // Guests are filtered out by Utility.checkIfGuest. For others the local flag flips and the
        // new value goes to Firebase.like; this listener changes neither the icon nor the count.
        ExploreActivity.like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!Utility.checkIfGuest(context)) {
                    isLiked = !isLiked;
                    Firebase.getInstance().like(isLiked);
                }
            }
        });

        // Followers mirror the likes handling: the map is made non-null, the count is shown,
        // icon_follow_red_2 marks a follower, and tapping the count opens MembersActivity with
        // type "followers".
        if (Utility.isEmptyOrNull(ExploreActivity.place.getFollowers()))
            ExploreActivity.place.setFollowers(new HashMap<String, String>());

        ExploreActivity.followers.setText("" + ExploreActivity.place.getFollowers().size());

        if (ExploreActivity.place.getFollowers().keySet().contains(user.getId())) {
            ExploreActivity.follow.setBackgroundResource(R.drawable.icon_follow_red_2);
            isFollowed = true;
        }

        ExploreActivity.followers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (ExploreActivity.place.getFollowers().size() > 0) {

                    Intent intent = new Intent(context, MembersActivity.class);
                    intent.putExtra("members", ExploreActivity.place.getFollowers());
                    intent.putExtra("type", "followers");
                    context.startActivity(intent);
                }
            }
        });

        // Same toggle pattern as the like button: guests are skipped, the local flag flips and
        // Firebase.follow receives the new value.
        ExploreActivity.follow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!Utility.checkIfGuest(context)) {
                    isFollowed = !isFollowed;
                    Firebase.getInstance().follow(isFollowed);
                }
            }
        });

        // Cover and logo taps both open the photo pager at the first photo, and do nothing when
        // the place has no photos.
        ExploreActivity.cover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!Utility.isEmptyOrNull(ExploreActivity.place.getPhotos())) {

                    Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Open_Photo);

                    Intent intent = new Intent(context, PhotosHolderActivity.class);
                    intent.putExtra("type", "place");

                    intent.putExtra("position", 0);

                    context.startActivity(intent);
                }
            }
        });

        ExploreActivity.logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!Utility.isEmptyOrNull(ExploreActivity.place.getPhotos())) {

                    Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Open_Photo);

                    Intent intent = new Intent(context, PhotosHolderActivity.class);
                    intent.putExtra("type", "place");

                    intent.putExtra("position", 0);

                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Each position is its own view type, so onCreateViewHolder can recover the row's label from
     * viewType, and RecyclerView reuses a holder only for the same position. For example, in an
     * explore list without About and Videos, position 1 is "Features" and gets a FeaturesHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * viewType is a position here, so it indexes arrayList directly. Two pairs of labels share a
     * holder class: both feature images use FeatureImageHolder, and Deals and Events both use
     * ButtonHolder with the item_button layout. A label matching no branch falls through to null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (arrayList.get(viewType).equals("About"))
            return new AboutHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aboutnew, parent, false));
        else if (arrayList.get(viewType).equals("Photos"))
            return new PhotosHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photos_explore2, parent, false));
        else if (arrayList.get(viewType).equals("Videos"))
            return new VideosHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videos_explore2, parent, false));
        else if (arrayList.get(viewType).equals("Features"))
            return new FeaturesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_view, parent, false));
        else if (arrayList.get(viewType).equals("Feature Image 1"))
            return new FeatureImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature_image, parent, false));
        else if (arrayList.get(viewType).equals("Contacts"))
            return new ContactsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts, parent, false));
        else if (arrayList.get(viewType).equals("Location"))
            return new LocationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false));
        else if (arrayList.get(viewType).equals("Ratings"))
            return new RatingsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ratings, parent, false));
        else if (arrayList.get(viewType).equals("Reviews"))
            return new ReviewsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reviews, parent, false));
        else if (arrayList.get(viewType).equals("Feature Image 2"))
            return new FeatureImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature_image, parent, false));
        else if (arrayList.get(viewType).equals("Time Table"))
            return new TimeTableHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_table, parent, false));
        else if (arrayList.get(viewType).equals("Trainers"))
            return new TrainersHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_places_trainers, parent, false));
        else if (arrayList.get(viewType).equals("Deals"))
            return new ButtonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_button, parent, false));
        else if (arrayList.get(viewType).equals("Events"))
            return new ButtonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_button, parent, false));
        else if (arrayList.get(viewType).equals("Footer"))
            return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, parent, false));

        else if (arrayList.get(viewType).startsWith("My Gym"))
            return new MyGymHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_explore_list, parent, false));

        return null;
    }

    /**
     * Each branch casts holder to a specific class, so it must match the class onCreateViewHolder
     * created for the same label. Footer has no branch because FooterHolder shows only its static
     * layout. The image number and the "deals"/"events" string pick the content inside the shared
     * holders.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (arrayList.get(position).equals("About"))
            ((AboutHolder) holder).displayAbout();
        else if (arrayList.get(position).equals("Photos"))
            ((PhotosHolder) holder).displayPhotos();
        else if (arrayList.get(position).equals("Videos"))
            ((VideosHolder) holder).displayVideos();
        else if (arrayList.get(position).equals("Features"))
            ((FeaturesHolder) holder).displayFeatures();
        else if (arrayList.get(position).equals("Feature Image 1"))
            ((FeatureImageHolder) holder).displayFeatureImage(1);
        else if (arrayList.get(position).equals("Contacts"))
            ((ContactsHolder) holder).displayContacts();
        else if (arrayList.get(position).equals("Location"))
            ((LocationHolder) holder).displayLocation();
        else if (arrayList.get(position).equals("Ratings"))
            ((RatingsHolder) holder).displayRatings();
        else if (arrayList.get(position).equals("Reviews"))
            ((ReviewsHolder) holder).displayReviews();
        else if (arrayList.get(position).equals("Feature Image 2"))
            ((FeatureImageHolder) holder).displayFeatureImage(2);
        else if (arrayList.get(position).equals("Time Table"))
            ((TimeTableHolder) holder).displayTimeTable();
        else if (arrayList.get(position).equals("Trainers"))
            ((TrainersHolder) holder).displayTrainers();
        else if (arrayList.get(position).equals("Deals"))
            ((ButtonHolder) holder).displayButton("deals");
        else if (arrayList.get(position).equals("Events"))
            ((ButtonHolder) holder).displayButton("events");

        else if (arrayList.get(position).startsWith("My Gym"))
            ((MyGymHolder) holder).displayMyGym(arrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Linear search for a label's row index. Returns -1 when the label is absent, for example
     * "Reviews" for a place that is not enabled. Matching is exact and case-sensitive.
     */
    public int getItemPosition(String string) {

        for (int i = 0; i < arrayList.size(); i++)
            if (arrayList.get(i).equals(string))
                return i;

        return -1;
    }

    /*HOLDERS*/

    public class FooterHolder extends RecyclerView.ViewHolder {

        /**
         * Footer row; it binds no data.
         */
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Address, branches link and map for the place.
     */
    public class LocationHolder extends RecyclerView.ViewHolder {

        RelativeLayout mapLayout;
        LinearLayout addressLayout;
        TextView branches, address;

        public LocationHolder(View itemView) {
            super(itemView);

            branches = (TextView) itemView.findViewById(R.id.branches);
            address = (TextView) itemView.findViewById(R.id.address);
            mapLayout = (RelativeLayout) itemView.findViewById(R.id.mapLayout);
            addressLayout = (LinearLayout) itemView.findViewById(R.id.addressLayout);
        }

        /**
         * Each part is shown only when its data exists. The address and branches views are set
         * visible here and never set hidden, so any hiding of them comes from the layout.
         */
        public void displayLocation() {

            if (!Utility.isEmptyOrNull(ExploreActivity.place.getAddress())) {
                addressLayout.setVisibility(View.VISIBLE);
                address.setText(ExploreActivity.place.getAddress());
            }

            // The branches text opens BranchesDialog through the activity's fragment manager,
            // logging the action first.
            if (!Utility.isEmptyOrNull(ExploreActivity.place.getBranches())) {

                branches.setVisibility(View.VISIBLE);

                branches.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Open_Branches);

                        BranchesDialog branchesDialog = new BranchesDialog();
                        branchesDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                    }
                });
            }

            // Coordinates of exactly (0, 0) count as missing, so such a place gets no map even
            // with a location object.
            if (ExploreActivity.place.getLocation() == null || (ExploreActivity.place.getLocation().getLatitude() == 0 && ExploreActivity.place.getLocation().getLongitude() == 0))
                mapLayout.setVisibility(View.GONE);
            else {
                // The map fragment is looked up under R.id.fragment in the activity's fragment
                // manager, and ExploreActivity is passed as the map-ready callback, so this line
                // needs the context to be an ExploreActivity; any other context throws
                // ClassCastException here.
                SupportMapFragment mapFragment = (SupportMapFragment) ((ExploreActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment);
                mapFragment.getMapAsync((ExploreActivity) context);
            }
        }
    }

    /**
     * Single tappable row with an icon and label, used for both Deals and Events.
     */
    public class ButtonHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;
        TextView textView;
        ImageView imageView;

        public ButtonHolder(View itemView) {
            super(itemView);

            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }

        /**
         * Any type other than "deals" is shown as Events. The same string is passed to
         * ProviderVeneals as its "type" extra.
         */
        public void displayButton(final String type) {

            if (type.equals("deals")) {
                textView.setText("Deals");
                imageView.setBackgroundResource(R.drawable.icon_deal_offers_gray);
            } else {
                textView.setText("Events");
                imageView.setBackgroundResource(R.drawable.icon_calendar_gray2);
            }

            linearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ProviderVeneals.class);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Horizontal gallery of the place's trainers.
     */
    public class TrainersHolder extends RecyclerView.ViewHolder {

        TextView textView;
        Gallery gallery;

        public TrainersHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.textView);
            gallery = (Gallery) itemView.findViewById(R.id.gallery);
        }

        public void displayTrainers() {

            textView.setText("Trainers");
            // A new TrainersAdapter built from the place's trainers list is set on every bind.
            gallery.setAdapter(new TrainersAdapter(context, ExploreActivity.place.getTrainers()));

            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // The gallery position is used directly as an index into getTrainers(); the
                    // chosen trainer's id opens a new ExploreActivity with type "trainer".
                    Intent intent = new Intent(new Intent(context, ExploreActivity.class));
                    intent.putExtra("id", ExploreActivity.place.getTrainers().get(position).getId());
                    intent.putExtra("type", "trainer");

                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * List of the place's classes, sized to fit all its rows.
     */
    public class ClassesHolder extends RecyclerView.ViewHolder {

        ListView listView;

        public ClassesHolder(View itemView) {
            super(itemView);

            listView = (ListView) itemView.findViewById(R.id.listView);
        }

        public void displayClasses() {

            // Converts 50dp per row to pixels with rounding: at density 2.0, (int)(50 * 2.0 + 0.5)
            // = 100 px, so four classes give the list a fixed 400 px height.
            float scale = context.getResources().getDisplayMetrics().density;
            int heightFactor = (int) (50 * scale + 0.5f);

            int pixels = heightFactor * ExploreActivity.place.getClasses().size();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, pixels);
            listView.setLayoutParams(layoutParams);

            // The place's classes are copied into a new ArrayList, which is what ClassesAdapter
            // receives.
            ArrayList<dorledor.apptive.jo.Objects.Class> classes = new ArrayList<dorledor.apptive.jo.Objects.Class>();

            for (dorledor.apptive.jo.Objects.Class class1 : ExploreActivity.place.getClasses())
                classes.add(class1);

            listView.setAdapter(new ClassesAdapter(context, classes));
        }
    }

    /**
     * Single tappable row that opens OffersActivity.
     */
    public class OffersHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;

        public OffersHolder(View itemView) {
            super(itemView);

            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
        }

        public void displayOffers() {

            linearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, OffersActivity.class));
                }
            });
        }
    }

    /**
     * Review summary: star histogram, the three newest reviews, an add or edit button and a link
     * to the full list.
     */
    public class ReviewsHolder extends RecyclerView.ViewHolder {

        ImageView noReviews;
        TextView textView, name1, date1, details1, name2, date2, details2, name3, date3, details3;
        TextView textViewStars5, textViewStars4, textViewStars3, textViewStars2, textViewStars1;
        ImageView memberImage1, memberImage2, memberImage3;
        RatingBar ratingBar1, ratingBar2, ratingBar3;
        ProgressBar stars5, stars4, stars3, stars2, stars1;
        Button button, moreReviews;
        LinearLayout starsLayout, reviewLayout1, reviewLayout2, reviewLayout3;
        /**
         * True when the user has no review yet. The button's listener reads it at click time, so
         * it carries the value set by the latest displayReviews call.
         */
        boolean flag;

        public ReviewsHolder(View itemView) {
            super(itemView);

            noReviews = (ImageView) itemView.findViewById(R.id.noReviews);

            stars5 = (ProgressBar) itemView.findViewById(R.id.stars5);
            stars4 = (ProgressBar) itemView.findViewById(R.id.stars4);
            stars3 = (ProgressBar) itemView.findViewById(R.id.stars3);
            stars2 = (ProgressBar) itemView.findViewById(R.id.stars2);
            stars1 = (ProgressBar) itemView.findViewById(R.id.stars1);

            textView = (TextView) itemView.findViewById(R.id.textView);
            textViewStars5 = (TextView) itemView.findViewById(R.id.textViewStars5);
            textViewStars4 = (TextView) itemView.findViewById(R.id.textViewStars4);
            textViewStars3 = (TextView) itemView.findViewById(R.id.textViewStars3);
            textViewStars2 = (TextView) itemView.findViewById(R.id.textViewStars2);
            textViewStars1 = (TextView) itemView.findViewById(R.id.textViewStars1);

            name1 = (TextView) itemView.findViewById(R.id.name1);
            name2 = (TextView) itemView.findViewById(R.id.name2);
            name3 = (TextView) itemView.findViewById(R.id.name3);
            date1 = (TextView) itemView.findViewById(R.id.date1);
            date2 = (TextView) itemView.findViewById(R.id.date2);
            date3 = (TextView) itemView.findViewById(R.id.date3);
            details1 = (TextView) itemView.findViewById(R.id.details1);
            details2 = (TextView) itemView.findViewById(R.id.details2);
            details3 = (TextView) itemView.findViewById(R.id.details3);

            memberImage1 = (ImageView) itemView.findViewById(R.id.memberImage1);
            memberImage2 = (ImageView) itemView.findViewById(R.id.memberImage2);
            memberImage3 = (ImageView) itemView.findViewById(R.id.memberImage3);

            starsLayout = (LinearLayout) itemView.findViewById(R.id.starsLayout);
            reviewLayout1 = (LinearLayout) itemView.findViewById(R.id.reviewLayout1);
            reviewLayout2 = (LinearLayout) itemView.findViewById(R.id.reviewLayout2);
            reviewLayout3 = (LinearLayout) itemView.findViewById(R.id.reviewLayout3);

            ratingBar1 = (RatingBar) itemView.findViewById(R.id.ratingBar1);
            ratingBar2 = (RatingBar) itemView.findViewById(R.id.ratingBar2);
            ratingBar3 = (RatingBar) itemView.findViewById(R.id.ratingBar3);

            button = (Button) itemView.findViewById(R.id.button);
            moreReviews = (Button) itemView.findViewById(R.id.moreReviews);

            // Guests are blocked. Others get a ReviewDialog with type "place" and the current
            // flag.
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!Utility.checkIfGuest(context)) {

                        ReviewDialog reviewDialog = new ReviewDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "place");
                        bundle.putBoolean("flag", flag);
                        reviewDialog.setArguments(bundle);
                        reviewDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                    }
                }
            });

            // Logs the more-reviews screen and opens ReviewsActivity.
            moreReviews.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utility.Analytics(context, Utility.Screens.More_Reviews_Screen);
                    context.startActivity(new Intent(context, ReviewsActivity.class));
                }
            });
        }

        /**
         * The non-empty branch fills the histogram, the review slots and the buttons; the empty
         * branch hides them and shows noReviews. The reviews map is keyed by user id, as the
         * containsKey-style check on the user's id below shows.
         */
        public void displayReviews() {

            if (!Utility.isEmptyOrNull(ExploreActivity.place.getReviews())) {

                String id = PlaceAdapter.this.user.getId();
                int size = ExploreActivity.place.getReviews().size();
                // Per-star counters. These locals shadow the progress bar fields of the same
                // names, which is why the bars are reached through this below.
                int stars1 = 0, stars2 = 0, stars3 = 0, stars4 = 0, stars5 = 0;

                noReviews.setVisibility(View.GONE);
                starsLayout.setVisibility(View.VISIBLE);

                for (Review review1 : ExploreActivity.place.getReviews().values()) {

                    // Each rating is rounded to the nearest whole star, so 4.5 becomes 5 and 4.4
                    // becomes 4. A value that rounds outside 1 to 5 lands in no bucket but still
                    // counts toward size.
                    switch (Math.round(review1.getRating())) {
                        case 1:
                            stars1++;
                            break;
                        case 2:
                            stars2++;
                            break;
                        case 3:
                            stars3++;
                            break;
                        case 4:
                            stars4++;
                            break;
                        case 5:
                            stars5++;
                            break;
                    }
                }

                textViewStars5.setText("(" + stars5 + ")");
                textViewStars4.setText("(" + stars4 + ")");
                textViewStars3.setText("(" + stars3 + ")");
                textViewStars2.setText("(" + stars2 + ")");
                textViewStars1.setText("(" + stars1 + ")");

                // Every bar's maximum is the total number of reviews, so a bar's fill is its
                // bucket's share: with ten reviews of which four round to five stars, the
                // five-star bar is 40% full.
                this.stars5.setMax(ExploreActivity.place.getReviews().size());
                this.stars4.setMax(ExploreActivity.place.getReviews().size());
                this.stars3.setMax(ExploreActivity.place.getReviews().size());
                this.stars2.setMax(ExploreActivity.place.getReviews().size());
                this.stars1.setMax(ExploreActivity.place.getReviews().size());

                this.stars5.setProgress(stars5);
                this.stars4.setProgress(stars4);
                this.stars3.setProgress(stars3);
                this.stars2.setProgress(stars2);
                this.stars1.setProgress(stars1);

                // Reviews are copied into a list and sorted newest first. A new SimpleDateFormat
                // with pattern "dd/MM/yyyy - HH:mm" is built per comparison; if either date fails
                // to parse, the comparator returns 0 and the pair counts as equal.
                ArrayList<Review> arrayListReviews = new ArrayList<Review>(ExploreActivity.place.getReviews().values());
                Collections.sort(arrayListReviews, new Comparator<Review>() {

                    @Override
                    public int compare(Review lhs, Review rhs) {

                        int result = 0;

                        try {
                            Date date1 = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.US).parse(lhs.getDate());
                            Date date2 = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.US).parse(rhs.getDate());
                            result = date2.compareTo(date1);
                        } catch (Exception e) {
                        }

                        return result;
                    }
                });

                // Up to three slots are filled from the sorted list. Earlier checks hide later
                // slots and later checks show them again, so with two reviews slots 1 and 2 are
                // visible and slot 3 is hidden.
                if (size >= 1) {

                    reviewLayout1.setVisibility(View.VISIBLE);
                    reviewLayout2.setVisibility(View.GONE);
                    reviewLayout3.setVisibility(View.GONE);

                    displayReview(arrayListReviews.get(0), memberImage1, name1, date1, details1, ratingBar1);
                }

                if (size >= 2) {

                    reviewLayout2.setVisibility(View.VISIBLE);
                    reviewLayout3.setVisibility(View.GONE);

                    displayReview(arrayListReviews.get(1), memberImage2, name2, date2, details2, ratingBar2);
                }

                if (size >= 3) {

                    reviewLayout3.setVisibility(View.VISIBLE);
                    displayReview(arrayListReviews.get(2), memberImage3, name3, date3, details3, ratingBar3);
                }

                // If the user's id already has a review, the button offers editing and flag
                // becomes false; otherwise it offers adding and flag becomes true.
                if (ExploreActivity.place.getReviews().keySet().contains(id)) {
                    button.setText("Edit Your Review");
                    flag = false;
                } else {
                    button.setText("Add Review");
                    flag = true;
                }

                // The more-reviews button appears only beyond three reviews, the number of slots
                // shown here.
                if (size > 3)
                    moreReviews.setVisibility(View.VISIBLE);
                else
                    moreReviews.setVisibility(View.GONE);

                // Chooses singular or plural: one review gives "1 Review", two give "2 Reviews".
                if (size == 1)
                    textView.setText(size + " Review");
                else
                    textView.setText(size + " Reviews");

            } else {

                // Empty state. All three slots and the histogram are hidden so nothing from an
                // earlier bind stays on screen.
                noReviews.setVisibility(View.VISIBLE);
                starsLayout.setVisibility(View.GONE);
                reviewLayout1.setVisibility(View.GONE);
                reviewLayout2.setVisibility(View.GONE);
                reviewLayout3.setVisibility(View.GONE);

                flag = true;
                button.setText("Add Review");

                textView.setText("");
            }
        }

        /**
         * Fills one review slot. A tap on the avatar opens the reviewer's profile by the review's
         * id, unless Utility.isBlocked reports that user as blocked.
         */
        public void displayReview(final Review review, ImageView memberImage, TextView name, TextView date, TextView details, RatingBar ratingBar) {

            Glide.with(context).load(review.getImage()).placeholder(R.drawable.placeholder_member).dontAnimate().into(memberImage);
            name.setText(review.getName());
            date.setText(review.getDate());
            details.setText(review.getDetails());
            ratingBar.setRating(review.getRating());

            memberImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!Utility.isBlocked(context, review.getId())) {

                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("id", review.getId());

                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Shared by both feature image rows; displayFeatureImage's argument picks which image is
     * shown.
     */
    public class FeatureImageHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        /**
         * The chosen image address is kept in a field, so the click listener opens whatever image
         * this holder was last bound to.
         */
        String image;

        public FeatureImageHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }

        public void displayFeatureImage(int position) {

            // Any value other than 1 selects the second feature image.
            if (position == 1)
                image = ExploreActivity.place.getFeatureImage1();
            else
                image = ExploreActivity.place.getFeatureImage2();

            Glide.with(context).load(image).dontAnimate().into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, PhotoActivity.class);
                    intent.putExtra("image", image);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Four category averages for the place and an add or edit rating button.
     */
    public class RatingsHolder extends RecyclerView.ViewHolder {

        TextView textView, textView1, textView2, textView3, textView4;
        RatingBar ratingBar1, ratingBar2, ratingBar3, ratingBar4;
        Button button;
        /**
         * True when the user has not rated yet; passed to RatingDialog as "flag" when the button
         * is tapped.
         */
        boolean flag;

        public RatingsHolder(View itemView) {
            super(itemView);

            ratingBar1 = (RatingBar) itemView.findViewById(R.id.ratingBar1);
            ratingBar2 = (RatingBar) itemView.findViewById(R.id.ratingBar2);
            ratingBar3 = (RatingBar) itemView.findViewById(R.id.ratingBar3);
            ratingBar4 = (RatingBar) itemView.findViewById(R.id.ratingBar4);
            textView = (TextView) itemView.findViewById(R.id.textView);
            textView1 = (TextView) itemView.findViewById(R.id.textView1);
            textView2 = (TextView) itemView.findViewById(R.id.textView2);
            textView3 = (TextView) itemView.findViewById(R.id.textView3);
            textView4 = (TextView) itemView.findViewById(R.id.textView4);
            button = (Button) itemView.findViewById(R.id.button);

            // Guests are blocked. Others get a RatingDialog with type "place" and the current
            // flag.
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!Utility.checkIfGuest(context)) {

                        RatingDialog ratingDialog = new RatingDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "place");
                        bundle.putBoolean("flag", flag);
                        ratingDialog.setArguments(bundle);
                        ratingDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                    }
                }
            });
        }

        /**
         * Category labels are set on every bind. With ratings present, each bar shows the category
         * mean, and the button text and flag depend on whether the user's id has a rating.
         */
        public void displayRatings() {

            textView1.setText("Facility");
            textView2.setText("Price");
            textView3.setText("Staff");
            textView4.setText("Cleanness");

            if (!Utility.isEmptyOrNull(ExploreActivity.place.getRatings())) {

                float facility = 0;
                float price = 0;
                float staff = 0;
                float cleanness = 0;
                // size is at least one in this branch, so the divisions below never divide by
                // zero.
                int size = ExploreActivity.place.getRatings().size();

                if (ExploreActivity.place.getRatings().keySet().contains(PlaceAdapter.this.user.getId())) {
                    button.setText("Edit Your Rating");
                    flag = false;
                } else {
                    button.setText("Add Rating");
                    flag = true;
                }

                // Each category is summed over all ratings and divided by their number: two
                // ratings with facility 4 and 3 give 7 / 2 = 3.5 on the first bar.
                for (PlaceRating placeRating : ExploreActivity.place.getRatings().values()) {
                    facility += placeRating.getFacility();
                    price += placeRating.getPrice();
                    staff += placeRating.getStaff();
                    cleanness += placeRating.getCleanness();
                }

                ratingBar1.setRating(facility / size);
                ratingBar2.setRating(price / size);
                ratingBar3.setRating(staff / size);
                ratingBar4.setRating(cleanness / size);

                // Singular for one rating, plural otherwise.
                if (size == 1)
                    textView.setText(size + " Rating");
                else
                    textView.setText(size + " Ratings");

            } else {

                // Empty state: all bars reset to zero and the button offers adding.
                ratingBar1.setRating(0);
                ratingBar2.setRating(0);
                ratingBar3.setRating(0);
                ratingBar4.setRating(0);

                flag = true;
                button.setText("Add Rating");

                textView.setText("");
            }
        }
    }

    /**
     * Up to eight video thumbnails in a grid, plus a link to the full list. load derives each
     * thumbnail from the video's link and show opens the link itself.
     */
    public class VideosHolder extends RecyclerView.ViewHolder {

        ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8;
        /**
         * The eight image views in order, so load and the click wiring can reach them by index.
         */
        ImageView[] images = new ImageView[8];
        TextView textView;
        LinearLayout linearLayout1, linearLayout2, linearLayout3, linearLayout4, linearLayout5;

        public VideosHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.textView);
            images[0] = imageView1 = (ImageView) itemView.findViewById(R.id.imageView1);
            images[1] = imageView2 = (ImageView) itemView.findViewById(R.id.imageView2);
            images[2] = imageView3 = (ImageView) itemView.findViewById(R.id.imageView3);
            images[3] = imageView4 = (ImageView) itemView.findViewById(R.id.imageView4);
            images[4] = imageView5 = (ImageView) itemView.findViewById(R.id.imageView5);
            images[5] = imageView6 = (ImageView) itemView.findViewById(R.id.imageView6);
            images[6] = imageView7 = (ImageView) itemView.findViewById(R.id.imageView7);
            images[7] = imageView8 = (ImageView) itemView.findViewById(R.id.imageView8);
            linearLayout1 = (LinearLayout) itemView.findViewById(R.id.linearLayout1);
            linearLayout2 = (LinearLayout) itemView.findViewById(R.id.linearLayout2);
            linearLayout3 = (LinearLayout) itemView.findViewById(R.id.linearLayout3);
            linearLayout4 = (LinearLayout) itemView.findViewById(R.id.linearLayout4);
            linearLayout5 = (LinearLayout) itemView.findViewById(R.id.linearLayout5);
        }

        /**
         * Layout depends on the count. Below eight, one video goes in slot 0, two go in slots 6
         * and 7, and any other count shows three in slots 2 to 4 plus the more link. Eight or more
         * fill all eight slots. Visibility calls here only hide views.
         */
        public void displayVideos() {

            if (ExploreActivity.place.getVideos().size() < 8) {

                switch (ExploreActivity.place.getVideos().size()) {
                    // One video: three row layouts and imageView2 are hidden, and slot 0 opens
                    // video 0.
                    case 1:

                        linearLayout4.setVisibility(View.GONE);
                        linearLayout3.setVisibility(View.GONE);
                        linearLayout2.setVisibility(View.GONE);
                        imageView2.setVisibility(View.GONE);
                        load(0, 0);
                        images[0].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                show(0);
                            }
                        });

                        break;

                    // Two videos: three row layouts and imageView6 are hidden, and slots 6 and 7
                    // open videos 0 and 1.
                    case 2:

                        linearLayout3.setVisibility(View.GONE);
                        linearLayout2.setVisibility(View.GONE);
                        linearLayout1.setVisibility(View.GONE);
                        imageView6.setVisibility(View.GONE);
                        load(1, 6);
                        images[6].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                show(0);
                            }
                        });
                        images[7].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                show(1);
                            }
                        });

                        break;

                    // Remaining counts below eight: two row layouts are hidden, slots 2 to 4 open
                    // videos 0 to 2, and the more link is shown because some videos are not in the
                    // grid.
                    default:

                        linearLayout4.setVisibility(View.GONE);
                        linearLayout1.setVisibility(View.GONE);
                        load(2, 2);
                        images[2].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                show(0);
                            }
                        });
                        images[3].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                show(1);
                            }
                        });
                        images[4].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                show(2);
                            }
                        });

                        textView.setVisibility(View.VISIBLE);

                        break;
                }
            } else {

                // Eight or more: items 0 to 7 fill slots 0 to 7, and each slot opens the video
                // with its own index.
                load(7, 0);
                images[0].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(0);
                    }
                });
                images[1].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(1);
                    }
                });
                images[2].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(2);
                    }
                });
                images[3].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(3);
                    }
                });
                images[4].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(4);
                    }
                });
                images[5].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(5);
                    }
                });
                images[6].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(6);
                    }
                });
                images[7].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(7);
                    }
                });
            }

            // The more link is also shown above eight. With exactly eight, every video fits, and
            // this check and the default branch both leave the link as the layout has it.
            if (ExploreActivity.place.getVideos().size() > 8)
                textView.setVisibility(View.VISIBLE);

            // The more link opens MediaActivity with type "place" and content "videos".
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Utility.Analytics(context, Utility.Screens.Explore_More_Videos_Screen);

                    Intent intent = new Intent(context, MediaActivity.class);
                    intent.putExtra("type", "place");
                    intent.putExtra("content", "videos");

                    context.startActivity(intent);
                }
            });
        }

        /**
         * Loads items 0 to index into consecutive slots starting at i: load(1, 6) puts item 0 in
         * images[6] and item 1 in images[7]. i + index has to stay below eight to fit the array.
         */
        public void load(int index, int i) {

            for (int j = 0; j <= index; j++) {

                String url = ExploreActivity.place.getVideos().get(j);
                String thumbnailURL = "";

                // The thumbnail address depends on the kind of link. Checks run in order, so a
                // link containing "facebook" is handled as Facebook even if it also contains
                // "youtube".
                if (url.contains("facebook")) {

                    // Facebook: the text after the last "videos/" with slashes removed, for
                    // example "12345" from a path ending in videos/12345/, is appended to the
                    // graph_link string resource followed by "/picture".
                    String ID = url.substring(url.lastIndexOf("videos/") + 7).replaceAll("/", "");
                    thumbnailURL = context.getString(R.string.graph_link) + ID + "/picture";

                } else if (url.contains("youtube")) {

                    // YouTube: the text after the last "?v=" up to the first & or #, so
                    // "watch?v=abc123&t=5" gives "abc123", which names the video's 0.jpg frame on
                    // the YouTube image host.
                    String ID = url.substring(url.lastIndexOf("?v=") + 3).split("[&#]")[0];
                    thumbnailURL = "https://img.youtube.com/vi/" + ID + "/0.jpg";

                } else if (url.contains("youtu.be")) {

                    // Short links: the text after the last slash up to the first ?, & or #, so a
                    // path ending in /abc123?t=5 gives "abc123". This branch is reached only when
                    // the link does not contain "youtube".
                    String ID = url.substring(url.lastIndexOf("/") + 1).split("[?&#]")[0];
                    thumbnailURL = "https://img.youtube.com/vi/" + ID + "/0.jpg";
                }

                // Glide shows placeholder_video until the thumbnail arrives; i moves to the next
                // slot for the next item.
                Glide.with(context).load(thumbnailURL).placeholder(R.drawable.placeholder_video).into(images[i]);
                i++;
            }
        }

        /**
         * Opens the raw video link with ACTION_VIEW so the system picks a handling app; index is a
         * position in getVideos().
         */
        public void show(int index) {

            Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Open_Video);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ExploreActivity.place.getVideos().get(index)));
            context.startActivity(intent);
        }
    }

    /**
     * Photo grid laid out like the video grid, but each slot loads the photo address directly and
     * taps open the photo pager.
     */
    public class PhotosHolder extends RecyclerView.ViewHolder {

        ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8;
        ImageView[] images = new ImageView[8];
        TextView textView;
        LinearLayout linearLayout1, linearLayout2, linearLayout3, linearLayout4, linearLayout5;

        public PhotosHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.textView);
            images[0] = imageView1 = (ImageView) itemView.findViewById(R.id.imageView1);
            images[1] = imageView2 = (ImageView) itemView.findViewById(R.id.imageView2);
            images[2] = imageView3 = (ImageView) itemView.findViewById(R.id.imageView3);
            images[3] = imageView4 = (ImageView) itemView.findViewById(R.id.imageView4);
            images[4] = imageView5 = (ImageView) itemView.findViewById(R.id.imageView5);
            images[5] = imageView6 = (ImageView) itemView.findViewById(R.id.imageView6);
            images[6] = imageView7 = (ImageView) itemView.findViewById(R.id.imageView7);
            images[7] = imageView8 = (ImageView) itemView.findViewById(R.id.imageView8);
            linearLayout1 = (LinearLayout) itemView.findViewById(R.id.linearLayout1);
            linearLayout2 = (LinearLayout) itemView.findViewById(R.id.linearLayout2);
            linearLayout3 = (LinearLayout) itemView.findViewById(R.id.linearLayout3);
            linearLayout4 = (LinearLayout) itemView.findViewById(R.id.linearLayout4);
            linearLayout5 = (LinearLayout) itemView.findViewById(R.id.linearLayout5);
        }

        /**
         * Same count-based layout as displayVideos: one photo in slot 0, two in slots 6 and 7,
         * other counts below eight as three in slots 2 to 4 with the more link, and eight or more
         * in all eight slots.
         */
        public void displayPhotos() {

            if (ExploreActivity.place.getPhotos().size() < 8) {

                switch (ExploreActivity.place.getPhotos().size()) {
                    case 1:

                        linearLayout4.setVisibility(View.GONE);
                        linearLayout3.setVisibility(View.GONE);
                        linearLayout2.setVisibility(View.GONE);
                        imageView2.setVisibility(View.GONE);
                        load(0, 0);
                        images[0].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                show(0);
                            }
                        });

                        break;

                    case 2:

                        linearLayout3.setVisibility(View.GONE);
                        linearLayout2.setVisibility(View.GONE);
                        linearLayout1.setVisibility(View.GONE);
                        imageView6.setVisibility(View.GONE);
                        load(1, 6);
                        images[6].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                show(0);
                            }
                        });
                        images[7].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                show(1);
                            }
                        });

                        break;

                    default:

                        linearLayout4.setVisibility(View.GONE);
                        linearLayout1.setVisibility(View.GONE);
                        load(2, 2);
                        images[2].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                show(0);
                            }
                        });
                        images[3].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                show(1);
                            }
                        });
                        images[4].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                show(2);
                            }
                        });

                        textView.setVisibility(View.VISIBLE);

                        break;
                }
            } else {

                load(7, 0);
                images[0].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(0);
                    }
                });
                images[1].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(1);
                    }
                });
                images[2].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(2);
                    }
                });
                images[3].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(3);
                    }
                });
                images[4].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(4);
                    }
                });
                images[5].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(5);
                    }
                });
                images[6].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(6);
                    }
                });
                images[7].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show(7);
                    }
                });
            }

            // The more link is also shown above eight photos; with exactly eight it is not set
            // visible here.
            if (ExploreActivity.place.getPhotos().size() > 8)
                textView.setVisibility(View.VISIBLE);

            // The more link opens MediaActivity with type "place" and content "photos".
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Utility.Analytics(context, Utility.Screens.Explore_More_Photos_Screen);

                    Intent intent = new Intent(context, MediaActivity.class);
                    intent.putExtra("type", "place");
                    intent.putExtra("content", "photos");

                    context.startActivity(intent);
                }
            });
        }

        /**
         * Same slot arithmetic as the video load: items 0 to index go into images[i] onward,
         * loaded straight from the photo addresses.
         */
        public void load(int index, int i) {

            for (int j = 0; j <= index; j++) {

                Glide.with(context).load(ExploreActivity.place.getPhotos().get(j)).into(images[i]);
                i++;
            }
        }

        /**
         * index is passed as "position", so PhotosHolderActivity opens at that photo of the place.
         */
        public void show(int index) {

            Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Open_Photo);

            Intent intent = new Intent(context, PhotosHolderActivity.class);
            intent.putExtra("type", "place");

            intent.putExtra("position", index);

            context.startActivity(intent);
        }
    }

    /**
     * Plain text row with the place's about text.
     */
    public class AboutHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public AboutHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.textView);
        }

        public void displayAbout() {
            textView.setText(ExploreActivity.place.getAbout());
        }
    }

    /**
     * Features list sized to fit all its rows.
     */
    public class FeaturesHolder extends RecyclerView.ViewHolder {

        ListView listView;
        TextView textView;

        public FeaturesHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.textView);
            listView = (ListView) itemView.findViewById(R.id.listView);
        }

        public void displayFeatures() {

            textView.setText("Features & Facilities:");

            // Same dp-to-pixel conversion as the classes list, at 40dp per row: at density 3.0,
            // (int)(40 * 3.0 + 0.5) = 120 px per feature, so five features give 600 px.
            float scale = context.getResources().getDisplayMetrics().density;
            int heightFactor = (int) (40 * scale + 0.5f);

            int pixels = heightFactor * ExploreActivity.place.getFeatures().size();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, pixels);
            listView.setLayoutParams(layoutParams);

            // The features list from the place goes straight to FeaturesAdapter.
            listView.setAdapter(new FeaturesAdapter(context, ExploreActivity.place.getFeatures()));
        }
    }

    /**
     * Opening hours, phone, website, email and social media buttons for the place.
     */
    public class ContactsHolder extends RecyclerView.ViewHolder {

        TextView phone, website, email, openingHours;
        LinearLayout socialMediaLayout, phoneLayout, websiteLayout, emailLayout, openingHoursLayout;
        LinearLayout linearLayout, contactsLayout;
        Button facebook, google, twitter, instagram, snapchat, youtube;

        public ContactsHolder(View itemView) {
            super(itemView);

            phone = (TextView) itemView.findViewById(R.id.phone);
            website = (TextView) itemView.findViewById(R.id.website);
            email = (TextView) itemView.findViewById(R.id.email);
            openingHours = (TextView) itemView.findViewById(R.id.openingHours);
            openingHoursLayout = (LinearLayout) itemView.findViewById(R.id.openingHoursLayout);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            contactsLayout = (LinearLayout) itemView.findViewById(R.id.contactsLayout);
            socialMediaLayout = (LinearLayout) itemView.findViewById(R.id.socialMediaLayout);
            phoneLayout = (LinearLayout) itemView.findViewById(R.id.phoneLayout);
            websiteLayout = (LinearLayout) itemView.findViewById(R.id.websiteLayout);
            emailLayout = (LinearLayout) itemView.findViewById(R.id.emailLayout);
            emailLayout = (LinearLayout) itemView.findViewById(R.id.emailLayout);
            facebook = (Button) itemView.findViewById(R.id.facebook);
            google = (Button) itemView.findViewById(R.id.google);
            twitter = (Button) itemView.findViewById(R.id.twitter);
            instagram = (Button) itemView.findViewById(R.id.instagram);
            snapchat = (Button) itemView.findViewById(R.id.snapchat);
            youtube = (Button) itemView.findViewById(R.id.youtube);

            // The outer container is made visible once when the holder is created; the inner
            // layouts are decided on each bind.
            linearLayout.setVisibility(View.VISIBLE);
        }

        /**
         * flag1 stays true while none of opening hours, phone, website or email has been shown;
         * flag2 stays true while no social button has been shown. At the end the two flags decide
         * contactsLayout and socialMediaLayout, overriding the visibility set along the way.
         */
        public void displayContacts() {

            boolean flag1 = true;
            boolean flag2 = true;
            final Contacts contacts = ExploreActivity.place.getContacts();

            // Opening hours come from the place, not from the contacts object, so they can appear
            // even when contacts is null.
            if (!Utility.isEmptyOrNull(ExploreActivity.place.getOpeningHours())) {

                openingHoursLayout.setVisibility(View.VISIBLE);
                openingHours.setText(ExploreActivity.place.getOpeningHours());

                flag1 = false;
            }

            // No contacts object: all contact rows and social buttons are hidden, and
            // contactsLayout stays visible only if opening hours were shown. Returning here skips
            // the listener setup below, which reads contacts.
            if (contacts == null) {
                phoneLayout.setVisibility(View.GONE);
                websiteLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);
                contactsLayout.setVisibility(flag1 ? View.GONE : View.VISIBLE);
                socialMediaLayout.setVisibility(View.GONE);
                return;
            }

            // Phone, website and email follow one pattern: hidden when empty, otherwise filled,
            // made visible with contactsLayout, and flag1 cleared.
            if (Utility.isEmptyOrNull(contacts.getPhone()))
                phoneLayout.setVisibility(View.GONE);
            else {

                contactsLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.VISIBLE);
                phone.setText(contacts.getPhone());

                flag1 = false;
            }

            if (Utility.isEmptyOrNull(contacts.getWebsite()))
                websiteLayout.setVisibility(View.GONE);
            else {

                contactsLayout.setVisibility(View.VISIBLE);
                websiteLayout.setVisibility(View.VISIBLE);
                website.setText(contacts.getWebsite());

                flag1 = false;
            }

            if (Utility.isEmptyOrNull(contacts.getEmail()))
                emailLayout.setVisibility(View.GONE);
            else {

                contactsLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.VISIBLE);
                email.setText(contacts.getEmail());

                flag1 = false;
            }

            // The listener is set even when the phone is empty, since its row is hidden then.
            // ACTION_DIAL with a "tel:" address opens the dialer with the number filled in,
            // without placing the call.
            phone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Click_Phone);

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + contacts.getPhone()));
                    context.startActivity(intent);
                }
            });

            // Each social button follows one pattern: when its value is present the button and
            // socialMediaLayout are shown and flag2 is cleared; otherwise the button is hidden.
            if (!Utility.isEmptyOrNull(contacts.getFacebook())) {

                facebook.setVisibility(View.VISIBLE);
                socialMediaLayout.setVisibility(View.VISIBLE);
                flag2 = false;

                facebook.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Open_Facebook);

                        // The stored value is read again at click time. A value containing "http"
                        // is cut to the part after its last slash, so a full page link becomes the
                        // page id; any other value is used as the id as it stands.
                        String id = contacts.getFacebook();

                        if (contacts.getFacebook().contains("http"))
                            id = id.substring(id.lastIndexOf("/") + 1, id.length());

                        Intent intent = null;

                        try {
                            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + id));
                        } catch (Exception e) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + id));
                        }

                        context.startActivity(intent);
                    }
                });

            } else
                facebook.setVisibility(View.GONE);

            if (!Utility.isEmptyOrNull(contacts.getGoogle())) {

                google.setVisibility(View.VISIBLE);
                socialMediaLayout.setVisibility(View.VISIBLE);
                flag2 = false;

                google.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Open_Google);

                        String url = "";

                        // A value containing "http" is used unchanged as a full link; any other
                        // value is appended to a fixed Google profile base. Twitter, Instagram,
                        // Snapchat and YouTube below use the same rule with their own bases.
                        if (!contacts.getGoogle().contains("http"))
                            url = "https://plus.google.com/u/0/";

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + contacts.getGoogle()));
                        context.startActivity(intent);
                    }
                });

            } else
                google.setVisibility(View.GONE);

            // Twitter button, same visibility and link rule as the Google one.
            if (!Utility.isEmptyOrNull(contacts.getTwitter())) {

                twitter.setVisibility(View.VISIBLE);
                socialMediaLayout.setVisibility(View.VISIBLE);
                flag2 = false;

                twitter.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Open_Twitter);

                        String url = "";

                        if (!contacts.getTwitter().contains("http"))
                            url = "https://twitter.com/";

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + contacts.getTwitter()));
                        context.startActivity(intent);
                    }
                });

            } else
                twitter.setVisibility(View.GONE);

            // Instagram button, same visibility and link rule as the Google one.
            if (!Utility.isEmptyOrNull(contacts.getInstagram())) {

                instagram.setVisibility(View.VISIBLE);
                socialMediaLayout.setVisibility(View.VISIBLE);
                flag2 = false;

                instagram.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Open_Instagram);

                        String url = "";

                        if (!contacts.getInstagram().contains("http"))
                            url = "https://www.instagram.com/";

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + contacts.getInstagram()));
                        context.startActivity(intent);
                    }
                });

            } else
                instagram.setVisibility(View.GONE);

            // Snapchat button, same visibility and link rule as the Google one.
            if (!Utility.isEmptyOrNull(contacts.getSnapchat())) {

                snapchat.setVisibility(View.VISIBLE);
                socialMediaLayout.setVisibility(View.VISIBLE);
                flag2 = false;

                snapchat.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Open_Snapchat);

                        String url = "";

                        if (!contacts.getSnapchat().contains("http"))
                            url = "https://www.snapchat.com/placeholder_advertisement/";

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + contacts.getSnapchat()));
                        context.startActivity(intent);
                    }
                });

            } else
                snapchat.setVisibility(View.GONE);

            // YouTube button, same visibility and link rule as the Google one.
            if (!Utility.isEmptyOrNull(contacts.getYoutube())) {

                youtube.setVisibility(View.VISIBLE);
                socialMediaLayout.setVisibility(View.VISIBLE);
                flag2 = false;

                youtube.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Utility.Analytics(context, Utility.Categories.Explore, Utility.Actions.Open_YouTube);

                        String url = "";

                        if (!contacts.getYoutube().contains("http"))
                            url = "https://www.youtube.com/";

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + contacts.getYoutube()));
                        context.startActivity(intent);
                    }
                });

            } else
                youtube.setVisibility(View.GONE);

            // Final visibility of both sections comes from the flags, so a section is shown
            // exactly when at least one of its items was shown.
            if (flag1)
                contactsLayout.setVisibility(View.GONE);
            else
                contactsLayout.setVisibility(View.VISIBLE);
            if (flag2)
                socialMediaLayout.setVisibility(View.GONE);
            else
                socialMediaLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Time table image row; a tap opens it full size in PhotoActivity.
     */
    public class TimeTableHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public TimeTableHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }

        public void displayTimeTable() {

            Glide.with(context).load(ExploreActivity.place.getTimeTable()).dontAnimate().into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, PhotoActivity.class);
                    intent.putExtra("image", ExploreActivity.place.getTimeTable());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * One My Gym shortcut row with an icon, a title and a tappable background.
     */
    public class MyGymHolder extends RecyclerView.ViewHolder {

        ImageView background, icon;
        TextView textView;

        public MyGymHolder(View itemView) {
            super(itemView);

            background = (ImageView) itemView.findViewById(R.id.background);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            // The background drawable is set once when the holder is created, not on each bind.
            background.setBackgroundResource(R.drawable.custom_dialog3);

            textView = (TextView) itemView.findViewById(R.id.textView);
        }

        public void displayMyGym(final String text) {

            // The prefix is stripped, so "My Gym - Deals & Offers" gives "Deals & Offers". The
            // stripped title is both the visible text and the key for the icon and the click
            // action.
            final String s = text.replace("My Gym - ", "");
            textView.setText(s);

            // Unrecognised titles, including "Trainers", get the trainer icon.
            if (s.equals("News & Events"))
                icon.setBackgroundResource(R.drawable.icon_feeds_white);
            else if (s.equals("Deals & Offers"))
                icon.setBackgroundResource(R.drawable.icon_deal_offers_white);
            else if (s.equals("Classes & Timetable"))
                icon.setBackgroundResource(R.drawable.icon_calendar_white);
            else if (s.equals("Suggestions"))
                icon.setBackgroundResource(R.drawable.icon_feedback);
            else if (s.equals("Notifications"))
                icon.setBackgroundResource(R.drawable.icon_notifications);
            else
                icon.setBackgroundResource(R.drawable.trainer);

            // A tap builds a MyGymDetailsActivity intent carrying the title and the same icon id
            // chosen above, except for the two special titles handled below.
            background.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, MyGymDetailsActivity.class);
                    intent.putExtra("title", s);

                    // The inner if/else under "Classes & Timetable" is a complete statement, so
                    // the next else-if still belongs to the outer chain. When the place has a time
                    // table, the intent is replaced by a PhotoActivity one showing it, and the
                    // title extra is not carried over.
                    if (s.equals("News & Events"))
                        intent.putExtra("icon", R.drawable.icon_feeds_white);
                    else if (s.equals("Deals & Offers"))
                        intent.putExtra("icon", R.drawable.icon_deal_offers_white);
                    else if (s.equals("Classes & Timetable"))

                        if (!Utility.isEmptyOrNull(ExploreActivity.place.getTimeTable())) {

                            intent = new Intent(context, PhotoActivity.class);
                            intent.putExtra("image", ExploreActivity.place.getTimeTable());

                        } else
                            intent.putExtra("icon", R.drawable.icon_calendar_white);

                    else if (s.equals("Suggestions")) {

                        // Suggestions opens a MessageDialog addressed to this place with
                        // ExploreActivity's id, name and logo, then returns before any activity is
                        // started.
                        MessageDialog messageDialog = new MessageDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "place");
                        bundle.putString("id", ExploreActivity.id);
                        bundle.putString("name", ExploreActivity.objectName);
                        bundle.putString("image", ExploreActivity.objectLogo);
                        messageDialog.setArguments(bundle);
                        messageDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                        return;

                    } else if (s.equals("Notifications"))
                        intent.putExtra("icon", R.drawable.icon_notifications);
                    else
                        intent.putExtra("icon", R.drawable.trainer);

                    // Starts whichever intent the chain above left, MyGymDetailsActivity or
                    // PhotoActivity.
                    context.startActivity(intent);
                }
            });
        }
    }
}
