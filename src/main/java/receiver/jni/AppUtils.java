/*
 * Static helpers that native code can call back into: a lazily loaded properties resource, get or
 * put on a shared store, the application context, raw asset bytes, debugger status and
 * package-name checks. The static block loads the native library so the native methods can bind.
 * Several helpers read AppGlobals.context, so it has to be set before they run.
 */
package receiver.jni;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Debug;

import com.velderex.receiver.dock.R;

import globals.AppGlobals;

import app.receiver.DeviceProfile;
import app.receiver.EngineCallbackTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Properties;

public class AppUtils {
    static {
        LibraryLoader.load();
    }

    public static native void l(Context aContext);

    public static String i(String aName) {
        // The properties are loaded once and cached in AppGlobals.signature, and a null field
        // triggers the load. The object is assigned before the load, so if opening or parsing
        // fails it stays cached as is, lookups of missing keys return null, and the load is not
        // retried.
        if (AppGlobals.signature == null) {
            try {
                AppGlobals.signature = new Properties();
                InputStream is = AppGlobals.context.getResources().openRawResource(R.raw.signature);
                AppGlobals.signature.load(is);
                is.close();
            } catch (Throwable e) { }
        }
        return AppGlobals.signature.getProperty(aName);
    }

    /**
     * When op is 1, value is stored under key and null is returned. Any other op reads key, using
     * value as the default. Errors are swallowed and return null.
     */
    public static String a(int op, String key, String value) {
        String result = null;
        try {
            if (op == 1) {
                AppGlobals.store.putString(key, value);
            } else {
                result = AppGlobals.store.getString(key, value);
            }
        } catch (Throwable e) { }
        return result;
    }

    public static native String k();

    public static void ii(String aMessage) {
        // The message is posted to the main thread as callback kind 6, and only on devices
        // DeviceProfile does not mark as custom.
        if (!DeviceProfile.isCustomDevice()) {
            AppGlobals.mainHandler.post(new EngineCallbackTask(aMessage, 6));
        }
    }

    public static Object l() {
        return AppGlobals.context;
    }

    public static boolean a() {
        return Debug.isDebuggerConnected();
    }

    /**
     * The whole asset is read through a 4096-byte buffer until read reports end of stream. Null is
     * returned if the asset cannot be opened or read, and openFd works only on uncompressed
     * assets.
     */
    public static byte[] l(String name) {
        byte r[] = null;
        AssetManager assets = AppGlobals.context.getAssets();
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream is = assets.openFd(name).createInputStream();
            byte b[] = new byte[4096];
            int n = 0;
            while ((n = is.read(b)) > 0) {
                bos.write(b, 0, n);
            }
            is.close();
            r = bos.toByteArray();
        } catch (Throwable e) { }
        return r;
    }

    public static boolean ll() {
        return "com.example.receiver.lite".equalsIgnoreCase(AppGlobals.context.getPackageName());
    }

    public static boolean aa() {
        String packageName = AppGlobals.context.getPackageName();
        return "com.example.viewer.RemoteViewer".equalsIgnoreCase(packageName) || "com.example.mirrorserver".equalsIgnoreCase(packageName);
    }

    public static boolean aaa() {
        return DeviceProfile.isCustomDevice();
    }
}
