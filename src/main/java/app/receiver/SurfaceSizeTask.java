/*
 * Runnable that forwards a width, height and rotation to the activity's current video size
 * listener, and drops them when the listener is null.
 */
package app.receiver;

import com.velderex.receiver.app.HomeActivity;

/**
 * Hands the engine's video size to the mirror view while one is shown.
 */
public final class SurfaceSizeTask implements Runnable {
    public final HomeActivity activity;
    public final int width;
    public final int height;
    public final int rotation;

    public SurfaceSizeTask(HomeActivity activity, int width, int height, int rotation) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, not when it is posted, since the mirror may
        // have been removed in between.
        if (activity.videoSizeListener != null) {
            activity.videoSizeListener.onAirPlayScreenVideoSize(width, height, rotation);
        }
    }
}
