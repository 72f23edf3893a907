/*
 * Serializable holder of a place name and its coordinates, with bean accessors for property-based
 * mapping.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;

/**
 * A named place on the map. Latitude and longitude stay 0 when unknown.
 */
public class Location implements Serializable {

    private String name;
    /**
     * 0 is also a real coordinate, so a stored 0 cannot be told apart from an unknown one.
     */
    private double latitude;
    private double longitude;

    public Location() {
    }

    /**
     * Sets the name only; latitude and longitude keep their default of 0.
     */
    public Location(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
