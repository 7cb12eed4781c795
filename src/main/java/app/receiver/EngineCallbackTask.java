/*
 * Runnable whose untyped target depends on the action code. For 6 the target must be a String,
 * shown as a long toast. For 7 it must be a HomeActivity, whose mirror view is removed and whose
 * mirror fields are cleared before the fragment container is shown again. Any other action does
 * nothing.
 */
package app.receiver;

import android.view.View;
import android.widget.Toast;

import com.velderex.receiver.app.HomeActivity;

import globals.AppGlobals;

/**
 * Work the engine's callbacks post to the main thread: 6 shows a message, 7 ends the mirror.
 */
public final class EngineCallbackTask implements Runnable {
    public final Object target;
    public final int action;

    public EngineCallbackTask(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 6:
                Toast.makeText(AppGlobals.context, (String) target, Toast.LENGTH_LONG).show();
                break;
            case 7:
                // A target that is not a HomeActivity throws ClassCastException here.
                HomeActivity activity = (HomeActivity) target;
                if (activity.mirrorView != null) {
                    activity.rootLayout.removeView(activity.mirrorView);
                }
                activity.mirrorView = null;
                activity.videoSizeListener = null;
                // The surface is cleared while holding the activity's lock, so code that locks the
                // activity sees either the old surface or null.
                synchronized (activity) {
                    activity.surface = null;
                }
                activity.fragmentContainerView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
