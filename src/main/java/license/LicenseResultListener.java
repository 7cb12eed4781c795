package license;

/**
 * What a licence check reports.
 */
public interface LicenseResultListener {
    void onLicensed();

    void onLicenseError(int errorCode);

    void onLicenseRetryError(int reason);
}
