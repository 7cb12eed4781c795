package androidx.activity;

import android.view.View;
import android.widget.Toast;

import com.velderex.receiver.app.HomeActivity;

import globals.AppGlobals;

/**
 * Work the engine's callbacks post to the main thread: 6 shows a message, 7 ends the mirror.
 */
public final class g_2 implements Runnable {
    public final Object target;
    public final int action;

    public g_2(Object target, int action) {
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
                HomeActivity activity = (HomeActivity) target;
                if (activity.playbackController != null) {
                    activity.rootLayout.removeView(activity.playbackController);
                }
                activity.playbackController = null;
                activity.streamController = null;
                synchronized (activity) {
                    activity.surface = null;
                }
                activity.fragmentContainerView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
