/*
 * Data holder for one share of a post: the id that points at the shared post, the share's date,
 * and likes and comments of the share itself, kept apart from those of the Post.
 */
package dorledor.apptive.jo.Objects;

import java.util.HashMap;

/**
 * A post shared by a user; its id is "<memberId> <postId>" of the shared post.
 */
public class SharedPost {

    /**
     * Split at the space to get both parts, e.g. "a b" gives member a and post b.
     */
    private String id;
    private String date;
    private HashMap<String, String> likes;
    private HashMap<String, Comment> comments;

    public SharedPost() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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
