package listeners;

import com.android.billingclient.api.BillingResult;

/**
 * The acknowledge listener: nothing to do with the answer.
 */
public final class EmptyListener {
    public static final EmptyListener INSTANCE = new EmptyListener();

    public void onAcknowledgePurchaseResponse(BillingResult result) {
    }
}
