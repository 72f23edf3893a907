/*
 * Data holder for a sponsor's image and link, with getters, setters and an empty constructor.
 */
package dorledor.apptive.jo.Objects;

/**
 * A sponsor's image and link.
 */
public class Sponsor {

    private String image;
    private String link;

    public Sponsor() {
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
}
