/*
 * Base receiver activity that turns the screen on when created, maps d-pad keys to exit and volume
 * on DeviceProfile branded devices, and exits only after two back presses within four seconds.
 */
package app.receiver;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.velderex.receiver.dock.R;

import androidx.appcompat.app.AppCompatActivity;

@TargetApi(11)
public class ReceiverActivity extends AppCompatActivity {

	/**
	 * Time of the last back press in milliseconds; starting at 0 makes the first press always show
	 * the toast.
	 */
	public long clickTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Briefly acquiring a waking lock turns the screen on.
		try {
			String TAG = "DeviceUtilities";

			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			// ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and ON_AFTER_RELEASE keeps
			// it on for a while after the immediate release.
			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
							PowerManager.ACQUIRE_CAUSES_WAKEUP |
							PowerManager.ON_AFTER_RELEASE,
					":AirReceiver");
			Log.d(TAG, wakeLock.toString());
			wakeLock.acquire();
			wakeLock.release();
		} catch (Throwable e) {
			Log.e("DeviceUtilities", "", e);
		}
	}

	public final void adjustVolume(int direction) {//< direction - [-1;1]

		try {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			// direction maps to AudioManager's ADJUST_LOWER (-1), ADJUST_SAME (0) and ADJUST_RAISE
			// (1), and FLAG_SHOW_UI shows the system volume panel.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);

			if (DeviceProfile.isBrandedModelDevice()) {
				String packageName = "com.cinemood.notification";
				// Volume as a 0..1 fraction, e.g. 7 of 15 steps gives about 0.467, sent to the
				// overlay service.
				double level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (double) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				ComponentName userNotificationService = new ComponentName(packageName, packageName + ".NotificationOverlayService");
				Intent showIntent = new Intent();
				showIntent.setComponent(userNotificationService);
				showIntent.setAction("ACTION_SHOW_VOLUME_OVERLAY");
				showIntent.putExtra("PARAM_VOLUME_LEVEL", level);
				startService(showIntent);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		if (DeviceProfile.isBrandedModelDevice()) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				finish();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) adjustVolume(+1);
			else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) adjustVolume(-1);
		}
		// Keys are still passed to the superclass after handling, so default key behaviour also
		// runs.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onBackPressed() {
		final long nowTime = System.currentTimeMillis();
		// Press at t then t+3000 exits; press at t then t+5000 only shows the toast again.
		if (nowTime - clickTime > 4000) {
			Toast.makeText(ReceiverActivity.this, R.string.dlna_setting_double_click_exit_app_toast, Toast.LENGTH_LONG).show();
		} else {
			super.onBackPressed();
		}
		// Updated on every press, so each toast press starts a new four-second window.
		clickTime = nowTime;
	}
}
