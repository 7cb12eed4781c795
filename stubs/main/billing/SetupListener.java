// Stand-in for the Play Billing client library (stubs/main, see README): no store service is on this host, so it answers unpaid.
package billing;

import com.android.billingclient.api.BillingResult;

public interface SetupListener {
    void onSetupFinished(BillingResult billingResult);
}
