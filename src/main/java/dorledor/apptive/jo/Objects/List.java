package dorledor.apptive.jo.Objects;

import java.io.Serializable;

/**
 * A named item with an image, such as a category or a feature.
 */
public class List implements Serializable {

    private String name;
    private String image;

    public List() {
    }

    public List(String name) {
        this.name = name;
    }

    public List(String name, String image) {
        this.name = name;
        this.image = image;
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
}
