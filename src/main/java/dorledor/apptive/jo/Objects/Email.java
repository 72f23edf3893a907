/*
 * Holds the other party of one conversation and its message list. It implements Serializable so
 * the whole thread can be handed on by Java serialization, which also needs Message to be
 * serializable.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A conversation with one member (user, place or trainer), newest message first.
 */
public class Email implements Serializable {

    private String id;
    private String name;
    private String image;
    private String type;
    /**
     * The order is whatever the list was built with; this class never sorts it.
     */
    private ArrayList<Message> messages;

    public Email() {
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }
}
