/*
 * Holds one trainer rating: an id plus four float scores (price, friendly, professionalism,
 * motivation) added to what Rating carries, each read and written only through its own getter and
 * setter, with no range check.
 */
package dorledor.apptive.jo.Objects;

/**
 * Inherits Serializable from Rating, like PlaceRating. Scores that were never set stay 0.
 */
public class TrainerRating extends Rating {

    private String id;
    private float price;
    private float friendly;
    private float professionalism;
    private float motivation;

    /**
     * Builds an empty rating for the setters to fill; id stays null until setId is called.
     */
    public TrainerRating() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getFriendly() {
        return friendly;
    }

    public void setFriendly(float friendly) {
        this.friendly = friendly;
    }

    public float getProfessionalism() {
        return professionalism;
    }

    public void setProfessionalism(float professionalism) {
        this.professionalism = professionalism;
    }

    public float getMotivation() {
        return motivation;
    }

    public void setMotivation(float motivation) {
        this.motivation = motivation;
    }
}
