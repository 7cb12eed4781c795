package app.common;

public final class Ordinals {
    /** The 0-based case of a 1-based type: type 4 is case 3. */
    public static int ordinal(int type) {
        return type - 1;
    }
}
