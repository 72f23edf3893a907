/*
 * Data holder for one note: four strings with getters and setters and an empty constructor, so a
 * blank instance is filled field by field; it is Serializable for Java object serialization.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;

/**
 * A note of the user (Users/<id>/myNotes).
 */
public class Note implements Serializable {

    private String title;
    private String note;
    /**
     * Kept as free text; nothing here parses or checks its format.
     */
    private String date;
    private String link;

    public Note() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
