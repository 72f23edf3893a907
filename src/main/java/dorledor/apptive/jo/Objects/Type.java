/*
 * Pairs one main type name with the list of its sub type names; the list is stored by reference,
 * so changes made through the list passed in or the one returned show in this object.
 */
package dorledor.apptive.jo.Objects;

import java.util.ArrayList;

/**
 * A main type with its sub types.
 */
public class Type {

    private String mainType;
    private ArrayList<String> subTypes;

    public Type() {
    }

    public Type(String mainType, ArrayList<String> subTypes) {
        this.mainType = mainType;
        this.subTypes = subTypes;
    }

    public String getMainType() {
        return mainType;
    }

    public void setMainType(String mainType) {
        this.mainType = mainType;
    }

    public ArrayList<String> getSubTypes() {
        return subTypes;
    }

    public void setSubTypes(ArrayList<String> subTypes) {
        this.subTypes = subTypes;
    }
}
