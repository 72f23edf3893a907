/*
 * Holds a group name, an image and a list of category names, with bean accessors for
 * property-based mapping.
 */
package dorledor.apptive.jo.Objects;

import java.util.ArrayList;

/**
 * A named group of categories (Screens/Favourites, Data/Features) with its image.
 */
public class Favourite {

    private String name;
    private String image;
    private ArrayList<String> list;

    public Favourite() {
    }

    /**
     * Leaves the image null and keeps the list by reference, so the caller's later edits to the
     * list show up here.
     */
    public Favourite(String name, ArrayList<String> list) {
        this.name = name;
        this.list = list;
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

    public ArrayList<String> getList() {
        return list;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }
}
