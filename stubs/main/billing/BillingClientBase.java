// Stand-in for the Play Billing client library (stubs/main, see README): no store service is on this host, so it answers unpaid.
package billing;

import tasks.ResultCallback;

public abstract class BillingClientBase {
    public abstract void queryPurchases(ResultCallback callback);
}
