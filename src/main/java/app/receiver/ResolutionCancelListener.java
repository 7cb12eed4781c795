/*
 * Cancel on the custom resolution dialog restores the index held before it opened, in both
 * settings and list, then refreshes summary and rotation toggle; the stored custom size stays
 * unchanged.
 */
package app.receiver;

import android.content.DialogInterface;

import androidx.preference.ListPreference;

public final class ResolutionCancelListener implements DialogInterface.OnClickListener {
	public final int index;
	public final ListPreference preference;
	public final AdvancedSettingFragment fragment;

	public ResolutionCancelListener(AdvancedSettingFragment fragment, int index, ListPreference preference) {
		this.fragment = fragment;
		this.index = index;
		this.preference = preference;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		fragment.settings.setResolutionIndex(index);
		preference.setValueIndex(index);
		fragment.updateResolutionSummary(preference);
	}
}
