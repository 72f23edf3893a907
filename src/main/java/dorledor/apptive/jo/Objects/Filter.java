package dorledor.apptive.jo.Objects;

import java.util.HashMap;

/**
 * A filter group: its name and, per value, how many items have it.
 */
public class Filter {

    private String name;
    private HashMap<String, Integer> hashMap;

    public Filter(String name, HashMap<String, Integer> hashMap) {
        this.name = name;
        this.hashMap = hashMap;
    }

    public String getName() {
        return name;
    }

    public HashMap<String, Integer> getHashMap() {
        return hashMap;
    }
}
