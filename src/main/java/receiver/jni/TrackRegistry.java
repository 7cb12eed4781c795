/*
 * Keeps TrackStore's shared track list in step with native calls. The seven-argument j fills or
 * adds a track by key and posts a start task. j(String, String) resets a known track and posts a
 * stop task. Tasks run on TrackStore.handler, and field changes happen under the tracks list's
 * lock. There is no static block here that loads the native library.
 */
package receiver.jni;

import android.content.Context;

import media.TrackStartTask;
import media.TrackStopTask;
import media.TrackStore;
import media.Track;

public class TrackRegistry {
    public static native void j(Context aContext);
    public static native void j();
    public static native void k();
    public static native long k(long aTrackHandle);
    public static native void j(long aId);
    public static native void k(String aAuth);
    public static native String kk(String aAuth);
    public static native boolean k(long aId1, long aId2);
    public static native String k(long aId1, String aAuth, int aId2, int aId3, boolean aId4, String aAuth2, String aAuth3, int aId5, int[] aId6);
    public static native String k(long aId1, String aAuth, String aAuth2, int aId2, int aLevel, String aAuth3, int aId3, int[] aId4);
    public static native String kkk(String part1, String part2, String part3, String part4);
    public static native String kkk(String part1, String part2);

    /**
     * Updates the track found by aKey in place, or adds a new one. Either way a start task is
     * then posted for it.
     */
    public static void j(long aId, String aKey, String aTitle, String aArtist, String aAlbum, String aUri, String aExtra) {
        Track track = TrackStore.find(aKey);
        if (track != null) {
            synchronized (TrackStore.tracks) {
                // A track found by key is reused rather than replaced. The object already in the
                // list keeps its place, and the start task receives that same object after it is
                // reset and refilled.
                track.reset();
                track.id = aId;
                track.key = aKey;
                track.title = aTitle;
                track.artist = aArtist;
                track.album = aAlbum;
                track.uri = aUri;
                track.extra = aExtra;
            }
        } else {
            // New tracks are added to the list before the task is posted, so a later lookup by key
            // can find them.
            track = new Track(aId, aKey, aTitle, aArtist, aAlbum, aUri, aExtra);
            synchronized (TrackStore.tracks) {
                TrackStore.tracks.add(track);
            }
        }
        TrackStore.handler.post(new TrackStartTask(track));
    }

    /**
     * Unknown keys are ignored and no task is posted, and aAuth2 is not used. The reset happens
     * under the list lock before the stop task is queued.
     */
    public static void j(String aKey, String aAuth2) {
        Track track = TrackStore.find(aKey);
        if (track != null) {
            synchronized (TrackStore.tracks) {
                track.reset();
            }
            TrackStore.handler.post(new TrackStopTask(track));
        }
    }
}
