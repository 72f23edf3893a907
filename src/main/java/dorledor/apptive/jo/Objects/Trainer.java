/*
 * Data holder for one trainer, filled field by field through an empty constructor, getters and
 * setters. Most fields, and the getFeatures normalisation, match Place one for one but as separate
 * code, so a change to either class has to be made in both to keep them alike; the trainer adds
 * gender, experience, language, qualification lists and a list of Place objects. Getters return
 * the stored collections themselves, so changing a returned list or map changes this trainer.
 * Primitive fields (cms, enable, rating) start at 0, false and 0.0.
 */
package dorledor.apptive.jo.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A trainer (Trainers/<id>). Member maps hold a type or "" under the member's id; ratings
 * and reviews are kept under the rater's id.
 */
public class Trainer {

    private String id;
    private int cms;
    private String name;
    private String logo;
    private String cover;
    private String about;
    private String mainType;
    private String subType;
    private String featureImage1;
    private String featureImage2;
    private String timeTable;
    /**
     * Primitive, so it stays false unless setEnable(true) is called.
     */
    private boolean enable;
    /**
     * Stored as given; nothing in this class derives it from ratings, trainerRatings or reviews,
     * so only setRating changes it.
     */
    private float rating;
    private Contacts contacts;
    private Location location;
    private ArrayList<String> photos;
    private ArrayList<String> videos;
    private ArrayList<String> deals;
    private ArrayList<String> events;
    private ArrayList<Class> classes;
    private ArrayList<Type> types;
    /**
     * A HashMap holds each member id once, so a repeated like from one member replaces the earlier
     * entry, and likes.size() counts distinct members.
     */
    private HashMap<String, String> likes;
    private HashMap<String, String> followers;
    private HashMap<String, String> following;
    private HashMap<String, String> groups;
    private ArrayList<Notification> notifications;
    /**
     * Keyed by reviewer id, so each reviewer has at most one review; a new review under the same
     * id replaces the old one.
     */
    private HashMap<String, Review> reviews;
    private String address;
    private String gender;
    /**
     * One string, while experiences below is a list of Link items; nothing here derives one from
     * the other.
     */
    private String experience;
    private String language;
    /**
     * Raw type so one list can mix strings, List items and maps; element types are not checked, so
     * a reader must test each item with instanceof or go through getFeatures.
     */
    private ArrayList features; // names from the admin editor, List items from the CMS import
    private ArrayList<Link> experiences;
    /**
     * qualifications holds Link items and qualificationsList holds plain strings; nothing in this
     * class keeps the two in step.
     */
    private ArrayList<Link> qualifications;
    private ArrayList<String> qualificationsList;
    /**
     * Whole Place objects, not ids, so each carries its own collections and its own getFeatures
     * rewrite.
     */
    private ArrayList<Place> places;
    /**
     * Keyed by rater id like reviews, so each rater has one entry; nothing here keeps it in step
     * with trainerRatings or rating.
     */
    private HashMap<String, TrainerRating> ratings;
    /**
     * A plain list beside the keyed ratings map; with no keys, it can hold several entries from
     * the same rater.
     */
    private ArrayList<TrainerRating> trainerRatings;

    public Trainer() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCms() {
        return cms;
    }

    public void setCms(int cms) {
        this.cms = cms;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getMainType() {
        return mainType;
    }

    public void setMainType(String mainType) {
        this.mainType = mainType;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getFeatureImage1() {
        return featureImage1;
    }

    public void setFeatureImage1(String featureImage1) {
        this.featureImage1 = featureImage1;
    }

    public String getFeatureImage2() {
        return featureImage2;
    }

    public void setFeatureImage2(String featureImage2) {
        this.featureImage2 = featureImage2;
    }

    public String getTimeTable() {
        return timeTable;
    }

    public void setTimeTable(String timeTable) {
        this.timeTable = timeTable;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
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

    public ArrayList<String> getDeals() {
        return deals;
    }

    public void setDeals(ArrayList<String> deals) {
        this.deals = deals;
    }

    public ArrayList<String> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<String> events) {
        this.events = events;
    }

    public ArrayList<Class> getClasses() {
        return classes;
    }

    public void setClasses(ArrayList<Class> classes) {
        this.classes = classes;
    }

    public ArrayList<Type> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<Type> types) {
        this.types = types;
    }

    public HashMap<String, String> getLikes() {
        return likes;
    }

    public void setLikes(HashMap<String, String> likes) {
        this.likes = likes;
    }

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

    public HashMap<String, String> getGroups() {
        return groups;
    }

    public void setGroups(HashMap<String, String> groups) {
        this.groups = groups;
    }

    public ArrayList<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<Notification> notifications) {
        this.notifications = notifications;
    }

    public HashMap<String, Review> getReviews() {
        return reviews;
    }

    public void setReviews(HashMap<String, Review> reviews) {
        this.reviews = reviews;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    // Raw: the CMS import stores List items here, which AdminFragment casts back. Read back from
    // the database they are maps, which are given by their names, as the screens show features.
    public ArrayList getFeatures() {
        // Each map item is replaced in the same list by its "name" value, so the change lasts and
        // later calls see strings; e.g. [{name=Yoga}, Boxing] becomes [Yoga, Boxing]. A map with
        // no "name" key becomes null, and items that are not maps, such as strings or List
        // objects, are left alone.
        if (features != null)
            for (int i = 0; i < features.size(); i++)
                if (features.get(i) instanceof Map)
                    features.set(i, ((Map) features.get(i)).get("name"));
        // Null when no features were set; the list returned is the stored one, the same object
        // passed to setFeatures, so the rewrite is visible there as well.
        return features;
    }

    public void setFeatures(ArrayList features) {
        this.features = features;
    }

    public ArrayList<Link> getExperiences() {
        return experiences;
    }

    public void setExperiences(ArrayList<Link> experiences) {
        this.experiences = experiences;
    }

    public ArrayList<Link> getQualifications() {
        return qualifications;
    }

    public void setQualifications(ArrayList<Link> qualifications) {
        this.qualifications = qualifications;
    }

    public ArrayList<String> getQualificationsList() {
        return qualificationsList;
    }

    public void setQualificationsList(ArrayList<String> qualificationsList) {
        this.qualificationsList = qualificationsList;
    }

    public ArrayList<Place> getPlaces() {
        return places;
    }

    public void setPlaces(ArrayList<Place> places) {
        this.places = places;
    }

    public HashMap<String, TrainerRating> getRatings() {
        return ratings;
    }

    public void setRatings(HashMap<String, TrainerRating> ratings) {
        this.ratings = ratings;
    }

    public ArrayList<TrainerRating> getTrainerRatings() {
        return trainerRatings;
    }

    public void setTrainerRatings(ArrayList<TrainerRating> trainerRatings) {
        this.trainerRatings = trainerRatings;
    }
}
