package app.receiver;

public final class ResolutionUtil {
    /** Rotation is offered for a landscape size only. */
    public static boolean isRotationSupported(int width, int height) {
        return width > height;
    }
}
