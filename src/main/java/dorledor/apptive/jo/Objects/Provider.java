/*
 * Data holder for the place or trainer behind a deal or event: identity, display fields, trainer
 * details and a rating summary, with getters, setters and an empty constructor; it is
 * Serializable. Snippet extends it and adds a location and a price, so any field added here also
 * appears in every Snippet.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The place or trainer that gives a deal or event.
 */
public class Provider implements Serializable {

    private String id;
    private String name;
    private String logo;
    private String type;
    /**
     * Primitive int, so 0 on a new instance until setCms is called.
     */
    private int cms;
    private String speciality;
    /**
     * Typed as strings; unlike Place and Trainer, whose raw features list turns map items into
     * names, no conversion happens here.
     */
    private ArrayList<String> features;
    private String gender;
    private String experience;
    private String qualifications;
    private String languages;
    /**
     * Primitive float, 0.0 until set.
     */
    private float rating;
    /**
     * A count, not a map: Place and Trainer keep Review objects under this name, while here only
     * the number is kept.
     */
    private int reviews;

    public Provider() {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCms() {
        return cms;
    }

    public void setCms(int cms) {
        this.cms = cms;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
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

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getQualifications() {
        return qualifications;
    }

    public void setQualifications(String qualifications) {
        this.qualifications = qualifications;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getReviews() {
        return reviews;
    }

    public void setReviews(int reviews) {
        this.reviews = reviews;
    }
}
