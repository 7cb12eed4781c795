/*
 * Declares native entry points only; the static block loads the native library so they can bind on
 * first use.
 */
package receiver.jni;

import android.content.Context;

public class ControlBridge {
    static {
        LibraryLoader.load();
    }
    
    public static native void f();
    public static native void ff();
    public static native void f(Context aContext, String aType);    
    public static native void fff();
    public static native void f(String aName);
    public static native void f(String aType, String aName, String aString, int aNumber, String[] aList1, String[] aList2);
    public static native void f(boolean aEnabled);
}
