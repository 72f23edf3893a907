/*
 * Carries every field of one user record as plain values: profile strings, nested Contacts,
 * Location and Feeds objects, lists of strings for photos and videos, lists of notifications and
 * notes, and maps keyed by string for follows, blocks, gyms, likes, groups, veneals and emails.
 * Each field has one getter and one setter and nothing else; no value is checked, converted or
 * given a default.
 */
package dorledor.apptive.jo.Objects;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A user (Users/<id>). Member maps hold a type or "" under the member's id. The whole
 * node is written from this object (Firebase.updateFirebaseUser), so it holds every child the
 * app keeps there, even those read only through their own paths.
 */
public class User {

    private String id;
    private String name;
    private String email;
    private String password;
    private String image;
    private String cover;
    private String type;
    private String token;
    private String gender;
    /**
     * Kept as text, so this class enforces no date format and cannot compare two birthdates.
     */
    private String birthdate;
    private String status;
    private String about;
    private String practices;
    private String phone;
    /**
     * Contacts, Location and Feeds are whole nested objects, so setting one replaces all of its
     * children at once.
     */
    private Contacts contacts;
    private Location location;
    /**
     * An ArrayList, unlike the member maps below: it keeps insertion order and can hold the same
     * entry twice, e.g. adding "a" twice gives size 2.
     */
    private ArrayList<String> favourites;
    /**
     * followers through myGyms are HashMaps keyed by id: putting an id again replaces its value
     * rather than adding a second entry, and iteration order is not defined.
     */
    private HashMap<String, String> followers;
    private HashMap<String, String> following;
    private HashMap<String, String> blocked;
    private HashMap<String, String> blockedBy;
    private HashMap<String, String> myGyms;
    /**
     * photos and videos are separate lists from myPhotos and myVideos further down; no method here
     * copies between them or keeps them in step.
     */
    private ArrayList<String> photos;
    private ArrayList<String> videos;
    /**
     * notifications and myNotes keep their elements in the order they were set or added.
     */
    private ArrayList<Notification> notifications;
    private ArrayList<Note> myNotes;
    /**
     * Keyed by string with whole Veneal objects as values, not ids.
     */
    private HashMap<String, Veneal> veneals;
    private Feeds feeds;
    /**
     * Primitive booleans, so an unset flag reads false, never null; their getters are named getX,
     * not isX.
     */
    private boolean showNotifications;
    private boolean showProfile;
    private HashMap<String, String> likes;
    private HashMap<String, String> groups;
    /**
     * Keyed by string with Email objects as values; a second put under the same key replaces the
     * first.
     */
    private HashMap<String, Email> emails;
    private ArrayList<String> myPhotos;
    private ArrayList<String> myVideos;

    /**
     * Leaves every reference null and both flags false, so code reading any list or map from a
     * fresh or partly filled user must handle null.
     */
    public User() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getPractices() {
        return practices;
    }

    public void setPractices(String practices) {
        this.practices = practices;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Contacts getContacts() {
        return contacts;
    }

    public void setContacts(Contacts contacts) {
        this.contacts = contacts;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this user without a call to
     * setFavourites.
     */
    public ArrayList<String> getFavourites() {
        return favourites;
    }

    public void setFavourites(ArrayList<String> favourites) {
        this.favourites = favourites;
    }

    /**
     * The map getters work the same way: a put on the returned map changes this user's map
     * directly.
     */
    public HashMap<String, String> getFollowers() {
        return followers;
    }

    public void setFollowers(HashMap<String, String> followers) {
        this.followers = followers;
    }

    public HashMap<String, String> getFollowing() {
        return following;
    }

    public void setFollowing(HashMap<String, String> following) {
        this.following = following;
    }

    public HashMap<String, String> getBlocked() {
        return blocked;
    }

    public void setBlocked(HashMap<String, String> blocked) {
        this.blocked = blocked;
    }

    public HashMap<String, String> getBlockedBy() {
        return blockedBy;
    }

    public void setBlockedBy(HashMap<String, String> blockedBy) {
        this.blockedBy = blockedBy;
    }

    public HashMap<String, String> getMyGyms() {
        return myGyms;
    }

    public void setMyGyms(HashMap<String, String> myGyms) {
        this.myGyms = myGyms;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public ArrayList<String> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<String> videos) {
        this.videos = videos;
    }

    public ArrayList<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<Notification> notifications) {
        this.notifications = notifications;
    }

    public ArrayList<Note> getMyNotes() {
        return myNotes;
    }

    public void setMyNotes(ArrayList<Note> myNotes) {
        this.myNotes = myNotes;
    }

    public HashMap<String, Veneal> getVeneals() {
        return veneals;
    }

    public void setVeneals(HashMap<String, Veneal> veneals) {
        this.veneals = veneals;
    }

    public Feeds getFeeds() {
        return feeds;
    }

    public void setFeeds(Feeds feeds) {
        this.feeds = feeds;
    }

    /**
     * A never-set flag returns false here, the same as an explicit false, so the two cannot be
     * told apart.
     */
    public boolean getShowNotifications() {
        return showNotifications;
    }

    public void setShowNotifications(boolean showNotifications) {
        this.showNotifications = showNotifications;
    }

    public boolean getShowProfile() {
        return showProfile;
    }

    public void setShowProfile(boolean showProfile) {
        this.showProfile = showProfile;
    }

    public HashMap<String, String> getLikes() {
        return likes;
    }

    public void setLikes(HashMap<String, String> likes) {
        this.likes = likes;
    }

    public HashMap<String, String> getGroups() {
        return groups;
    }

    public void setGroups(HashMap<String, String> groups) {
        this.groups = groups;
    }

    public HashMap<String, Email> getEmails() {
        return emails;
    }

    public void setEmails(HashMap<String, Email> emails) {
        this.emails = emails;
    }

    public ArrayList<String> getMyPhotos() {
        return myPhotos;
    }

    public void setMyPhotos(ArrayList<String> myPhotos) {
        this.myPhotos = myPhotos;
    }

    public ArrayList<String> getMyVideos() {
        return myVideos;
    }

    public void setMyVideos(ArrayList<String> myVideos) {
        this.myVideos = myVideos;
    }
}
