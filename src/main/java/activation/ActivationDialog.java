/*
 * Builds and shows the key dialog from a shared info view and a key field prefilled with the
 * stored key. Activate saves the key and runs the online check on the calling thread by joining a
 * CheckThread. It then completes the flow if the store now reads activated, or shows a fresh
 * dialog. ActivatorConfig.instance must be set before show is called, because the prefill and both
 * buttons go through it.
 */
package activation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velderex.receiver.dock.R;

import activator.ActivatorConfig;

/**
 * Asks for an activation key. Activate keeps the key and checks it online, finishing the flow if
 * the device activated and asking again if not; the other button ends the flow unactivated.
 */
public final class ActivationDialog {
    public final Activity activity;
    public final boolean isTrial;
    public final boolean demoTime;
    public final TextView info;
    public EditText keyField;
    public AlertDialog dialog;

    public ActivationDialog(Activity activity, boolean isTrial, boolean demoTime, TextView info) {
        this.activity = activity;
        this.isTrial = isTrial;
        this.demoTime = demoTime;
        this.info = info;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The same info view is reused on every show, so it may still sit in the previous dialog's
        // layout; a view can have only one parent, and addView would throw IllegalStateException
        // if it were not removed first.
        if (info.getParent() != null) {
            ((LinearLayout) info.getParent()).removeView(info);
        }
        layout.addView(info);
        keyField = new EditText(activity);
        keyField.setHint(R.string.activation_key);
        keyField.setText(ActivatorConfig.getActivationKey());
        layout.addView(keyField);
        // Not cancelable, so back presses and outside taps do nothing and the flow can end only
        // through one of the two buttons.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(isTrial ? R.string.license_trial_title : R.string.activation_title)
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(R.string.activate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        activate(keyField.getText().toString().trim());
                    }
                })
                .setNegativeButton(demoTime ? R.string.try_it : R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        ActivatorConfig.complete();
                    }
                })
                .create();
        dialog.show();
    }

    void activate(String key) {
        // Written under the key that getActivationKey reads, so the CheckThread below sends
        // exactly this text.
        ActivatorConfig.instance.store.putString("activation_key", key);
        ActivatorConfig.CheckThread check = ActivatorConfig.instance.new CheckThread();
        check.start();
        try {
            // join blocks the caller, the main thread when reached from the button, until the
            // request and all its retries end; only the timeouts and retryCount times retryDelay
            // bound the wait.
            check.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the code then goes on to read whatever state the store
            // already holds.
            Thread.currentThread().interrupt();
        }
        // Only a server answer of "1" writes activated true; a failed connection leaves the
        // earlier stored state in place.
        if (ActivatorConfig.isActivated()) {
            ActivatorConfig.complete();
        } else {
            // Each retry builds a new dialog, and its key field shows the key just saved.
            show();
        }
    }
}
