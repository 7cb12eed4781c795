package k4;

public final class VolumeState {
    public static boolean muted;
    public static int volume;
}
