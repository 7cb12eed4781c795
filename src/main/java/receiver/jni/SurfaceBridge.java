/*
 * Native declarations plus one empty Java method; the static block loads the native library so
 * they can bind.
 */
package receiver.jni;

import android.content.Context;
import android.view.Surface;

public class SurfaceBridge {
    static {
        LibraryLoader.load();
    }

    public static native int m(Context aContext, int aIntArg);
    public static native void m(Surface aSurface);
    public static native int m();
    public static void m(int aValue1, int aValue2) { }
}
