// Stand-in for the Play Billing client library (stubs/main, see README): no store service is on this host, so it answers unpaid.
package billinglog;

import com.android.billingclient.api.BillingResult;

public final class BillingEvent {
    public final int operation;
    public final int reason;
    public final BillingResult result;

    public BillingEvent(int operation, int reason, BillingResult result) {
        this.operation = operation;
        this.reason = reason;
        this.result = result;
    }

    @Override
    public String toString() {
        return "operation " + operation + (result == null ? " succeeded" : " failed, reason " + reason + ": " + result);
    }
}
