// Stand-in for the native engine library (stubs/robolectric, see README): AppUtils.l(Context), the
// engine's init.
package engine;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import receiver.jni.AppUtils;

@Implements(value = AppUtils.class, isInAndroidSdk = false)
public class ShadowAppUtils {
    public static Context context;

    @Implementation
    protected static void l(Context appContext) {
        context = appContext;
    }
}
