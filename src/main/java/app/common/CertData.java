package app.common;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * A certificate's data, possibly held by another process.
 */
public interface CertData {
    int getCertHash() throws RemoteException;

    IObjectWrapper getWrappedBytes() throws RemoteException;
}
