/*
 * Holds one comment with its author's id, image and type, plus nested replies of the same type, so
 * a thread forms a tree of any depth. It implements Serializable so a whole comment, replies
 * included, can be written by Java serialization. That works because every field type here, String
 * and HashMap of Comment, is serializable too.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A comment on a post; replies to it are comments too, kept under replies by key.
 */
public class Comment implements Serializable {

    private String id;
    private String name;
    private String text;
    /**
     * The date is kept as text; this class never parses it.
     */
    private String date;
    private String memberId;
    private String memberImage;
    private String memberType;
    /**
     * Null when no replies are stored, so readers must check it before iterating.
     */
    private HashMap<String, Comment> replies;

    public Comment() {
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public HashMap<String, Comment> getReplies() {
        return replies;
    }

    public void setReplies(HashMap<String, Comment> replies) {
        this.replies = replies;
    }
}
