/*
 * Empty base type, so every rating subclass inherits Serializable.
 */
package dorledor.apptive.jo.Objects;

import java.io.Serializable;

public class Rating implements Serializable{

    public Rating() {
    }

}
