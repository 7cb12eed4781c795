/*
 * Holds one track's metadata together with the MediaPlayer playing it, shared through TrackStore
 * and the start and stop tasks.
 */
package media;

import android.media.MediaPlayer;

public final class Track {
    public long id;
    public String key;
    public String title;
    public String artist;
    public String album;
    public String uri;
    public String extra;
    /** The player of TrackStartTask, released by TrackStopTask. */
    public MediaPlayer player;

    public Track(long id, String key, String title, String artist, String album, String uri, String extra) {
        this.id = id;
        this.key = key;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.uri = uri;
        this.extra = extra;
    }

    /**
     * Clears identity and metadata but not player, so the player still has to be stopped and
     * released separately.
     */
    public void reset() {
        id = 0;
        key = null;
        title = null;
        artist = null;
        album = null;
        uri = null;
        extra = null;
    }
}
