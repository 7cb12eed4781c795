package media;

import java.util.ArrayList;

/**
 * The engine's playback sessions, shared by MediaBridge's callbacks.
 */
public final class SessionHolder {
    public static final ArrayList<SessionEntry> sessions = new ArrayList<>();

    public static final class SessionEntry {
        public long id;
        public float volume = 1;
    }
}
