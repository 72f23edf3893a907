/*
 * Data holder for one review: five strings and a float rating, with getters, setters and an empty
 * constructor for filling a blank instance.
 */
package dorledor.apptive.jo.Objects;

/**
 * A written review with stars, kept under the reviewer's id.
 */
public class Review {

    private String id;
    private String name;
    private String image;
    private String date;
    private String details;
    /**
     * Primitive float, so 0.0 until setRating is called; nothing here limits its range.
     */
    private float rating;

    public Review() {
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
