/*
 * Plain holder for one session, read and written by property name through its bean accessors. When
 * a value is missing, the int fields default to 0 and the strings to null.
 */
package dorledor.apptive.jo.Objects;

/**
 * A class (session) given by a place or a trainer, kept in their classes list. The provider
 * fields name the place or trainer in the CMS.
 */
public class Class {

    private int id;
    private String name;
    private String day;
    private String time;
    private String details;
    /**
     * An int id, unlike the string ids on the other objects; it stays 0 when no provider is set.
     */
    private int providerCMS;
    private String providerName;
    private String providerType;
    /**
     * Stays 0 until set, so a missing value and a real zero look the same.
     */
    private int size;

    /**
     * Needed for property-based mapping; nothing is set here.
     */
    public Class() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getProviderCMS() {
        return providerCMS;
    }

    public void setProviderCMS(int providerCMS) {
        this.providerCMS = providerCMS;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
