/*
 * Data holder for one news article: five strings with getters and setters and an empty
 * constructor, so a blank instance is filled through the setters; it is Serializable, so Java
 * object serialization can write it.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;

/**
 * A news article read from the news site; details is filled when it is opened.
 */
public class NewsPost implements Serializable {

    private String title;
    private String date;
    private String image;
    private String link;
    /**
     * Stays null until setDetails is called.
     */
    private String details;

    public NewsPost() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
