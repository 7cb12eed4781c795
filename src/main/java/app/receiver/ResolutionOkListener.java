package app.receiver;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.preference.ListPreference;

public final class ResolutionOkListener implements DialogInterface.OnClickListener {
	public final int chosenIndex;
	public final int previousIndex;

	public final EditText widthField;
	public final EditText heightField;

	public final ListPreference preference;

	public final AdvancedSettingFragment fragment;

	public ResolutionOkListener(AdvancedSettingFragment fragment, EditText widthField, EditText heightField, int chosenIndex, ListPreference preference, int previousIndex) {
		this.fragment = fragment;
		this.widthField = widthField;
		this.heightField = heightField;
		this.chosenIndex = chosenIndex;
		this.preference = preference;
		this.previousIndex = previousIndex;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// If width fails to parse, both stay 0. If only height fails, ch stays 0. Either way the
		// size counts as out of range.
		int cw = 0;
		int ch = 0;

		try {
			String w = widthField.getText().toString();
			String h = heightField.getText().toString();
			cw = Integer.parseInt(w);
			ch = Integer.parseInt(h);
		} catch (Throwable e) {
		}

		// Custom sizes outside 128..8192 fall back to the previous selection.
		if (cw < 128 || cw > 8192 || ch < 128 || ch > 8192) {
			// Out of range restores previousIndex, the index held before the custom entry was
			// picked. The stored width and height are left unchanged.
			fragment.settings.setResolutionIndex(previousIndex);
			preference.setValueIndex(previousIndex);
		} else {
			// In range keeps chosenIndex, the custom entry, then saves the size and applies it.
			fragment.settings.setResolutionIndex(chosenIndex);

			SharedPreferences.Editor editor = fragment.settings.preferences.edit();
			editor.putString("airmirror_setting_resolution_cw", String.valueOf(cw));
			editor.putString("airmirror_setting_resolution_ch", String.valueOf(ch));
			editor.apply();
			fragment.app.applyMediaSettings();
		}

		fragment.updateResolutionSummary(preference);
	}
}
