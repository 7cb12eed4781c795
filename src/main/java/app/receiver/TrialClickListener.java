/*
 * Dismisses the trial dialog and clears the activity's reference to it.
 */
package app.receiver;

import android.content.DialogInterface;

import com.velderex.receiver.app.HomeActivity;

/**
 * "Try it" on the trial dialog: closes it.
 */
public final class TrialClickListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public TrialClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.dialog = null;
    }
}
