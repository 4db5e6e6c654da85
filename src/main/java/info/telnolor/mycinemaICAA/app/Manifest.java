/*
 * Holds the name of the app's C2D_MESSAGE permission as a string constant.
 */
package info.telnolor.mycinemaICAA.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "info.telnolor.mycinemaICAA.app.permission.C2D_MESSAGE";
    }
}
