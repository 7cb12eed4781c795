/*
 * Runs the advanced receiver settings screen, keeping each preference on screen in step with the
 * values stored in SettingsStore's SharedPreferences. onCreatePreferences sets the fields,
 * registers this fragment as change listener and seeds summaries; the overscan and orientation
 * entries go through onSettingChanged, the same path user edits take via onPreferenceChange.
 * Picking the custom resolution entry opens a dialog whose ResolutionOkListener or
 * ResolutionCancelListener later commits or rolls back the index and calls
 * updateResolutionSummary. settings and app must be set before any handler runs, since every
 * branch and both listeners read them.
 */
package app.receiver;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.velderex.receiver.app.VeldeRexAppImpl;
import com.velderex.receiver.dock.R;

public class AdvancedSettingFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
	public static final int DEFAULT_INDEX = 0;

	/**
	 * Set in onCreatePreferences; the resolution dialog listeners reach it as fragment.settings
	 * and write its preferences directly.
	 */
	public SettingsStore settings;
	public VeldeRexAppImpl app;

	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// Inflate the preference hierarchy from XML and install it as the root screen.
		setPreferencesFromResource(R.xml.dlna_advanced_setting, rootKey);

		app = VeldeRexAppImpl.instance;
		settings = app.getSettings();

		// Each preference present gets this fragment as its change listener, and its summary is seeded from the
		// stored value. Missing preferences are skipped.
		String KEY = "airreceiver_horizontal_overscan_v3";
		Preference pref = findPreference(KEY);
		if (pref != null) {
			pref.setOnPreferenceChangeListener(this);
			// A stored value that does not parse stays 0. Passing it through onSettingChanged also
			// writes it back, so a stored "abc" becomes "0" with summary "0 (px)".
			String string = settings.preferences.getString("airreceiver_horizontal_overscan_v3", "0");
			int value = 0;
			try {
				value = Integer.parseInt(string);
			} catch (Throwable e) {
			}
			onSettingChanged(pref, String.valueOf(value));
		}

		KEY = "airreceiver_vertical_overscan_v3";
		pref = findPreference(KEY);
		if (pref != null) {
			pref.setOnPreferenceChangeListener(this);
			String string = settings.preferences.getString("airreceiver_vertical_overscan_v3", "0");
			int value = 0;
			try {
				value = Integer.parseInt(string);
			} catch (Throwable e) {
			}
			onSettingChanged(pref, String.valueOf(value));
		}
		KEY = "airmirror_setting_orientation_v3";
		pref = findPreference(KEY);
		if (pref != null) {
			pref.setOnPreferenceChangeListener(this);
			// Orientation defaults to index 1. onSettingChanged indexes the orientation array with
			// it, so an out-of-range stored index throws there and is only logged.
			int value = 1;
			try {
				value = Integer.parseInt(settings.preferences.getString("airmirror_setting_orientation_v3", "1"));
			} catch (Throwable e) {
			}
			onSettingChanged(pref, String.valueOf(value));
		}
		KEY = "airmirror_setting_use_mediacodec";
		pref = findPreference(KEY);
		if (pref != null) {
			pref.setOnPreferenceChangeListener(this);
			// The box is set directly rather than through onSettingChanged, so opening the screen
			// neither rewrites the value nor calls applyMediaSettings.
			boolean value = settings.preferences.getBoolean("airmirror_setting_use_mediacodec", true);
			((CheckBoxPreference) pref).setChecked(value);
		}
		KEY = "airmirror_setting_resolution_v3";
		pref = findPreference(KEY);
		if (pref != null) {
			pref.setOnPreferenceChangeListener(this);
			// The resolution entry skips onSettingChanged, which would open the custom-size dialog
			// on every screen open whenever the stored index is 9.
			updateResolutionSummary((ListPreference) pref);
		}
		KEY = "airreceiver_automatically_start";
		pref = findPreference(KEY);
		if (pref != null) {
			pref.setOnPreferenceChangeListener(this);
			boolean value = settings.preferences.getBoolean("airreceiver_automatically_start", true);
			((CheckBoxPreference) pref).setChecked(value);
		}
	}

	// The preference keeps the value shown on screen; SettingsStore keeps the app's own copy.
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		onSettingChanged(preference, newValue);
		// Returning true lets the list show the new entry at once, even for the custom entry whose
		// dialog is still open; the dialog listeners undo it with setValueIndex if needed.
		return true;
	}

	/**
	 * Dispatches on the preference key; unknown keys do nothing. Any failure (bad cast, parse
	 * error, array index) is caught and logged, leaving later steps of that branch undone.
	 */
	public final void onSettingChanged(Preference preference, Object newValue) {
		try {
			String KEY = preference.getKey();
			if (KEY.equals("airmirror_setting_resolution_v3")) {
				ListPreference listPreference = (ListPreference) preference;
				// Captured before anything is stored so Cancel, or an out-of-range size on OK, can
				// restore this index.
				int old = settings.getResolutionIndex();
				int now = Integer.parseInt((String) newValue);
				// Index 9 is the custom resolution entry.
				if (now == 9) {
					LayoutInflater inflater = getLayoutInflater();
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					View layout = inflater.inflate(R.layout.resolution, null, true);
					builder.setView(layout);
					builder.setTitle(R.string.dlna_setting_airmirror_resolution);
					// Filled by settings.getResolution below so the width and height fields open
					// with the current size.
					int[] cxy = new int[2];
					EditText w = layout.findViewById(R.id.editTextWidth);
					EditText h = layout.findViewById(R.id.editTextHeight);
					builder.setPositiveButton(android.R.string.ok,
							new ResolutionOkListener(this, w, h, now, listPreference, old));
					builder.setNegativeButton(android.R.string.cancel,
							new ResolutionCancelListener(this, old, listPreference));
					// With cancelling off, back and outside taps do not close the dialog, so one
					// of the two button listeners always settles the index.
					builder.setCancelable(false);

					AlertDialog dlg = builder.create();
					settings.getResolution(cxy);
					w.setText(Integer.toString(cxy[0]));
					h.setText(Integer.toString(cxy[1]));
					dlg.show();
				} else {
					// The index is stored before updateResolutionSummary, which reads it back from
					// settings rather than from the list.
					settings.setResolutionIndex(now);
					app.applyMediaSettings();
					updateResolutionSummary(listPreference);
				}
			} else if (KEY.equals("airmirror_setting_orientation_v3")) {
				ListPreference listPreference = (ListPreference) preference;
				int now = Integer.parseInt((String) newValue);
				// now is the list's value string parsed as an index, so "1" shows the second
				// orientation label.
				listPreference.setSummary(getResources().getStringArray(R.array.airmirror_orientation_array)[now]);
				SharedPreferences.Editor editor = settings.preferences.edit();
				editor.putString("airmirror_setting_orientation_v3", String.valueOf(now));
				editor.apply();
			} else if (KEY.equals("airmirror_setting_use_mediacodec")) {
				boolean now = (Boolean) newValue;
				SharedPreferences.Editor editor = settings.preferences.edit();
				editor.putBoolean("airmirror_setting_use_mediacodec", now);
				editor.apply();
				// Codec changes are applied at once; the autostart flag below is only stored.
				app.applyMediaSettings();
			} else if (KEY.equals("airreceiver_automatically_start")) {
				boolean now = (Boolean) newValue;
				SharedPreferences.Editor editor = settings.preferences.edit();
				editor.putBoolean("airreceiver_automatically_start", now);
				editor.apply();
			} else if (KEY.equals("airreceiver_horizontal_overscan_v3")) {
				// The stored value is the fallback and the new value overrides it when it parses:
				// stored "12" with input "x" keeps 12 and shows "12 (px)". Negative numbers parse
				// and are kept.
				String string = settings.preferences.getString("airreceiver_horizontal_overscan_v3", "0");
				int value = 0;
				try {
					value = Integer.parseInt(string);
				} catch (Throwable e) {
				}
				try {
					value = Integer.parseInt((String) newValue);
				} catch (Throwable e) {
				}
				SharedPreferences.Editor editor = settings.preferences.edit();
				editor.putString("airreceiver_horizontal_overscan_v3", String.valueOf(value));
				editor.apply();
				preference.setSummary(value + " (px)");
			} else if (KEY.equals("airreceiver_vertical_overscan_v3")) {
				// Same fallback and override as the horizontal branch, for the vertical key.
				String string = settings.preferences.getString("airreceiver_vertical_overscan_v3", "0");
				int value = 0;
				try {
					value = Integer.parseInt(string);
				} catch (Throwable e) {
				}
				try {
					value = Integer.parseInt((String) newValue);
				} catch (Throwable e) {
				}
				SharedPreferences.Editor editor = settings.preferences.edit();
				editor.putString("airreceiver_vertical_overscan_v3", String.valueOf(value));
				editor.apply();
				preference.setSummary(value + " (px)");
			}
		} catch (Throwable e) {
			Log.e("AdvancedSettingFragment", "", e);
		}
	}

	/**
	 * Reads index and size from settings, so callers must store them first. The rotation toggle is
	 * enabled only when ResolutionUtil accepts the current size, and touched only when its state
	 * differs. A null list still updates the toggle. For index 9 the size is appended to the
	 * label, e.g. label plus "(1280x720)". An index past the array end is caught and logged.
	 */
	public final void updateResolutionSummary(ListPreference listPreference) {
		try {
			int index = settings.getResolutionIndex();

			int[] resolution = new int[2];
			settings.getResolution(resolution);

			Preference rotationSetting = findPreference("airmirror_setting_support_rotation");
			if (rotationSetting != null) {
				boolean enable = ResolutionUtil.isRotationSupported(resolution[0], resolution[1]);
				if (rotationSetting.isEnabled() != enable) {
					rotationSetting.setEnabled(enable);
				}
			}

			if (listPreference != null) {
				String[] values = getResources().getStringArray(R.array.airmirror_resolution_array);

				String value = values[index];
				if (index == 9)
					value += "(" + Integer.toString(resolution[0]) + "x" + Integer.toString(resolution[1]) + ")";
				listPreference.setSummary(value);
			}
		} catch (Throwable e) {
			Log.e("AdvancedSettingFragment", "", e);
		}
	}
}
