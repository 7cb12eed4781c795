package android.support.v4.media;

import activator.ActivatorConfig;

/**
 * Lines the activation dialog shows.
 */
public final class a_2 {
    /** 2: the device id the user quotes to get a key. */
    public static String a(int line) {
        switch (line) {
            case 2:
                return "Device ID: " + ActivatorConfig.getDeviceId();
            default:
                return "";
        }
    }
}
