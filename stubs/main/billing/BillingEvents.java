// Stand-in for the Play Billing client library (stubs/main, see README): no store service is on this host, so it answers unpaid.
package billing;

import com.android.billingclient.api.BillingResult;

import billinglog.BillingEvent;

public final class BillingEvents {
    public static BillingEvent success(int operation) {
        return new BillingEvent(operation, 0, null);
    }

    public static BillingEvent failure(int reason, int operation, BillingResult result) {
        return new BillingEvent(operation, reason, result);
    }
}
