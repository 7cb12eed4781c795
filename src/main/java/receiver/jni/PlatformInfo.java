/*
 * Native declarations plus Java callbacks. Every Java method other than aad is empty or returns a
 * fixed true, 0 or null. aad uses DeviceProfile's custom-device flag, device type and device code
 * to decide whether a check passes. This class has no static block that loads the native library.
 */
package receiver.jni;

import android.content.Context;
import android.view.Surface;

import app.receiver.DeviceProfile;

public class PlatformInfo {
    public static native int i(Context aContext, String aType, String aToken, String aFlag, int aWidth, int aHeight);
    public static native String [] iii();
    public static native String i();
    public static native void k();
    public static native void j(long aDevice);
    public static native void j(long aDevice, String aText);
    public static native void i(int[] aCodecs);
    public static native void i(long aDevice, Surface aSurface);
    public static native void i(long aDevice, float aVolume);
    public static native void i(boolean aPaused);
    public static native void i(long aDevice, int aId, String aTitle);
    public static native String ic(boolean aType, boolean aShort);
    public static native void j(boolean aEnabled);
    public static native String ii();

    public static void abc(long aSessionId, double aPosition) { }
    public static void aa(long aSessionId, float aRatio) { }
    public static void ab(long aSessionId, String aName, boolean aFlag, double aDuration) { }

    public static void aa(long aSessionId, boolean aFlag) { }
    public static void ab(long aSessionId, float aSpeed) { }
    public static void ab(long aSessionId, boolean aLoop) { }
    public static boolean ab(long aSessionId, String aPath, String aName) { return true; }
    public static void ab(long aSessionId) { }
    public static void aba(long aSessionId) { }
    public static void abb(long aSessionId) { }
    public static void aa(long aSessionId, String aTitle, String aInfo) { }
    public static void ad(long aSessionId, String aId, String aPath, String aName, String aTitle) { }
    public static void abc(long aSessionId) { }
    public static byte[] aab(byte[] data) { return null; }
    public static void ad(long aSessionId, String aId) { }
    public static void ad(long aSessionId) { }
    public static double abd(long aSessionId) { return 0; }
    public static String aac() { return null; }
    public static String aaa() { return null; }
    public static void ac(long aSessionId, int aValue1, int aValue2, int aValue3) { }
    public static double abe(long aSessionId) { return 0; }
    public static void ac(long aSessionId, String aName, String aValue) { }
    public static void aab() { }

    // Checks the device type and code of custom devices; other devices always pass.
    public static boolean aad() {
        boolean supported;
        // First step, for custom devices only: type 5 needs device code 25. Types 4, 9, 11 and 12
        // pass, and so does any extra device. Any other type passes only if it is 15, 16 or 17.
        if (DeviceProfile.isCustomDevice()) {
            int type = DeviceProfile.deviceType;
            if (type == 5) {
                supported = DeviceProfile.findDeviceCode() == 25;
            } else if (type == 4 || type == 9 || type == 12 || type == 11 || DeviceProfile.isExtraDevice()) {
                supported = true;
            } else {
                int currentType = DeviceProfile.deviceType;
                supported = currentType == 15 || currentType == 16 || currentType == 17;
            }
        } else {
            supported = true;
        }
        if (supported) {
            // Second step, which only narrows the result for custom devices. Type 12 fails when
            // its code is 116. Any other type passes only if it is 14, 15, 16 or 17. Traced
            // together: type 4 passes the first step but fails here, type 12 with code 25 passes
            // both, type 5 ends false even with code 25, and type 14 passes only as an extra
            // device.
            if (DeviceProfile.isCustomDevice()) {
                int type = DeviceProfile.deviceType;
                if (type == 12 ? DeviceProfile.findDeviceCode() == 116
                        : type != 15 && type != 16 && type != 14 && type != 17) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
