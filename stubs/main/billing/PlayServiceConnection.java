// Stand-in for the Play Billing client library (stubs/main, see README): no store service is on this host, so it answers unpaid.
package billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.b_2;

public final class PlayServiceConnection implements ServiceConnection {
    public final BillingClientCore client;
    public final SetupListener listener;

    public PlayServiceConnection(BillingClientCore client, SetupListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.connectionState = 2;
        client.supportsAcknowledge = true;
        listener.onSetupFinished(b_2.j);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.connectionState = 0;
    }
}
