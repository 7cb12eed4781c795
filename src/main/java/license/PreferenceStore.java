package license;

import android.content.SharedPreferences;

/**
 * A SharedPreferences file whose values are kept obfuscated. A value that does not decode reads
 * as the default.
 */
public final class PreferenceStore {
    private final SharedPreferences preferences;
    private final DataObfuscator obfuscator;

    public PreferenceStore(SharedPreferences preferences, DataObfuscator obfuscator) {
        this.preferences = preferences;
        this.obfuscator = obfuscator;
    }

    public String getString(String key, String defValue) {
        String value = preferences.getString(key, null);
        if (value == null) {
            return defValue;
        }
        // Any decoding failure falls back to defValue instead of throwing: bad Base64, a key
        // derived for another device, or sealed text copied under another name.
        try {
            return obfuscator.unobfuscate(value, key);
        } catch (Exception e) {
            return defValue;
        }
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, obfuscator.obfuscate(value, key)).apply();
    }

    public void putInt(String key, int value) {
        putString(key, Integer.toString(value));
    }
}
