/*
 * Holds one veneal as plain fields: text and image strings, type strings, date and time as text, a
 * double price, int points, seats and cms, three boolean flags, two maps keyed by string, and the
 * nested Location and Provider. It implements Serializable, so Java serialization writes every
 * field, nested objects included; that succeeds only if Location and Provider are serializable
 * too.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A deal or an event (mainType "deal" or "event"), with the provider that gives it.
 * features is one ", "-joined string.
 */
public class Veneal implements Serializable {

    private String id;
    /**
     * An int like points and seats, 0 until set.
     */
    private int cms;
    private String name;
    private String details;
    private String image;
    private String cover;
    private String adImage;
    private String mainType;
    private String subType;
    /**
     * date and time are free text in two fields, so no format or ordering is enforced and two
     * veneals cannot be compared by time here.
     */
    private String date;
    private String time;
    private String policy;
    private String packageType;
    /**
     * A double, so a price such as 0.1 is held as a binary approximation; points and seats are
     * whole ints.
     */
    private double price;
    private int points;
    /**
     * setSeats stores any int, zero or negative included; nothing here counts seats down.
     */
    private int seats;
    /**
     * Primitive booleans: a never-set flag reads false, and the getters are named getX rather than
     * isX.
     */
    private boolean book;
    private boolean buy;
    private boolean interest;
    /**
     * interested and paid map a string key to a string; putting a key again replaces its value, so
     * each key counts once.
     */
    private HashMap<String, String> interested;
    private HashMap<String, String> paid;
    private Location location;
    private Provider provider;
    /**
     * One string, so setFeatures replaces every feature at once; reading single features means
     * splitting it.
     */
    private String features;

    /**
     * Leaves every reference null, numbers 0 and flags false.
     */
    public Veneal() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCms() {
        return cms;
    }

    public void setCms(int cms) {
        this.cms = cms;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAdImage() {
        return adImage;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    public String getMainType() {
        return mainType;
    }

    public void setMainType(String mainType) {
        this.mainType = mainType;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getSeats() {
        return seats;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public boolean getBook() {
        return book;
    }

    public void setBook(boolean book) {
        this.book = book;
    }

    public boolean getBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public boolean getInterest() {
        return interest;
    }

    public void setInterest(boolean interest) {
        this.interest = interest;
    }

    public HashMap<String, String> getInterested() {
        return interested;
    }

    public void setInterested(HashMap<String, String> interested) {
        this.interested = interested;
    }

    public HashMap<String, String> getPaid() {
        return paid;
    }

    public void setPaid(HashMap<String, String> paid) {
        this.paid = paid;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }
}
