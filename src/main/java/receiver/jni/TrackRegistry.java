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
     * Updates the track found by aAuth1 in place, or adds a new one. Either way a start task is
     * then posted for it.
     */
    public static void j(long aId, String aAuth1, String aAuth2, String aAuth3, String aAuth4, String aAuth5, String aAuth6) {
        Track track = TrackStore.find(aAuth1);
        if (track != null) {
            // Reset and rewrite happen under the list lock, so code that also locks the list never
            // sees a half-updated track.
            synchronized (TrackStore.tracks) {
                track.reset();
                track.id = aId;
                track.key = aAuth1;
                track.title = aAuth2;
                track.artist = aAuth3;
                track.album = aAuth4;
                track.uri = aAuth5;
                track.extra = aAuth6;
                if (!(aAuth2 == null || !aAuth2.equals(aAuth2) || aAuth6 == null)) {
                    aAuth6.equalsIgnoreCase(track.extra);
                }
            }
        } else {
            track = new Track(aId, aAuth1, aAuth2, aAuth3, aAuth4, aAuth5, aAuth6);
            synchronized (TrackStore.tracks) {
                TrackStore.tracks.add(track);
            }
        }
        TrackStore.handler.post(new TrackStartTask(track));
    }

    /**
     * Unknown keys are ignored. Only a known track is reset and given a stop task, and aAuth2 is
     * not used.
     */
    public static void j(String aAuth1, String aAuth2) {
        Track track = TrackStore.find(aAuth1);
        if (track != null) {
            synchronized (TrackStore.tracks) {
                track.reset();
            }
            TrackStore.handler.post(new TrackStopTask(track));
        }
    }
}
