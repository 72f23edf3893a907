package dorledor.apptive.jo.Objects;

/**
 * A titled link, such as a trainer's experience or qualification with its image.
 */
public class Link {

    private String name;
    private String link;

    public Link() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
