/*
 * Dispatches billing purchase updates by kind: only kind 5 acts, passing each purchase to the
 * licence thread in list order. The billing result is not read.
 */
package callbacks;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import app.receiver.LicenseThread;

/**
 * The billing client's purchases-updated listener: 5 hands each purchase to the licence thread.
 */
public final class ListenerAdapter {
    public final LicenseThread thread;
    public final int kind;

    public ListenerAdapter(LicenseThread thread, int kind) {
        this.thread = thread;
        this.kind = kind;
    }

    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        switch (kind) {
            case 5:
                // A null purchase list is skipped and does nothing.
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        thread.handlePurchase(purchase);
                    }
                }
                break;
        }
    }
}
