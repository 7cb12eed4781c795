package activation;

import activator.ActivatorConfig;

/**
 * What activation stored; null asks for the device id it was saved for.
 */
public final class ActivationValues {
    public static String get(String key) {
        return ActivatorConfig.instance.store.getString(key == null ? "uniqueid" : key, "");
    }
}
