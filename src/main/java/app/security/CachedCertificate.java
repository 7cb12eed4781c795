/*
 * A certificate whose key bytes come from the subclass's computeBytes and are held only through a
 * weak reference. Once the garbage collector clears them, the next getKeyBytes call computes them
 * again under the instance lock.
 */
package app.security;

import java.lang.ref.WeakReference;

public abstract class CachedCertificate extends GoogleCertificate {
    /**
     * Shared by every instance; its get() returns null, so each instance's first call computes.
     */
    public static final WeakReference<byte[]> EMPTY_REF = new WeakReference<>(null);
    public WeakReference<byte[]> cached = EMPTY_REF;

    public CachedCertificate(byte[] bArr) {
        super(bArr);
    }

    @Override // app.security.GoogleCertificate
    public final byte[] getKeyBytes() {
        synchronized (this) {
            byte[] bytes = this.cached.get();
            if (bytes != null) {
                return bytes;
            }
            byte[] computeBytes = computeBytes();
            this.cached = new WeakReference<>(computeBytes);
            return computeBytes;
        }
    }

    public abstract byte[] computeBytes();
}
