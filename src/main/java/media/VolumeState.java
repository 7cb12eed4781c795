/*
 * Process-wide mute flag and volume level, kept in plain static fields.
 */
package media;

public final class VolumeState {
    public static boolean muted;
    public static int volume;
}
