/*
 * Data holder for one search result row: identity, image, location and the values a search can
 * filter on (features, rating, reviews, price, gender, experience, language), with getters,
 * setters and an empty constructor. Unlike Snippet, it keeps features as one string rather than a
 * list.
 */
package dorledor.apptive.jo.Objects;

/**
 * Search result row (image, features as text, language) that the details search lists in
 * Firebase.searchResult; Search/Explore and the IDs indexes hold Snippet rows.
 */
public class Search {

    private String id;
    private String name;
    private String image;
    private String type;
    private Location location;
    /**
     * One string rather than a list; no separator between features is defined here.
     */
    private String features;
    /**
     * rating and reviews start at 0.0 and 0, so a row never filled and a row with no reviews look
     * the same.
     */
    private float rating;
    private int reviews;
    /**
     * Primitive float, so a row whose price was never set reads as 0.0, the same as a free one.
     */
    private float price;
    private String gender;
    private String experience;
    private String language;

    public Search() {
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getReviews() {
        return reviews;
    }

    public void setReviews(int reviews) {
        this.reviews = reviews;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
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
}
