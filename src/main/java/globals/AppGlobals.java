package globals;

import android.content.Context;
import android.os.Handler;

import license.PreferenceStore;

import java.util.Properties;

/**
 * What VeldeRexAppImpl.onCreate sets up for code that reads it statically.
 */
public final class AppGlobals {
    public static Context context;
    /** Salt of the paired-data store's key. */
    public static final byte[] keySeed = {
            -46, 65, 30, -128, -103, -57, 74, -64, 51, 88, -95, -45, 77, -117, -36, -113, -11, 32, -64, 89
    };
    public static PreferenceStore store;
    public static Handler mainHandler;
    /** The signature properties, loaded on first use by AppUtils.i. */
    public static Properties signature;
}
