// Stand-in for the Play Billing client library (stubs/main, see README): no store service is on this host, so it answers unpaid.
package billing;

import com.android.billingclient.api.b_2;

import listeners.EmptyListener;

/** Tells the listener that its request timed out. */
public final class TimeoutTask implements Runnable {
    public final BillingClientCore client;
    public final EmptyListener listener;
    public final int operation;

    public TimeoutTask(BillingClientCore client, EmptyListener listener, int operation) {
        this.client = client;
        this.listener = listener;
        this.operation = operation;
    }

    @Override
    public void run() {
        client.logFailure(BillingEvents.failure(24, 3, b_2.k));
        listener.onAcknowledgePurchaseResponse(b_2.k);
    }
}
