/*
 * Plain Serializable holder for one feed post, with nullable string fields and bean accessors for
 * property-based mapping.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;

/**
 * A post of the events feed (Screens/Events Feeds), taken from a Facebook page or typed by
 * an admin. The date is d/M/yyyy.
 */
public class EventPost implements Serializable {

    private String name;
    private String profileImage;
    private String detailsImage;
    private String text;
    private String link;
    /**
     * The date is kept as d/M/yyyy text, so sorting the strings does not give date order:
     * "10/1/2017" sorts before "9/1/2017" because '1' comes before '9'.
     */
    private String date;

    /**
     * Needed for mapping; every field starts null.
     */
    public EventPost() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getDetailsImage() {
        return detailsImage;
    }

    public void setDetailsImage(String detailsImage) {
        this.detailsImage = detailsImage;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
