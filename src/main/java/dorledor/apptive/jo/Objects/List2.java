/*
 * Serializable holder of a name, an image and a list of List items, with bean accessors for
 * property-based mapping.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named item with an image and its own items (Screens/Deals).
 */
public class List2 implements Serializable {

    private String name;
    private String image;
    /**
     * The elements are this package's List class, not java.util.List, and serializing a List2
     * serializes each of them.
     */
    private ArrayList<List> list;

    public List2() {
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

    public ArrayList<List> getList() {
        return list;
    }

    public void setList(ArrayList<List> list) {
        this.list = list;
    }
}
