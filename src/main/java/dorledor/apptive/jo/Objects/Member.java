/*
 * Serializable holder of a member's id, type, image and name. The empty constructor serves
 * mapping, and the full one builds entries in code.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;

/**
 * A member of a list: a user, place or trainer, with its type.
 */
public class Member implements Serializable {

    private String id;
    private String type;
    private String image;
    private String name;

    public Member() {
    }

    /**
     * The arguments run id, type, image, name; all are strings, so passing image and name in the
     * wrong order still compiles.
     */
    public Member(String id, String type, String image, String name) {
        this.id = id;
        this.type = type;
        this.image = image;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
