package app.receiver;

import com.velderex.receiver.app.HomeActivity;

/**
 * Passes the engine's volume step to the home screen as an adjustment direction.
 */
public final class VolumeTask implements Runnable {
    public final HomeActivity activity;
    public final int direction;

    public VolumeTask(HomeActivity activity, int direction) {
        this.activity = activity;
        this.direction = direction;
    }

    @Override
    public void run() {
        activity.adjustVolume(direction);
    }
}
