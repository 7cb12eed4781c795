/*
 * Dismissing the expiry dialog by back press or outside tap disables services and closes the
 * activity.
 */
package app.receiver;

import android.content.DialogInterface;

public final class LicenseCancelListener implements DialogInterface.OnCancelListener {
	public final LicenseActivity activity;

	public LicenseCancelListener(LicenseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		activity.disableServicesAndExit();
	}
}
