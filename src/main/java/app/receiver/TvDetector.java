package app.receiver;

/**
 * Whether the home screen uses the TV layout: forceTv skips the check, tvMode caches it.
 */
public final class TvDetector {
    public static boolean forceTv = false;
    /** -1 until checked, then 1 for a TV and 0 otherwise. */
    public static int tvMode = -1;
}
