package receiver.jni;

import android.util.Log;

/**
 * Loads the native engine library once for every receiver.jni bridge.
 */
public final class LibraryLoader {
    private static boolean loaded;

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        try {
            System.loadLibrary("receiver");
        } catch (UnsatisfiedLinkError e) {
            Log.e("LibraryLoader", "engine library not loaded", e);
        }
    }
}
