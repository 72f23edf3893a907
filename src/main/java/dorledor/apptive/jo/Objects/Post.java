/*
 * Data holder for one post: strings for author, content and dates plus keyed maps of likes and
 * comments, with getters, setters and an empty constructor, and Serializable for Java object
 * serialization. Getters return the stored maps themselves, so changes to them change this post.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A post of a user or group. Dates are "dd/MM/yyyy - HH:mm"; sharingDate is set when the
 * post is shown as shared.
 */
public class Post implements Serializable {

    private String id;
    private String name;
    private String memberId;
    private String memberImage;
    private String memberType;
    private String text;
    private String image;
    private String link;
    /**
     * Text in the "dd/MM/yyyy - HH:mm" pattern; since the day comes first, comparing two of these
     * strings as text does not give time order, so parse them with that pattern before sorting.
     */
    private String date;
    private String sharingDate;
    private String type;
    /**
     * Keyed by member id, so each member likes at most once and likes.size() counts distinct
     * members.
     */
    private HashMap<String, String> likes;
    /**
     * A HashMap keeps no insertion order, so comments come back in no set order and must be sorted
     * before they are shown in sequence.
     */
    private HashMap<String, Comment> comments;

    public Post() {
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

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberImage() {
        return memberImage;
    }

    public void setMemberImage(String memberImage) {
        this.memberImage = memberImage;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSharingDate() {
        return sharingDate;
    }

    public void setSharingDate(String sharingDate) {
        this.sharingDate = sharingDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HashMap<String, String> getLikes() {
        return likes;
    }

    public void setLikes(HashMap<String, String> likes) {
        this.likes = likes;
    }

    public HashMap<String, Comment> getComments() {
        return comments;
    }

    public void setComments(HashMap<String, Comment> comments) {
        this.comments = comments;
    }
}
