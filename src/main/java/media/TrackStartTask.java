/*
 * Replaces the track's player with a new MediaPlayer that loads track.uri in the background and
 * starts as soon as it is prepared.
 */
package media;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays the track's uri; the player is kept on the track.
 */
public final class TrackStartTask implements Runnable {
    public final Track track;

    public TrackStartTask(Track track) {
        this.track = track;
    }

    @Override
    public void run() {
        // Releasing the earlier player first means a second start on the same track does not leave
        // two players running.
        if (track.player != null) {
            track.player.release();
        }
        MediaPlayer player = new MediaPlayer();
        // The player is stored before setDataSource, so TrackStopTask can release it even if
        // loading fails.
        track.player = player;
        try {
            player.setDataSource(track.uri);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("TrackStartTask", "cannot play " + track.uri, e);
        }
    }
}
