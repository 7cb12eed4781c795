package airplay.mirror;

/**
 * Told when the mirror view's surface comes and goes; HomeActivity is the one.
 */
public interface SurfaceCallback {
}
