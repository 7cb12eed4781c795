package app.common;

import android.os.RemoteException;

import app.dynamic.WrappedObject;

/**
 * A certificate's data, possibly held by another process.
 */
public interface CertData {
    int getCertHash() throws RemoteException;

    WrappedObject getWrappedBytes() throws RemoteException;
}
