/*
 * Plain Serializable holder for one group: its descriptive strings, its owner's id and type, a
 * category pair, type and visibility. It also holds maps of members, sub-admins and likes, and its
 * posts by key. All of it is read and written through bean accessors, so a mapper can fill it by
 * property name, and a map stays null when nothing is stored under it. Serializing a group also
 * writes its posts, so Post must be serializable too.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A group (Groups/<id>) with its admins, members, likes and posts. Member maps hold the
 * member's type under the member's id.
 */
public class Group implements Serializable {

    private String id;
    private String name;
    private String about;
    private String logo;
    private String cover;
    /**
     * The owner is kept as an id with its type, the same pair that the member maps hold.
     */
    private String adminId;
    private String adminType;
    private String mainCategory;
    private String subCategory;
    private String type;
    private String visibility;
    /**
     * Maps a member id to that member's type; map keys are unique, so the same id is never listed
     * twice.
     */
    private HashMap<String, String> members;
    private HashMap<String, String> subAdmins;
    /**
     * Same id-to-type shape as members.
     */
    private HashMap<String, String> likes;
    /**
     * Posts keyed by their stored key; a HashMap gives no ordering, so iteration order is not post
     * order.
     */
    private HashMap<String, Post> posts;
    /**
     * A separate int that is not computed from members, so it matches members.size() only if
     * callers update both together; it is 0 until set.
     */
    private int size;

    public Group() {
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

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getAdminType() {
        return adminType;
    }

    public void setAdminType(String adminType) {
        this.adminType = adminType;
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public HashMap<String, String> getMembers() {
        return members;
    }

    public void setMembers(HashMap<String, String> members) {
        this.members = members;
    }

    public HashMap<String, String> getSubAdmins() {
        return subAdmins;
    }

    public void setSubAdmins(HashMap<String, String> subAdmins) {
        this.subAdmins = subAdmins;
    }

    public HashMap<String, String> getLikes() {
        return likes;
    }

    public void setLikes(HashMap<String, String> likes) {
        this.likes = likes;
    }

    public HashMap<String, Post> getPosts() {
        return posts;
    }

    public void setPosts(HashMap<String, Post> posts) {
        this.posts = posts;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
