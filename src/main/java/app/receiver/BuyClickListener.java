/*
 * Dialog button listener that opens the store's details page for this app's own package through a
 * market: URI view intent.
 */
package app.receiver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * "Buy": opens the app's page in the store.
 */
public final class BuyClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public BuyClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri page = Uri.parse("market://details?id=" + activity.getPackageName());
        try {
            // Throws ActivityNotFoundException when no installed app handles market: URIs; the
            // click is then only logged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
        } catch (ActivityNotFoundException e) {
            Log.e("BuyClickListener", "no store to open " + page, e);
        }
    }
}
