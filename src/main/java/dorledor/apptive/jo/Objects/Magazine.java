package dorledor.apptive.jo.Objects;

import java.util.HashMap;

/**
 * A magazine of Screens/Magazines: its feed links, keyed as stored under
 * Users/<id>/feeds/links, with their display names.
 */
public class Magazine {

    private String name;
    private String image;
    private HashMap<String, String> links;

    public Magazine() {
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

    public HashMap<String, String> getLinks() {
        return links;
    }

    public void setLinks(HashMap<String, String> links) {
        this.links = links;
    }
}
