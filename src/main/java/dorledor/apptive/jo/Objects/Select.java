package dorledor.apptive.jo.Objects;

import java.util.ArrayList;

/**
 * A named group of items with its image, for a selection list.
 */
public class Select {

    private String name;
    private String image;
    private ArrayList<String> list;

    public Select(String name, String image, ArrayList<String> list) {
        this.name = name;
        this.image = image;
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<String> getList() {
        return list;
    }
}
