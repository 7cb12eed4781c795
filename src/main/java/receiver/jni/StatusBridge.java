/*
 * Native declarations only; the static block loads the native library first.
 */
package receiver.jni;

public class StatusBridge {
    static {
        LibraryLoader.load();
    }

    public static native int g();
    public static native void g(String aTitle);
    public static native int h();
}
