/*
 * Runnable posted with an action code to a HomeActivity. Code 0 runs its USB device search again.
 * Code 1 creates a mirror texture view with the activity as its surface listener. It makes that
 * view both the mirror view and the video size listener, centres it in the root layout and hides
 * the fragment container. EngineCallbackTask action 7 clears the same fields, and other codes do
 * nothing.
 */
package app.receiver;

import android.view.View;
import android.widget.RelativeLayout;

import com.velderex.receiver.app.HomeActivity;

import airplay.mirror.MirrorTextureView;

/**
 * Work posted to the home screen: 0 looks for the dock again, 1 puts the mirror view up.
 */
public final class RefreshTask implements Runnable {
    public final HomeActivity activity;
    public final int action;

    public RefreshTask(HomeActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                activity.findUsbDevice();
                break;
            case 1:
                // Creates and adds views, so it has to run on the main thread.
                MirrorTextureView view = new MirrorTextureView(activity);
                view.setSurfaceListener(activity);
                activity.mirrorView = view;
                activity.videoSizeListener = view;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Wrap-content and centred, so the view's own measured size decides its box.
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                activity.rootLayout.addView(view, params);
                // GONE, not INVISIBLE, so the container takes no space and the mirror is the only
                // content.
                activity.fragmentContainerView.setVisibility(View.GONE);
                break;
        }
    }
}
