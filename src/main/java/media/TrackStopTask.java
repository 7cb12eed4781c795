package media;

/**
 * Stops and releases the track's player.
 */
public final class TrackStopTask implements Runnable {
    public final Track track;

    public TrackStopTask(Track track) {
        this.track = track;
    }

    @Override
    public void run() {
        if (track.player == null) {
            return;
        }
        try {
            track.player.stop();
        } catch (IllegalStateException e) {
            // not started yet: release ends it all the same
        }
        track.player.release();
        track.player = null;
    }
}
