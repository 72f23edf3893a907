/*
 * Data holder for one notification: nine strings and one boolean, each with a getter and setter,
 * plus an empty constructor so a blank instance is filled field by field. It is Serializable for
 * Java object serialization. Nothing here checks that the fields agree with each other, for
 * example that memberType matches memberId.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;

/**
 * A notification sent to a user: what happened (type), which screen it opens, and the
 * member it is about.
 */
public class Notification implements Serializable {

    private String token;
    private String type;
    private String screen;
    private String id;
    private String image;
    private String message;
    private String date;
    private String memberId;
    private String memberType;
    /**
     * Primitive, so a new instance starts as false, and a value that was never set cannot be told
     * apart from false.
     */
    private boolean visible;

    public Notification() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    /**
     * The accessor is getVisible rather than isVisible; bean-style tools that match the get prefix
     * see it as the property visible.
     */
    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
