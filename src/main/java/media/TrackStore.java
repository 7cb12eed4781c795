/*
 * Holds the shared track list and a main-looper handler. find locks the list and returns the first
 * track whose key equals the given one.
 */
package media;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class TrackStore {
    public static final ArrayList<Track> tracks = new ArrayList<>();
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static Track find(String key) {
        synchronized (tracks) {
            for (Track track : tracks) {
                // A null key matches nothing, not even a track whose key reset has cleared.
                if (key != null && key.equals(track.key)) {
                    return track;
                }
            }
            return null;
        }
    }
}
