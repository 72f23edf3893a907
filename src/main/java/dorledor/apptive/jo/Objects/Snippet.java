package dorledor.apptive.jo.Objects;

/**
 * Search-index row of a place or trainer, as the lists show it.
 */
public class Snippet extends Provider {

    private Location location;
    private float price;

    public Snippet() {
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
