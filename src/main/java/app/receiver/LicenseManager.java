package app.receiver;

import android.content.Context;

import com.google.android.vending.licensing.LicenseChecker;
import com.velderex.receiver.app.VeldeRexAppImpl;

/**
 * The licence mode and the licensing client. The checker is built from the app's licensing key;
 * this build has none, so it stays null and the licence check reports 561.
 */
public final class LicenseManager {
    /** 1: purchase check through billing, 0: licence check; -1 until LicenseThread decides. */
    public static int billingMode = -1;

    public final VeldeRexAppImpl app;
    public LicenseChecker checker;

    public LicenseManager(VeldeRexAppImpl app) {
        this.app = app;
    }

    /** The in-app product of the full version. */
    public static String getProductId(Context context) {
        return context.getPackageName() + ".full";
    }
}
