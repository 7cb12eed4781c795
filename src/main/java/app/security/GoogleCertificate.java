/*
 * A base for certificates identified by a 25-byte array whose hash is taken once. Equality with
 * any CertData compares hashes first, then compares the other side's unwrapped bytes with
 * getKeyBytes. Any remote failure counts as unequal.
 */
package app.security;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import app.common.CertData;
import app.common.CertDataStub;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class GoogleCertificate extends CertDataStub {
    public final int hash;

    public GoogleCertificate(byte[] bArr) {
        // Any length other than 25 is rejected before the hash is taken.
        Preconditions.checkArgument(bArr.length == 25);
        this.hash = Arrays.hashCode(bArr);
    }

    /**
     * Every Java platform must support ISO-8859-1, so the AssertionError path is not expected.
     * Each char becomes one byte.
     */
    public static byte[] toLatin1Bytes(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override // app.common.CertData
    public final int getCertHash() {
        return this.hash;
    }

    public abstract byte[] getKeyBytes();

    @Override // app.common.CertData
    public final IObjectWrapper getWrappedBytes() {
        return ObjectWrapper.wrap(getKeyBytes());
    }

    @Override
    public final boolean equals(Object obj) {
        IObjectWrapper wrapped;
        if (obj == null || !(obj instanceof CertData)) {
            return false;
        }
        try {
            CertData certData = (CertData) obj;
            // The cheap hash check runs first. Only on a match are the other side's bytes fetched,
            // and that call may throw RemoteException.
            if (certData.getCertHash() != hashCode() || (wrapped = certData.getWrappedBytes()) == null) {
                return false;
            }
            return Arrays.equals(getKeyBytes(), (byte[]) ObjectWrapper.unwrap(wrapped));
        } catch (RemoteException e) {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
