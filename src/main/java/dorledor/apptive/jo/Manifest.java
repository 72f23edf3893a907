package dorledor.apptive.jo;

/**
 * Custom object that contains static object with Strings in it
 */
public final class Manifest {

    /**
     * Static object that contains strings used for permission
     */
    public final static class permission {
    /**
     * Fully qualified permission name, prefixed with the application package.
     */
    public static final String C2D_MESSAGE = "dorledor.apptive.jo.permission.C2D_MESSAGE";
    }
}
