/*
 * Handles the answer to a purchases query for a LicenseThread. For kind 5 it hands an owned
 * purchase to the thread, or sets billing state 0 when there is none, and then marks the check
 * done.
 */
package tasks;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import app.receiver.LicenseThread;

/**
 * The billing client's purchases-queried listener: 5 records the owned purchase, or state 0, and
 * ends the check.
 */
public final class ResultCallback {
    public final LicenseThread thread;
    public final int kind;

    public ResultCallback(LicenseThread thread, int kind) {
        this.thread = thread;
        this.kind = kind;
    }

    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        // Any other kind is ignored and leaves checkDone as it was.
        switch (kind) {
            case 5:
                Purchase owned = thread.findOwnedPurchase(purchases);
                if (owned != null) {
                    thread.handlePurchase(owned);
                } else {
                    thread.settings.setBillingState(0);
                }
                // Set on both branches, so anything polling checkDone, as HomeScreenTest does,
                // stops waiting whether or not a purchase was owned.
                thread.checkDone = true;
                break;
        }
    }
}
