// Stand-in for the Play licensing client (stubs/main, see README): it always refuses.
package license;

import com.google.android.vending.licensing.Policy;

import device.OpenDeviceLimiter;

public final class ResponseValidator {
    /** The licensing service's "not licensed" answer. */
    public static final int NOT_LICENSED = 561;

    public final Policy policy;
    public final OpenDeviceLimiter deviceLimiter;
    public final LicenseResultListener callback;
    public final int nonce;
    public final String packageName;
    public final String versionCode;

    public ResponseValidator(Policy policy, OpenDeviceLimiter deviceLimiter, LicenseResultListener callback,
                             int nonce, String packageName, String versionCode) {
        this.policy = policy;
        this.deviceLimiter = deviceLimiter;
        this.callback = callback;
        this.nonce = nonce;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    /**
     * Unlike the library's validator, which checks a signed service answer, this verifies nothing
     * and hands NOT_LICENSED on.
     */
    public void refuse() {
        callback.onLicenseRetryError(NOT_LICENSED);
    }
}
