package dorledor.apptive.jo.Objects;

/**
 * A menu option: its name and icon resource.
 */
public class Option {

    private String name;
    private int image;

    public Option(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
