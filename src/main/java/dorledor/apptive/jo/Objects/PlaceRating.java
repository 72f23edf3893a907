/*
 * Holds a place's rating as a string id plus four float scores (facility, price, staff,
 * cleanness), each with a plain getter and setter; extending Rating makes it Serializable.
 */
package dorledor.apptive.jo.Objects;

public class PlaceRating extends Rating {

    String id;
    /**
     * No range is checked on these scores, and each stays 0 until its setter is called.
     */
    float facility, price,staff,cleanness;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getFacility() {
        return facility;
    }

    public void setFacility(float facility) {
        this.facility = facility;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getStaff() {
        return staff;
    }

    public void setStaff(float staff) {
        this.staff = staff;
    }

    public float getCleanness() {
        return cleanness;
    }

    public void setCleanness(float cleanness) {
        this.cleanness = cleanness;
    }


}
