// Stand-in for the Play Billing client library (stubs/main, see README): no store service is on this host, so it answers unpaid.
package billing;

import java.util.concurrent.Callable;

/** Acknowledges a purchase with the store; the stand-in has no store and only logs it. */
public final class AcknowledgeTask implements Callable<Object> {
    public final BillingClientCore client;
    public final AcknowledgeParams params;

    public AcknowledgeTask(BillingClientCore client, AcknowledgeParams params) {
        this.client = client;
        this.params = params;
    }

    @Override
    public Object call() {
        client.logFailure(BillingEvents.failure(2, 3, client.getConnectionResult()));
        return null;
    }
}
