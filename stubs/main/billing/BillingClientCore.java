// Stand-in for the Play Billing client library (stubs/main, see README): no store service is on this host, so it answers unpaid.
package billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import billinglog.BillingEvent;
import billinglog.BillingLog;
import callbacks.ListenerAdapter;
import codec.TextCodec;
import tasks.ResultCallback;

/**
 * The client: 0 disconnected, 1 connecting, 2 connected, 3 closed. It owns what the store holds
 * for this user; that list stays empty unless a test calls addOwnedPurchase.
 */
public final class BillingClientCore extends BillingClientBase {
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    public final Context context;
    public final TextCodec pendingParams;
    public final ListenerAdapter purchasesListener;
    public final String libraryVersion = "stand-in";
    public volatile int connectionState;
    public PlayServiceConnection serviceConnection;
    public boolean supportsAcknowledge;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public BillingClientCore(TextCodec pendingParams, Context context, ListenerAdapter purchasesListener) {
        this.pendingParams = pendingParams;
        this.context = context.getApplicationContext();
        this.purchasesListener = purchasesListener;
    }

    /** For tests only: what the store reports as owned from now on. */
    public static void addOwnedPurchase(Purchase purchase) {
        synchronized (ownedPurchases) {
            ownedPurchases.add(purchase);
        }
    }

    public static void clearOwnedPurchases() {
        synchronized (ownedPurchases) {
            ownedPurchases.clear();
        }
    }

    public boolean isReady() {
        return connectionState == 2 && serviceConnection != null;
    }

    @Override
    public void queryPurchases(ResultCallback callback) {
        List<Purchase> owned;
        synchronized (ownedPurchases) {
            owned = new ArrayList<>(ownedPurchases);
        }
        callback.onQueryPurchasesResponse(owned.isEmpty() && !isReady() ? b_2.k : b_2.j, owned);
    }

    public void logSuccess(BillingEvent event) {
        BillingLog.debug("BillingClient", event.toString());
    }

    public void logFailure(BillingEvent event) {
        BillingLog.warn("BillingClient", event.toString());
    }

    public Handler getHandler() {
        return handler;
    }

    public BillingResult getConnectionResult() {
        return connectionState == 0 || connectionState == 3 ? b_2.k : b_2.j;
    }

    /** Runs the task in the background; the timeout task runs if it has not finished in time. */
    public Future<?> executeAsync(final Callable<?> task, long timeoutMillis, final Runnable onTimeout, Handler callbackHandler) {
        final Future<?> future = executor.submit(task);
        callbackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!future.isDone()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }
        }, timeoutMillis);
        return future;
    }
}
