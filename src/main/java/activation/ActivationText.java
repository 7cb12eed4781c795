package activation;

import activator.ActivatorConfig;

/**
 * Lines the activation dialog shows.
 */
public final class ActivationText {
    /** 2: the device id the user quotes to get a key. */
    public static String get(int line) {
        switch (line) {
            case 2:
                return "Device ID: " + ActivatorConfig.getDeviceId();
            default:
                return "";
        }
    }
}
