/*
 * Plain data holder for one index row. The two full constructors differ only in gender: the
 * six-argument one leaves it null, for rows whose type has no gender. The no-argument constructor
 * and the paired accessors let a property-based mapper read and write rows.
 */
package dorledor.apptive.jo.Objects;

import java.util.ArrayList;

/**
 * Search-index row that the admin screens write under CMS/Search and CMS/<Type> IDs;
 * its names match Snippet, which reads such rows.
 */
public class CMSSearch {

    private String id;
    private String name;
    private String logo;
    /**
     * A nested Location object, so the row carries its own place name and coordinates.
     */
    private Location location;
    /**
     * Constructors and the setter keep the passed list by reference without copying it, so later
     * edits to the caller's list show up here.
     */
    private ArrayList<String> features;
    private String gender;
    private String type;

    /**
     * Needed to map stored rows back into objects; every field starts null.
     */
    public CMSSearch() {
    }

    public CMSSearch(String id, String name, String logo, Location location, ArrayList<String> features, String type) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.location = location;
        this.features = features;
        this.type = type;
    }

    public CMSSearch(String id, String name, String logo, Location location, ArrayList<String> features, String gender, String type) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.location = location;
        this.features = features;
        this.gender = gender;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public ArrayList<String> getFeatures() {
        return features;
    }

    public void setFeatures(ArrayList<String> features) {
        this.features = features;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
