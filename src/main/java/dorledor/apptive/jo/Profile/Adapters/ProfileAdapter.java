/*
 * Builds the scrolling list of collapsible profile sections and also fills the header views that
 * ProfileActivity exposes as static fields. The constructor reads ProfileActivity.user and
 * ProfileActivity.type, decides which section names go into arrayList, records each name's index
 * in the static positions map and wires the follow button. Because each row's view type equals its
 * position, onCreateViewHolder and onBindViewHolder choose a holder class by the section name
 * stored at that index. The holders bind from the same shared ProfileActivity.user, and after an
 * expand or collapse they scroll Firebase.linearLayoutManager back to their row using positions.
 * The constructor must run only after ProfileActivity's user and static views are set, because it
 * dereferences them directly.
 */
package dorledor.apptive.jo.Profile.Adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Objects.Contacts;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.Profile.Dialogs.ContactsDialog;
import dorledor.apptive.jo.Profile.Dialogs.EditProfileDialog;
import dorledor.apptive.jo.Profile.Dialogs.MagazinesDialog;
import dorledor.apptive.jo.Profile.Dialogs.TextEditDialog;
import dorledor.apptive.jo.Profile.Fragments.HomeFragment;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.FavouriteListActivity;
import dorledor.apptive.jo.Utilities.Activities.MediaActivity;
import dorledor.apptive.jo.Utilities.Adapters.MediaAdapterPhotos;
import dorledor.apptive.jo.Utilities.Adapters.MediaAdapterVideos;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Dialogs.VideoDialog;
import dorledor.apptive.jo.Utilities.Notifications.SendNotification;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter whose rows are named sections rather than list items; a section appears only if the
 * constructor keeps its name in arrayList, and its row's view type is its index.
 */
public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host context, cast to FragmentActivity when dialogs are shown, so it must be a
     * FragmentActivity for the edit buttons to work.
     */
    Context context;
    /**
     * Section names in display order; its indexes double as view types and as the values stored in
     * positions.
     */
    ArrayList<String> arrayList;
    /**
     * Mode string handed to MediaAdapterPhotos, MediaAdapterVideos and MediaActivity; separate
     * from ProfileActivity.type, which drives the visibility rules here.
     */
    public static String type = "user";
    /**
     * Maps each shown section name to its row index, rebuilt by every constructor call; static so
     * the static PhotosHolder can read it when scrolling back to its row.
     */
    public static HashMap<String, Integer> positions;
    /**
     * Static so the static PhotosHolder can assign it; each displayPhotos call replaces it with a
     * fresh adapter.
     */
    public static MediaAdapterPhotos mediaAdapterPhotos;
    public static MediaAdapterVideos mediaAdapterVideos;
    /**
     * Edit button of every About, Text and Contacts holder created; a holder adds its button in
     * its constructor, so the list grows with each holder built.
     */
    ArrayList<Button> editButtons = new ArrayList<>();

    /**
     * Local mirror of whether the signed-in user is in the viewed user's followers; the follow
     * click handler toggles it and passes the new value to Firebase.followUser.
     */
    boolean isFollowed = false;

    /**
     * Setup order matters: privacy check, section list, positions map, defaults for empty fields,
     * header images and text, follower counts, then the follow listener.
     */
    public ProfileAdapter(final Context context) {
        this.context = context;
        positions = new HashMap<>();

        // Any mode other than "default" is treated as looking at someone else's profile.
        if (!ProfileActivity.type.equals("default")) {
            // The profile is treated as private only when showProfile is false and the signed-in
            // user's id is not a follower key; a null follower map counts as not following.
            if (!ProfileActivity.user.getShowProfile() && (ProfileActivity.user.getFollowers() == null || !ProfileActivity.user.getFollowers().keySet().contains(Utility.getUser(context).getId()))) {
                HomeFragment.recyclerView.setVisibility(View.GONE);
                HomeFragment.up.setVisibility(View.GONE);
                ProfileActivity.statusLayout.setVisibility(View.GONE);
                ProfileActivity.detailsLayout.setVisibility(View.GONE);
                ProfileActivity.privateLayout.setVisibility(View.VISIBLE);
                // A missing gender gives the neutral wording; any gender value other than "male"
                // gives the "her" wording.
                if (Utility.isEmptyOrNull(ProfileActivity.user.getGender())) {
                    ProfileActivity.privateText.setText("Follow " + ProfileActivity.user.getName() + " to see his/her profile");
                } else {
                    if (ProfileActivity.user.getGender().equals("male")) {
                        ProfileActivity.privateText.setText("Follow " + ProfileActivity.user.getName() + " to see his profile");
                    } else {
                        ProfileActivity.privateText.setText("Follow " + ProfileActivity.user.getName() + " to see her profile");
                    }
                }
                ProfileActivity.sendMessage.setVisibility(View.GONE);
                // The gray icon shows the follow button as not yet following for this private
                // profile.
                ProfileActivity.follow.setBackgroundResource(R.drawable.icon_follow_gray);
            } else {
                ProfileActivity.sendMessage.setVisibility(View.VISIBLE);
            }
        }

        // Starts from all seven sections; the branches below remove the ones that have nothing to
        // show.
        arrayList = new ArrayList<>();
        arrayList.add("About");
        arrayList.add("Practices");
        arrayList.add("Favourites");
        arrayList.add("Contacts");
        arrayList.add("Photos");
        arrayList.add("Videos");
        arrayList.add("Magazines");

        // In non-"default" mode empty sections are removed so that their holders never see an
        // empty field; Photos and Videos stay even when empty.
        if (!ProfileActivity.type.equals("default")) {
            if (Utility.isEmptyOrNull(ProfileActivity.user.getAbout()))
                arrayList.remove("About");
            if (Utility.isEmptyOrNull(ProfileActivity.user.getPractices()))
                arrayList.remove("Practices");
            if (Utility.isEmptyOrNull(ProfileActivity.user.getFavourites()))
                arrayList.remove("Favourites");
            if (Utility.isEmptyOrNull(ProfileActivity.user.getContacts()))
                arrayList.remove("Contacts");
            // Magazines is removed here regardless of content.
            arrayList.remove("Magazines");
            // positions is filled after every removal so the stored indexes match the final rows;
            // for example, with only About empty the map becomes Practices 0, Favourites 1,
            // Contacts 2, Photos 3, Videos 4.
            for (int i = 0; i < arrayList.size(); i++) {
                positions.put(arrayList.get(i), i);
            }
            ProfileActivity.follow.setVisibility(View.VISIBLE);
            ProfileActivity.block.setVisibility(View.VISIBLE);
        } else {
            // In "default" mode Magazines is kept only when favourites are not empty; it is
            // dropped together with Favourites.
            if (Utility.isEmptyOrNull(ProfileActivity.user.getAbout()))
                arrayList.remove("About");
            if (Utility.isEmptyOrNull(ProfileActivity.user.getPractices()))
                arrayList.remove("Practices");
            // Example: empty favourites and contacts with text in About and Practices leave About
            // 0, Practices 1, Photos 2, Videos 3.
            if (Utility.isEmptyOrNull(ProfileActivity.user.getFavourites())) {
                arrayList.remove("Favourites");
                arrayList.remove("Magazines");
            }
            if (Utility.isEmptyOrNull(ProfileActivity.user.getContacts()))
                arrayList.remove("Contacts");

            for (int i = 0; i < arrayList.size(); i++) {
                positions.put(arrayList.get(i), i);
            }

            // After the rows are fixed, empty fields are replaced with empty values so later calls
            // like getAbout().isEmpty(), getFavourites().size() and contacts getters do not hit
            // null.
            if (Utility.isEmptyOrNull(ProfileActivity.user.getAbout()))
                ProfileActivity.user.setAbout("");
            if (Utility.isEmptyOrNull(ProfileActivity.user.getPractices()))
                ProfileActivity.user.setPractices("");
            if (Utility.isEmptyOrNull(ProfileActivity.user.getFavourites()))
                ProfileActivity.user.setFavourites(new ArrayList<>());
            if (Utility.isEmptyOrNull(ProfileActivity.user.getContacts()))
                ProfileActivity.user.setContacts(new Contacts());

            // Only the "default" mode gets the edit layout, whose button opens EditProfileDialog.
            ProfileActivity.editLayout.setVisibility(View.VISIBLE);
            ProfileActivity.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditProfileDialog editProfileDialog = new EditProfileDialog();
                    editProfileDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                }
            });
        }

        // Any exception while loading the avatar or cover or setting the name is caught and
        // ignored, so the rest of the header setup still runs.
        try {
            Glide.with(ProfileActivity.context)
                    .load(ProfileActivity.user.getImage())
                    .placeholder(R.drawable.placeholder_member)
                    .dontAnimate()
                    .into(ProfileActivity.image);
            Glide.with(ProfileActivity.context)
                    .load(ProfileActivity.user.getCover())
                    .placeholder(R.drawable.placeholder_cover1)
                    .dontAnimate()
                    .into(ProfileActivity.cover);
            ProfileActivity.name.setText(ProfileActivity.user.getName());
        } catch (Exception e) {

        }
        // An empty status becomes a hint in "default" mode and hides the status row in other
        // modes.
        if (!Utility.isEmptyOrNull(ProfileActivity.user.getStatus())) {
            ProfileActivity.status.setText(ProfileActivity.user.getStatus());
        } else {
            if (ProfileActivity.type.equals("default")) {
                ProfileActivity.status.setHint("Your Status");
            } else {
                ProfileActivity.statusLayout.setVisibility(View.GONE);
            }
        }
        ProfileActivity.separator.setVisibility(View.VISIBLE);
        // Null or empty following and follower maps are replaced with empty maps so the counts
        // below read 0 instead of failing.
        if (Utility.isEmptyOrNull(ProfileActivity.user.getFollowing())) {
            ProfileActivity.user.setFollowing(new HashMap<>());
        }
        ProfileActivity.following.setText("Following: " + ProfileActivity.user.getFollowing().size());
        if (Utility.isEmptyOrNull(ProfileActivity.user.getFollowers())) {
            ProfileActivity.user.setFollowers(new HashMap<>());
        }
        ProfileActivity.followers.setText("Followers: " + ProfileActivity.user.getFollowers().size());
        // When the signed-in user's id is already a follower key, the button starts in the red
        // followed state and isFollowed starts true.
        if (ProfileActivity.user.getFollowers().keySet().contains(Utility.getUser(context).getId())) {
            ProfileActivity.follow.setBackgroundResource(R.drawable.icon_follow_red_2);
            isFollowed = true;
        }
        // Guests get no action; otherwise a public profile toggles the follow at once, while a
        // private one sends a request or removes an existing follow.
        ProfileActivity.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utility.checkIfGuest(context)) {
                    // Public profile: the follower map is changed locally first so the count text
                    // updates without waiting for a reload.
                    if (ProfileActivity.user.getShowProfile()) {
                        if (Utility.isEmptyOrNull(ProfileActivity.user.getFollowers())) {
                            ProfileActivity.user.setFollowers(new HashMap<>());
                        }
                        // Following adds the signed-in id with value "user"; unfollowing removes
                        // that key.
                        if (!isFollowed) {
                            ProfileActivity.user.getFollowers().put(Utility.getUser(context).getId(), "user");
                            ProfileActivity.follow.setBackgroundResource(R.drawable.icon_follow_red_2);
                        } else {
                            ProfileActivity.user.getFollowers().remove(Utility.getUser(context).getId());
                            ProfileActivity.follow.setBackgroundResource(R.drawable.icon_follow_gray);
                        }
                        // The flag is flipped before followUser, so the call receives the new
                        // state: true after a follow, false after an unfollow.
                        isFollowed = !isFollowed;
                        Firebase.getInstance().followUser(isFollowed);
                        ProfileActivity.followers.setText("Followers: " + ProfileActivity.user.getFollowers().size());
                    } else {
                        // Private profile not yet followed: isFollowed stays false, because the
                        // follow only happens when the other user accepts the request.
                        if (!isFollowed) {
                            Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Follow);
                            User user = Utility.getUser(context);
                            // The request is addressed by the viewed user's push token and carries
                            // the sender's id, image and name so the receiver can open the
                            // sender's profile.
                            Notification notification = new Notification();
                            notification.setToken(ProfileActivity.user.getToken());
                            notification.setType("follow request");
                            notification.setScreen("profile");
                            notification.setId(user.getId());
                            notification.setImage(user.getImage());
                            notification.setMessage(user.getName() + " want's to follow you");
                            notification.setDate(Utility.getDate());
                            notification.setVisible(false);
                            notification.setMemberId(user.getId());
                            notification.setMemberType("user");
                            // SendNotification is started with execute(), so the request is sent
                            // off the UI thread and the toast appears without waiting for it.
                            new SendNotification(context, notification).execute();
                            Toast.makeText(context, "A follow request has been sent", Toast.LENGTH_LONG).show();
                        } else {
                            // Private profile already followed: the follow is removed and the
                            // viewed user is fetched again by ProfileActivity.id so the screen can
                            // return to its private state.
                            isFollowed = !isFollowed;
                            Firebase.getInstance().followUser(isFollowed);
                            Firebase.getInstance().getUser(ProfileActivity.id, null);
                        }
                    }
                }
            }
        });
    }

    // Every row gets its own view type so the holder can be chosen from its section name
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * viewType is the row index, so arrayList.get(viewType) yields the section name. Practices and
     * Favourites share TextHolder and item_text, Photos gets the context because PhotosHolder is
     * static, and a name outside the seven known ones yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return arrayList.get(viewType).equals("About") ? new AboutHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about2new, parent, false)) :
                arrayList.get(viewType).equals("Practices") ? new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false)) :
                        arrayList.get(viewType).equals("Favourites") ? new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false)) :
                                arrayList.get(viewType).equals("Contacts") ? new ContactsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts, parent, false)) :
                                        arrayList.get(viewType).equals("Photos") ? new PhotosHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photos_user, parent, false), context) :
                                                arrayList.get(viewType).equals("Videos") ? new VideosHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videos_user, parent, false)) :
                                                        arrayList.get(viewType).equals("Magazines") ? new MagazinesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_feeds, parent, false)) :
                                                                null;
    }

    /**
     * Dispatches by section name again, so the cast always matches the class created for that same
     * index. Magazines has no branch: its holder only sets click listeners in its constructor and
     * needs no data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (arrayList.get(position).equals("About")) {
            ((AboutHolder) holder).displayAbout();

        } else if (arrayList.get(position).equals("Practices")) {
            ((TextHolder) holder).displayText(arrayList.get(position));
        } else if (arrayList.get(position).equals("Favourites")) {
            ((TextHolder) holder).displayText(arrayList.get(position));
        } else if (arrayList.get(position).equals("Contacts")) {
            ((ContactsHolder) holder).displayContacts();
        } else if (arrayList.get(position).equals("Photos")) {
            ((PhotosHolder) holder).displayPhotos();

        } else if (arrayList.get(position).equals("Videos")) {
            ((VideosHolder) holder).displayVideos();

        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Linear search over the shown sections; returns -1 when the name was removed, for example
     * "About" for a visited profile with no about text.
     */
    public int getItemPosition(String string) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).equals(string)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Collapsible About section whose text starts in the layout's own visibility and is toggled by
     * tapping the header.
     */
    public class AboutHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        TextView textView;
        Button edit;
        CardView cardView;

        public AboutHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            textView = (TextView) itemView.findViewById(R.id.textView);
            edit = (Button) itemView.findViewById(R.id.edit);
            // Registers this edit button in the adapter-wide editButtons list.
            editButtons.add(edit);
            // While the edit button is visible the whole header acts as the edit button; otherwise
            // a tap flips the text between VISIBLE and GONE and logs the matching analytics
            // action.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (edit.getVisibility() == View.VISIBLE) {
                        edit.performClick();
                    } else {
                        if (textView.getVisibility() == View.GONE) {
                            Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Show_About);
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Hide_About);
                            textView.setVisibility(View.GONE);
                        }
                    }
                    // Scrolls the shared layout manager to the About row so the expanded or
                    // collapsed card stays in view.
                    Firebase.linearLayoutManager.scrollToPosition(positions.get("About"));
                }
            });
        }

        /**
         * Binds the about text and, in "default" mode only, sets edit visibility from
         * ProfileActivity.editFlag; in other modes the button keeps its layout visibility.
         */
        public void displayAbout() {
            textView.setText(ProfileActivity.user.getAbout());
            // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
            // shift when edit mode is turned on or off.
            if (ProfileActivity.type.equals("default")) {
                if (ProfileActivity.editFlag) {
                    edit.setVisibility(View.VISIBLE);
                } else {
                    edit.setVisibility(View.INVISIBLE);
                }
            }
            // The dialog receives the section type and the text currently shown, so it opens
            // pre-filled with what the user sees.
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextEditDialog textDialog = new TextEditDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "About");
                    bundle.putSerializable("text", textView.getText().toString());
                    textDialog.setArguments(bundle);
                    textDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                }
            });
        }
    }

    /**
     * Shared holder for the Practices and Favourites sections; it also handles "About" labels,
     * icons and analytics, although the adapter sends About rows to AboutHolder.
     */
    public class TextHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        TextView title;
        TextView details;
        ImageView icon;
        Button edit;
        /**
         * Section name set by displayText; the click handler reads it for analytics and scrolling,
         * so it is null until the holder is first bound.
         */
        String type;

        public TextHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            title = (TextView) itemView.findViewById(R.id.title);
            details = (TextView) itemView.findViewById(R.id.details);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            edit = (Button) itemView.findViewById(R.id.edit);
            editButtons.add(edit);
            // Same tap rule as AboutHolder: edit when editable, otherwise toggle the details and
            // log an analytics action chosen by section.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (edit.getVisibility() == View.VISIBLE) {
                        edit.performClick();
                    } else {
                        if (details.getVisibility() == View.GONE) {
                            if (type.equals("Favourites")) {
                                Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Show_Favourite_Sports);
                            } else if (type.equals("About")) {
                                Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Show_About);
                            } else if (type.equals("Practices")) {
                                Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Show_Practices);
                            }
                            details.setVisibility(View.VISIBLE);
                        } else {
                            if (type.equals("Favourites")) {
                                Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Hide_Favourite_Sports);
                            } else if (type.equals("About")) {
                                Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Hide_About);
                            } else if (type.equals("Practices")) {
                                Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Hide_Practices);
                            }
                            details.setVisibility(View.GONE);
                        }
                    }
                    // positions.get(type) finds this row's current index, so scrolling follows
                    // whichever section this holder was bound to.
                    Firebase.linearLayoutManager.scrollToPosition(positions.get(type));
                }
            });
        }

        /**
         * Sets title, icon and edit visibility, then fills details from the field that matches
         * type.
         */
        public void displayText(String type) {
            this.type = type;
            // "Favourites" is shown with the title "Favourite Sports"; other types use their name
            // as the title.
            if (type.equals("Favourites")) {
                title.setText("Favourite Sports");
            } else {
                title.setText(type);
            }
            if (type.equals("About")) {
                icon.setBackgroundResource(R.drawable.icon_about_black2);
            } else if (type.equals("Practices")) {
                icon.setBackgroundResource(R.drawable.icon_practices2);
            } else {
                icon.setBackgroundResource(R.drawable.icon_favourites_black2);
            }

            // Edit is visible or INVISIBLE in "default" mode by editFlag, and GONE in every other
            // mode.
            if (ProfileActivity.type.equals("default")) {
                if (ProfileActivity.editFlag) {
                    edit.setVisibility(View.VISIBLE);
                } else {
                    edit.setVisibility(View.INVISIBLE);
                }
            } else {
                edit.setVisibility(View.GONE);
            }

            // An empty About or Practices string is possible only in "default" mode, where the
            // constructor set it to ""; there it is shown as a hint.
            if (type.equals("About")) {
                details.setText(ProfileActivity.user.getAbout());
                if (ProfileActivity.user.getAbout().isEmpty()) {
                    details.setHint("Write a brief about your self");
                }
            } else if (type.equals("Practices")) {
                details.setText(ProfileActivity.user.getPractices());
                if (ProfileActivity.user.getPractices().isEmpty()) {
                    details.setHint("Add the types of sports and/or fitness that you practice");
                }
            } else if (type.equals("Favourites")) {
                // Favourites are joined as bullet lines with a blank line between them;
                // ["Running", "Tennis"] gives "- Running", a blank line, then "- Tennis".
                for (int i = 0; i < ProfileActivity.user.getFavourites().size(); i++) {
                    if (i == 0) {
                        details.setText("- " + ProfileActivity.user.getFavourites().get(i));
                    } else {
                        details.setText(details.getText() + "\n\n- " + ProfileActivity.user.getFavourites().get(i));
                    }
                }
            }
            // About and Practices are edited as text in TextEditDialog; Favourites opens
            // FavouriteListActivity with type "edit".
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!type.equals("Favourites")) {
                        TextEditDialog textDialog = new TextEditDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", type);
                        bundle.putSerializable("text", details.getText().toString());
                        textDialog.setArguments(bundle);
                        textDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                    } else {
                        // resumeActivities is set to false before starting the activity so
                        // ProfileActivity can tell this resume apart from its usual one.
                        ProfileActivity.resumeActivities = false;
                        Intent favouriteListActivity = new Intent(context, FavouriteListActivity.class);
                        favouriteListActivity.putExtra("type", "edit");
                        context.startActivity(favouriteListActivity);
                    }
                }
            });
        }
    }

    /**
     * Contacts section with a group of direct contacts (phone, website, email), a group of social
     * buttons, and a hint shown when both groups are empty.
     */
    public class ContactsHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        LinearLayout linearLayout;
        LinearLayout contactsLayout;
        LinearLayout phoneLayout;
        LinearLayout websiteLayout;
        LinearLayout emailLayout;
        LinearLayout socialMediaLayout;
        TextView hint;
        TextView phone;
        TextView website;
        TextView email;
        Button facebook;
        Button google;
        Button twitter;
        Button instagram;
        Button snapchat;
        Button youtube;
        Button edit;

        /**
         * Looks up every row and button once; the click handlers for links are set later in
         * displayContacts because they need the bound Contacts object.
         */
        public ContactsHolder(View itemView) {
            super(itemView);
            phone = (TextView) itemView.findViewById(R.id.phone);
            website = (TextView) itemView.findViewById(R.id.website);
            email = (TextView) itemView.findViewById(R.id.email);
            hint = (TextView) itemView.findViewById(R.id.hint);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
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
            edit = (Button) itemView.findViewById(R.id.edit);
            editButtons.add(edit);
            // Edit opens ContactsDialog with no arguments, so the dialog works out for itself what
            // to edit.
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactsDialog contactsDialog = new ContactsDialog();
                    contactsDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                }
            });
            // Same header behaviour as the other text sections: edit when editable, otherwise
            // toggle the contact details, then scroll back to the Contacts row.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (edit.getVisibility() == View.VISIBLE) {
                        edit.performClick();
                    } else {
                        if (linearLayout.getVisibility() == View.GONE) {
                            Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Show_Contacts);
                            linearLayout.setVisibility(View.VISIBLE);
                        } else {
                            Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Hide_Contacts);
                            linearLayout.setVisibility(View.GONE);
                        }
                    }
                    Firebase.linearLayoutManager.scrollToPosition(positions.get("Contacts"));
                }
            });
        }

        /**
         * Each filled field shows its row and clears the matching flag; the flags decide, at the
         * end, which groups and the hint are visible.
         */
        public void displayContacts() {
            // Both flags start true, meaning nothing found yet; any non-empty field in a group
            // sets that group's flag to false.
            boolean contactsFlag = true;
            boolean socialMediaFlag = true;
            // Not null in "default" mode, where the constructor sets new Contacts() for empty
            // contacts; in other modes the section exists only when contacts are not empty.
            final Contacts contacts = ProfileActivity.user.getContacts();


            // Same edit visibility rule as TextHolder: VISIBLE or INVISIBLE by editFlag in
            // "default" mode, GONE otherwise.
            if (ProfileActivity.type.equals("default")) {
                if (ProfileActivity.editFlag) {
                    edit.setVisibility(View.VISIBLE);
                } else {
                    edit.setVisibility(View.INVISIBLE);
                }
            } else {
                edit.setVisibility(View.GONE);
            }

            // An empty phone hides only its own row; hiding contactsLayout is left to the flag
            // check at the end.
            if (Utility.isEmptyOrNull(contacts.getPhone())) {
                phoneLayout.setVisibility(View.GONE);
            } else {
                contactsLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.VISIBLE);
                phone.setText(contacts.getPhone());
                contactsFlag = false;
            }

            if (Utility.isEmptyOrNull(contacts.getWebsite())) {
                websiteLayout.setVisibility(View.GONE);
            } else {
                contactsLayout.setVisibility(View.VISIBLE);
                websiteLayout.setVisibility(View.VISIBLE);
                website.setText(contacts.getWebsite());
                contactsFlag = false;
            }

            if (Utility.isEmptyOrNull(contacts.getEmail())) {
                emailLayout.setVisibility(View.GONE);
            } else {
                contactsLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.VISIBLE);
                email.setText(contacts.getEmail());
                contactsFlag = false;
            }

            // The phone listener is set even when the phone row is hidden; it reads
            // contacts.getPhone() at tap time.
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Click_Phone);
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + contacts.getPhone()));
                    context.startActivity(intent);
                }
            });
            // Every social button follows the same pattern: shown with a listener when its field
            // is non-empty, hidden otherwise, and each shown one clears socialMediaFlag.
            if (!Utility.isEmptyOrNull(contacts.getFacebook())) {
                facebook.setVisibility(View.VISIBLE);
                socialMediaLayout.setVisibility(View.VISIBLE);
                socialMediaFlag = false;
                facebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Open_Facebook);
                        String pageID = contacts.getFacebook();
                        if (contacts.getFacebook().contains("http")) {
                            pageID = pageID.substring(pageID.lastIndexOf("/") + 1, pageID.length());
                        }
                        Intent intent;
                        // getPackageInfo throws when the Facebook app is not installed; the catch
                        // then falls back to the web page for the same id.
                        try {
                            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageID));
                        } catch (Exception e) {
                            // Browser fallback built from the same page id used for the app link.
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + pageID));
                        }
                        context.startActivity(intent);
                    }
                });
            } else {
                facebook.setVisibility(View.GONE);
            }
            // Values containing "http" are opened as given; anything else is treated as a handle
            // and prefixed with the service's base URL.
            if (!Utility.isEmptyOrNull(contacts.getGoogle())) {
                google.setVisibility(View.VISIBLE);
                socialMediaLayout.setVisibility(View.VISIBLE);
                socialMediaFlag = false;
                google.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Open_Google);
                        String url = "";
                        if (!contacts.getGoogle().contains("http")) {
                            url = "https://plus.google.com/u/0/";
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + contacts.getGoogle()));
                        context.startActivity(intent);
                    }
                });
            } else {
                google.setVisibility(View.GONE);
            }
            if (!Utility.isEmptyOrNull(contacts.getTwitter())) {
                twitter.setVisibility(View.VISIBLE);
                socialMediaLayout.setVisibility(View.VISIBLE);
                socialMediaFlag = false;
                twitter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Open_Twitter);
                        String url = "";
                        if (!contacts.getTwitter().contains("http")) {
                            url = "https://twitter.com/";
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + contacts.getTwitter()));
                        context.startActivity(intent);
                    }
                });
            } else {
                twitter.setVisibility(View.GONE);
            }
            if (!Utility.isEmptyOrNull(contacts.getInstagram())) {
                instagram.setVisibility(View.VISIBLE);
                socialMediaLayout.setVisibility(View.VISIBLE);
                socialMediaFlag = false;
                instagram.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Open_Instagram);
                        String url = "";
                        if (!contacts.getInstagram().contains("http")) {
                            url = "https://www.instagram.com/";
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + contacts.getInstagram()));
                        context.startActivity(intent);
                    }
                });
            } else {
                instagram.setVisibility(View.GONE);
            }
            if (!Utility.isEmptyOrNull(contacts.getSnapchat())) {
                snapchat.setVisibility(View.VISIBLE);
                socialMediaLayout.setVisibility(View.VISIBLE);
                socialMediaFlag = false;
                snapchat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Open_Snapchat);
                        String url = "";
                        if (!contacts.getSnapchat().contains("http")) {
                            url = "https://www.snapchat.com/placeholder_advertisement/";
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + contacts.getSnapchat()));
                        context.startActivity(intent);
                    }
                });
            } else {
                snapchat.setVisibility(View.GONE);
            }
            if (!Utility.isEmptyOrNull(contacts.getYoutube())) {
                youtube.setVisibility(View.VISIBLE);
                socialMediaLayout.setVisibility(View.VISIBLE);
                socialMediaFlag = false;
                youtube.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Open_YouTube);
                        String url = "";
                        if (!contacts.getYoutube().contains("http")) {
                            url = "https://www.youtube.com/";
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + contacts.getYoutube()));
                        context.startActivity(intent);
                    }
                });
            } else {
                youtube.setVisibility(View.GONE);
            }

            // Group visibility is set once from the flags, which overrides the VISIBLE calls made
            // while checking individual fields.
            if (contactsFlag) {
                contactsLayout.setVisibility(View.GONE);
            } else {
                contactsLayout.setVisibility(View.VISIBLE);
            }
            if (socialMediaFlag) {
                socialMediaLayout.setVisibility(View.GONE);
            } else {
                socialMediaLayout.setVisibility(View.VISIBLE);
            }
            // The hint appears only when no direct contact and no social link was found.
            if (contactsFlag && socialMediaFlag) {
                hint.setVisibility(View.VISIBLE);
            } else {
                hint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static nested class, so it keeps its own context and reads only the adapter's static fields:
     * positions, type and mediaAdapterPhotos.
     */
    public static class PhotosHolder extends RecyclerView.ViewHolder {
        Context context;
        RelativeLayout relativeLayout1;
        RelativeLayout relativeLayout2;
        RelativeLayout relativeLayout3;
        ImageView imageView;
        Button button;
        GridView gridView;
        TextView textView;
        /**
         * Declared but never assigned in this class.
         */
        public static ProgressBar progressBar;

        /**
         * The header tap toggles the photo grid and then scrolls the shared layout manager to the
         * Photos row.
         */
        public PhotosHolder(View itemView, final Context context) {
            super(itemView);
            this.context = context;
            button = (Button) itemView.findViewById(R.id.button);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            gridView = (GridView) itemView.findViewById(R.id.gridView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            relativeLayout1 = (RelativeLayout) itemView.findViewById(R.id.relativeLayout1);
            relativeLayout2 = (RelativeLayout) itemView.findViewById(R.id.relativeLayout2);
            relativeLayout3 = (RelativeLayout) itemView.findViewById(R.id.relativeLayout3);

            relativeLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (relativeLayout2.getVisibility() == View.GONE) {
                        Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Show_Photos);
                        relativeLayout2.setVisibility(View.VISIBLE);
                    } else {
                        Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Hide_Photos);
                        relativeLayout2.setVisibility(View.GONE);
                    }
                    Firebase.linearLayoutManager.scrollToPosition(positions.get("Photos"));
                }
            });
        }

        /**
         * Shows a grid of photos sized to one or two rows, or a placeholder image when there are
         * none; the add button is then wired for every mode but hidden in "visit" mode.
         */
        public void displayPhotos() {
            if (!Utility.isEmptyOrNull(ProfileActivity.user.getPhotos())) {
                // Up to 3 photos use one row; 4 or more use two rows, whatever the real count.
                int rows = 1;
                if (ProfileActivity.user.getPhotos().size() > 3) {
                    rows = 2;
                }
                // Converts 125 dp to pixels with rounding, then multiplies by rows; the cast
                // applies before the multiplication, so at density 2.0 one row is 250 px and two
                // rows are 500 px.
                float density = context.getResources().getDisplayMetrics().density;
                int dp = (int) (125 * density + 0.5f) * rows;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp);
                gridView.setLayoutParams(layoutParams);
                gridView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                // A new MediaAdapterPhotos is built on each bind and stored in the static field,
                // replacing any earlier one.
                mediaAdapterPhotos = new MediaAdapterPhotos(context, type, ProfileActivity.user.getPhotos());
                gridView.setAdapter(mediaAdapterPhotos);

                // More than 6 photos shows the "more" text, which opens MediaActivity for "photos"
                // with this adapter's type.
                if (ProfileActivity.user.getPhotos().size() > 6) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utility.Analytics(context, Utility.Screens.Profile_More_Photos_Screen);
                            Intent intent = new Intent(context, MediaActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("content", "photos");
                            context.startActivity(intent);
                        }
                    });
                } else {
                    textView.setVisibility(View.GONE);
                }
            } else {
                gridView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
            // Only "visit" mode hides the add button; the "default" mode and any other mode keep
            // it.
            if (ProfileActivity.type.equals("visit")) {
                button.setVisibility(View.GONE);
            }
            // The surrounding layout forwards taps to the button, so both share the button's
            // visibility-independent action.
            relativeLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    button.performClick();
                }
            });

            // Starts picking an image with request code 3; on API 23 and above without storage
            // read access it asks for the permission first.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // resumePhotos is cleared before leaving for the picker so ProfileActivity can
                    // tell this return apart from a normal resume.
                    ProfileActivity.resumePhotos = false;
                    // On API 23 and up, without storage read access, a runtime permission request
                    // is made with request code 3, the same code passed to uploadImage. Below 23
                    // the upload starts directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ((Activity) context).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                        } else {
                            Utility.uploadImage(context, 3);
                        }
                    } else {
                        Utility.uploadImage(context, 3);
                    }
                }
            });
        }

    }

    /**
     * Inner class, unlike PhotosHolder, so it uses the adapter's context and static fields
     * directly.
     */
    public class VideosHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout1;
        RelativeLayout relativeLayout2;
        RelativeLayout relativeLayout3;
        ImageView imageView;
        GridView gridView;
        Button button;
        TextView textView;

        /**
         * The header tap toggles the video grid and scrolls to the Videos row.
         */
        public VideosHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.button);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            gridView = (GridView) itemView.findViewById(R.id.gridView);
            relativeLayout1 = (RelativeLayout) itemView.findViewById(R.id.relativeLayout1);
            relativeLayout2 = (RelativeLayout) itemView.findViewById(R.id.relativeLayout2);
            relativeLayout3 = (RelativeLayout) itemView.findViewById(R.id.relativeLayout3);
            textView = (TextView) itemView.findViewById(R.id.textView);
            relativeLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (relativeLayout2.getVisibility() == View.GONE) {
                        Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Show_Videos);
                        relativeLayout2.setVisibility(View.VISIBLE);
                    } else {
                        Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Hide_Videos);
                        relativeLayout2.setVisibility(View.GONE);
                    }
                    Firebase.linearLayoutManager.scrollToPosition(positions.get("Videos"));
                }
            });
        }

        /**
         * Same sizing and "more" rules as displayPhotos, with MediaAdapterVideos and "videos"
         * content.
         */
        public void displayVideos() {
            if (!Utility.isEmptyOrNull(ProfileActivity.user.getVideos())) {
                int rows = 1;
                if (ProfileActivity.user.getVideos().size() > 3) {
                    rows = 2;
                }
                // Same conversion as the photo grid: about 125 dp per row, one row for up to 3
                // videos and two rows for more.
                float density = context.getResources().getDisplayMetrics().density;
                int dp = (int) (125 * density + 0.5f) * rows;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp);
                gridView.setLayoutParams(layoutParams);
                gridView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                mediaAdapterVideos = new MediaAdapterVideos(context, type, ProfileActivity.user.getVideos());
                gridView.setAdapter(mediaAdapterVideos);

                if (ProfileActivity.user.getVideos().size() > 6) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utility.Analytics(context, Utility.Screens.Profile_More_Videos_Screen);
                            Intent intent = new Intent(context, MediaActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("content", "videos");
                            context.startActivity(intent);
                        }
                    });
                } else {
                    textView.setVisibility(View.GONE);
                }
            } else {
                gridView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }

            // Only "visit" mode hides the add-video button.
            if (ProfileActivity.type.equals("visit")) {
                button.setVisibility(View.GONE);
            }
            relativeLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    button.performClick();
                }
            });

            // Adding a video opens VideoDialog with type "profile" instead of a picker.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoDialog videoDialog = new VideoDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "profile");
                    videoDialog.setArguments(bundle);
                    videoDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                }
            });
        }
    }

    /**
     * Holder whose only behaviour is a tap that logs analytics and loads the user's profile feeds
     * with "show".
     */
    public class NewsHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;

        public NewsHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            // getUserProfileFeeds("show") loads the feeds with the "show" argument; PostsHolder
            // passes "update" instead.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Show_Providers);
                    Firebase.getInstance().getUserProfileFeeds("show");
                }
            });
        }
    }

    /**
     * Magazines row: it gets no bind step, so both listeners are set in the constructor.
     */
    public class MagazinesHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        TextView textView;

        public MagazinesHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            textView = (TextView) itemView.findViewById(R.id.textView);
            // Tapping the row logs the action and asks Firebase for the magazines.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Show_Providers);
                    Firebase.getInstance().getMagazines();
                }
            });
            // Tapping the text opens MagazinesDialog with "flag" set to true.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MagazinesDialog dialog = new MagazinesDialog();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("flag", true);
                    dialog.setArguments(bundle);
                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                }
            });

        }
    }

    /**
     * All its view fields are static, so each new PostsHolder overwrites them and code elsewhere
     * reaches the most recently created holder's views.
     */
    public static class PostsHolder extends RecyclerView.ViewHolder {
        public static RecyclerView recyclerView;
        public static ImageView imageView;
        public static ProgressBar progressBar;

        /**
         * Creating the holder also shows the floating up button and shows the post button only in
         * "default" mode.
         */
        public PostsHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            if (ProfileActivity.type.equals("default")) {
                HomeFragment.post.setVisibility(View.VISIBLE);
            } else {
                HomeFragment.post.setVisibility(View.GONE);
            }
            HomeFragment.up.setVisibility(View.VISIBLE);
        }

        /**
         * Sets up the nested posts list for scrolling inside the outer list, ties the floating
         * buttons to scroll direction, then starts loading posts.
         */
        public void displayPosts() {
            // Asks the parent not to intercept touches so the nested list gets the scroll
            // gestures; returning false lets the list handle the event itself.
            RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            };

            // Scrolling up or not at all (dy <= 0) shows the up button, and the post button in
            // "default" mode; scrolling down hides both.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // isShown checks make show and hide run only on a change of state, not on
                    // every scroll event.
                    if (dy <= 0) {
                        if (!HomeFragment.up.isShown()) {
                            HomeFragment.up.show();
                            if (ProfileActivity.type.equals("default")) {
                                HomeFragment.post.show();
                            }
                        }
                    } else {
                        if (HomeFragment.up.isShown()) {
                            HomeFragment.up.hide();
                            HomeFragment.post.hide();
                        }
                    }
                }
            });

            // Listeners are attached before the fetch below, so they are in place when the loaded
            // posts fill the list.
            recyclerView.addOnItemTouchListener(onItemTouchListener);
            // "default" mode refreshes the user's own feed with "update"; other modes load the
            // viewed user's posts.
            if (ProfileActivity.type.equals("default")) {
                Firebase.getInstance().getUserProfileFeeds("update");
            } else {
                Firebase.getInstance().getPosts();
            }
        }
    }
}
