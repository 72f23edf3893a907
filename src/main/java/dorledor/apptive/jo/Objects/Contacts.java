/*
 * Groups a member's contact fields as nullable strings, one getter and setter each, so a mapper
 * can fill only the fields that are present and leave the rest null. Nothing here checks formats:
 * a phone number, email or link is stored exactly as given.
 */
package dorledor.apptive.jo.Objects;

/**
 * Phone, email, web and social links of a user, place or trainer.
 */
public class Contacts {

    private String phone;
    private String email;
    private String website;
    private String facebook;
    private String google;
    private String twitter;
    private String instagram;
    private String snapchat;
    private String youtube;
    /**
     * City sits here among the contact fields rather than in Location.
     */
    private String city;

    /**
     * Needed for property-based mapping; every field starts null, so code that shows contact rows
     * should skip the null ones.
     */
    public Contacts() {
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getGoogle() {
        return google;
    }

    public void setGoogle(String google) {
        this.google = google;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getSnapchat() {
        return snapchat;
    }

    public void setSnapchat(String snapchat) {
        this.snapchat = snapchat;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
