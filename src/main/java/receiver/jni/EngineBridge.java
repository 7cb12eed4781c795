/*
 * Native declarations plus Java methods with fixed results; with no loading block here, the native
 * methods rely on the library already being loaded.
 */
package receiver.jni;

import android.content.Context;

public class EngineBridge {
    public static native int k(Context aContext, String aName, String aToken, String aVersion, int aNumber);
    public static native void k(String aVersion, String [] aList);
    public static native void k();
    public static boolean a() { return false; }
    public static void a(String aName, String aValue) { }
    public static void b() { }
}
