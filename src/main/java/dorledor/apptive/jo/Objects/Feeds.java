package dorledor.apptive.jo.Objects;

import java.util.HashMap;

/**
 * The feeds of a user (Users/<id>/feeds): own posts and shared posts by id, followed
 * posts as "<memberId> <postId>" keys, and followed pages as links keys.
 */
public class Feeds {

    private HashMap<String, Post> posts;
    private HashMap<String, SharedPost> shared;
    private HashMap<String, String> following;
    private HashMap<String, String> links;

    public Feeds() {
    }

    public HashMap<String, Post> getPosts() {
        return posts;
    }

    public void setPosts(HashMap<String, Post> posts) {
        this.posts = posts;
    }

    public HashMap<String, SharedPost> getShared() {
        return shared;
    }

    public void setShared(HashMap<String, SharedPost> shared) {
        this.shared = shared;
    }

    public HashMap<String, String> getFollowing() {
        return following;
    }

    public void setFollowing(HashMap<String, String> following) {
        this.following = following;
    }

    public HashMap<String, String> getLinks() {
        return links;
    }

    public void setLinks(HashMap<String, String> links) {
        this.links = links;
    }
}
