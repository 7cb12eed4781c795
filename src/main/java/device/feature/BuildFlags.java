package device.feature;

/**
 * A flag the build sets; off unless set.
 */
public final class BuildFlags {
    public static boolean set;

    public static boolean isSet() {
        return set;
    }
}
