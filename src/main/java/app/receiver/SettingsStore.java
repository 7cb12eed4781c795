/*
 * Uses one private SharedPreferences file in two ways: plain strings for the mirror resolution,
 * and a PreferenceStore for licence state. The PreferenceStore is built from a seed, the package
 * name and the device's android_id. Resolution is kept as an index into a string-array resource,
 * and index 9 reads a custom width and height from two more entries. Activation state comes from
 * ActivatorConfig.
 */
package app.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.velderex.receiver.dock.R;

import activator.ActivatorConfig;
import globals.AppGlobals;
import license.DataObfuscator;
import license.PreferenceStore;

/**
 * The app's settings, in their own SharedPreferences file, and the licence state kept obfuscated
 * in the same file.
 */
public final class SettingsStore {
    public final ReceiverApp app;
    public final SharedPreferences preferences;
    public final PreferenceStore store;

    public SettingsStore(ReceiverApp app) {
        this.app = app;
        Context context = app.getAppContext();
        preferences = context.getSharedPreferences("VeldeRexSettings", Context.MODE_PRIVATE);
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // The plain settings and the PreferenceStore entries share this file, so their key names
        // must stay distinct.
        store = new PreferenceStore(preferences, new DataObfuscator(AppGlobals.keySeed, context.getPackageName(), androidId));
    }

    public int getResolutionIndex() {
        try {
            // Saved as a string; a missing entry yields "0", and a non-numeric one is caught and
            // also yields the first entry.
            return Integer.parseInt(preferences.getString("airmirror_setting_resolution_v3", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setResolutionIndex(int index) {
        preferences.edit().putString("airmirror_setting_resolution_v3", String.valueOf(index)).apply();
    }

    /**
     * Fills size with the width and height of the chosen entry of airmirror_resolution_array
     * ("WIDTHxHEIGHT"); entry 9 is the custom size, which starts as the first entry's.
     */
    public void getResolution(int[] size) {
        // Each entry reads "WIDTHxHEIGHT", so "1280x720".split("x") gives {"1280", "720"}.
        String[] entries = app.getAppContext().getResources().getStringArray(R.array.airmirror_resolution_array);
        String[] first = entries[0].split("x");
        int index = getResolutionIndex();
        // For index 9 with a first entry of "1920x1080", size becomes 1920 by 1080 until custom
        // values are saved.
        if (index == 9) {
            size[0] = Integer.parseInt(preferences.getString("airmirror_setting_resolution_cw", first[0]));
            size[1] = Integer.parseInt(preferences.getString("airmirror_setting_resolution_ch", first[1]));
        } else {
            // A stored index past the array's end throws ArrayIndexOutOfBoundsException, and a
            // non-numeric custom value throws NumberFormatException.
            String[] chosen = entries[index].split("x");
            size[0] = Integer.parseInt(chosen[0]);
            size[1] = Integer.parseInt(chosen[1]);
        }
    }

    public void setBillingState(int state) {
        // hasValidLicense reads this back as the string "1", so state 1 means licensed and any
        // other value does not.
        store.putInt("velderex_iab_license", state);
    }

    public void setLicensed(boolean licensed) {
        // Licensed writes 1 and unlicensed writes 0.
        setBillingState(licensed ? 1 : 0);
        if (licensed) {
            // The history entry is only ever set to true, never cleared by setLicensed(false), so
            // it records that a licence was held once.
            store.putString("velderex_license_history", Boolean.toString(true));
        }
    }

    public boolean hasValidLicense() {
        return "1".equals(store.getString("velderex_iab_license", "0"));
    }

    public boolean isActivated() {
        return ActivatorConfig.isActivated();
    }
}
