/*
 * Holds a page's name and category list with getters, setters and an empty constructor;
 * Serializable for Java object serialization.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of an Explore entry with its categories.
 */
public class Page implements Serializable {

    private String name;
    /**
     * List here is the package's own List type, not java.util.List, since only ArrayList is
     * imported.
     */
    private ArrayList<List> list;

    public Page() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<List> getList() {
        return list;
    }

    public void setList(ArrayList<List> list) {
        this.list = list;
    }
}
