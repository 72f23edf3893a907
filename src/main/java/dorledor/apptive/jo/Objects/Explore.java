/*
 * Serializable holder of a name, an image and a list of Page objects, filled through bean
 * accessors; serializing it also needs Page to be serializable.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An entry of the Explore screen (Screens/Explore) with its pages of categories.
 */
public class Explore implements Serializable {

    private String name;
    private String image;
    /**
     * Null until set; the setter keeps the list by reference.
     */
    private ArrayList<Page> pages;

    public Explore() {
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

    public ArrayList<Page> getPages() {
        return pages;
    }

    public void setPages(ArrayList<Page> pages) {
        this.pages = pages;
    }
}
