/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package mx.zalvivia.goodenergy;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "mx.zalvivia.goodenergy.permission.C2D_MESSAGE";
    }
}
