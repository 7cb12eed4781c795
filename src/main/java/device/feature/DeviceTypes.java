package device.feature;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.apps.common.proguard.SideEffectFree;
import com.google.android.gms.common.util.PlatformVersion;

/**
 * A collection of methods for determining the "form factor" of the device.
 */
public final class DeviceTypes {
  /**
   * Each cache is null until its first query and then holds that answer for the rest of the
   * process. Setting it back to null makes the next call query the PackageManager again.
   */
  public static Boolean watchFeatureCache;
  public static Boolean cnGoogleFeatureCache;
  public static Boolean tvFeatureCache;
  public static Boolean automotiveFeatureCache;

  /**
   * Returns {@code true} if this is a <b>Wear</b> device. The result is cached after the first
   * call.
   */
  @TargetApi(20)
  @SideEffectFree
  public static boolean isWatch(Context context) {
    PackageManager pm = context.getPackageManager();
    // The context only matters on the first call. Later calls return the cached answer whatever
    // context is passed.
    if (watchFeatureCache == null) {
      watchFeatureCache = pm.hasSystemFeature(PackageManager.FEATURE_WATCH);
    }
    return watchFeatureCache;
  }

  /**
   * Returns whether the {@code cn.google} system feature applies to this device.
   *
   * <p>Watches running an SDK below 24 always return {@code true} without checking the feature.
   */
  @TargetApi(26)
  public static boolean isCnGoogleAvailable(Context context) {
    // Watches below SDK 24 return true early, before the feature cache is filled.
    if (isWatch(context)) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        return true;
      }
    }

    // The feature is looked up once. This cache is separate from the watch cache.
    if (cnGoogleFeatureCache == null) {
      cnGoogleFeatureCache = context.getPackageManager().hasSystemFeature("cn.google");
    }

    if (!cnGoogleFeatureCache) {
      return false;
    }

    // On SDK 26 to 29 the feature does not count.
    if (PlatformVersion.isAtLeastO() && !(Build.VERSION.SDK_INT >= 30)) {
      return false;
    }

    return true;
  }
}
