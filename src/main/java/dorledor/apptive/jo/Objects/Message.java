/*
 * Data holder for one message: three strings with getters and setters and an empty constructor, so
 * an instance is made blank and then filled through the setters; Serializable lets Java object
 * serialization write it.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;

/**
 * One message of an Email conversation, with the sender's id.
 */
public class Message implements Serializable {

    private String id;
    private String message;
    private String date;

    public Message() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
