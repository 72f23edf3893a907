/*
 * Plain holder of one post's text, date, link and image as nullable strings, with bean accessors
 * for property-based mapping.
 */
package dorledor.apptive.jo.Objects;

/**
 * A Facebook page post shown in a place's or trainer's posts tab.
 */
public class ExplorePost {

    private String text;
    /**
     * The date stays as text and is never parsed here.
     */
    private String date;
    private String link;
    private String image;

    /**
     * Needed for mapping; every field starts null.
     */
    public ExplorePost() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
