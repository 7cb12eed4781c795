// Stand-in for the native engine library (stubs/robolectric, see README): the MediaBridge natives
// the app calls (setUseMediaCodec, and e(int, int) the video size), keeping what they are given.
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import receiver.jni.MediaBridge;

@Implements(value = MediaBridge.class, isInAndroidSdk = false)
public class ShadowMediaBridge {
    public static Boolean useMediaCodec;
    public static int videoWidth;
    public static int videoHeight;

    @Implementation
    protected static void setUseMediaCodec(boolean use) {
        useMediaCodec = use;
    }

    @Implementation
    protected static void e(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }
}
