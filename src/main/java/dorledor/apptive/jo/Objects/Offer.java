package dorledor.apptive.jo.Objects;

/**
 * An offer of a place; the price is text as the CMS gives it.
 */
public class Offer {

    private String name;
    private String details;
    private String price;

    public Offer() {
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
