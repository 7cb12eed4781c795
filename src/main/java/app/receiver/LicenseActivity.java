/*
 * Gates the receiver on licensing: under LicenseThread.isFlavorThree it runs the ActivatorConfig
 * activation flow, otherwise it shows an expiry dialog when SettingsStore reports no valid
 * license. ActivatorConfig.instance.handled is the shared flag, reset here and checked in the
 * finish callback and onPause. Leaving without activation goes through disableServicesAndExit,
 * which turns off three service switches in preferences and closes the activity.
 */
package app.receiver;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.velderex.receiver.app.VeldeRexAppImpl;
import com.velderex.receiver.dock.R;

import activation.ActivationDialog;
import activation.ActivationText;
import activation.ActivationValues;
import activator.ActivatorConfig;
import androidx.appcompat.app.AppCompatActivity;

public final class LicenseActivity extends AppCompatActivity {

	public SettingsStore settingsStore;
	public VeldeRexAppImpl app;
	public LicenseThread licenseState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (VeldeRexAppImpl) getApplicationContext();
		licenseState = app.getLicenseThread();
		settingsStore = app.getSettings();

		if(LicenseThread.isFlavorThree) {

			// Cleared so a value left from an earlier run cannot stop services being disabled when
			// this run ends unactivated.
			ActivatorConfig.instance.handled = false;

			Runnable waitFinish = new Runnable() {
				@Override
				public void run() {
					if(!ActivatorConfig.instance.handled && !ActivatorConfig.isActivated()) {
						disableServicesAndExit();
						return;
					}

					finish();
				}
			};

			ActivatorConfig.prepare();

			// The activator calls this when its flow ends: it finishes quietly if handled or
			// activated, else disables services.
			ActivatorConfig.instance.onFinish = waitFinish;

			if(!ActivatorConfig.isActivated() && ActivatorConfig.needsActivation()) {
				boolean licenseValid = false;

				// An empty key leaves licenseValid false, so the dialog opens in trial mode.
				if(!ActivatorConfig.getActivationKey().equals("")) {

					if(ActivatorConfig.needsOnlineCheck()) {

						ActivatorConfig.CheckThread connectionThread = ActivatorConfig.instance.new CheckThread();
						connectionThread.start();

						// Blocks until the check thread has finished.
						while(!connectionThread.done) {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
							}
						}

						// Read only after done is set, so the result is the thread's finished
						// answer.
						licenseValid = connectionThread.result;

					}
					else {
						// A stored key that needs no online check counts as valid.
						licenseValid = true;
					}
				}

				boolean isTrial = !licenseValid;
				boolean demoTime = ActivatorConfig.instance.demoMode;

				TextView info = new TextView(this);
				// Text is set only when ActivationValues.get(null) is empty; otherwise the view
				// gets null text.
				info.setText(ActivationValues.get(null).equals("") ? ActivationText.get(2) : null);

				new ActivationDialog(this, isTrial, demoTime, info).show();
			}
			else ActivatorConfig.complete();
		}
		else {
			if(!settingsStore.hasValidLicense()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder
						.setTitle(R.string.license_expired_title)
						.setMessage(R.string.license_expired)
						.setCancelable(true)
						.setOnCancelListener(new LicenseCancelListener(this));

				// Besides the buy button, the dialog can only be cancelled, which
				// LicenseCancelListener turns into disabling services.
				builder.setPositiveButton(getResources().getString(R.string.buy), new BuyClickListener(this));

				AlertDialog dialog = builder.create();
				dialog.show();
			} else finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// This check does not test the flavor, so it also runs on the expiry-dialog path using
		// whatever handled currently holds.
		if(!ActivatorConfig.instance.handled) {
			if(!ActivatorConfig.isActivated()) {
				disableServicesAndExit();
			}
		}
	}

	/**
	 * Writes false to the AirPlay, DLNA renderer and Chromecast switches, each in its own applied
	 * edit, then finishes.
	 */
	public final void disableServicesAndExit() {
		SharedPreferences.Editor editor = settingsStore.preferences.edit();
		editor.putBoolean("airplay_setting_enable", false);
		editor.apply();

		editor = settingsStore.preferences.edit();
		editor.putBoolean("dlna_renderer_enable", false);
		editor.apply();

		editor = settingsStore.preferences.edit();
		editor.putBoolean("dlna_chromecast_enable", false);
		editor.apply();

		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
