/*
 * A certificate that keeps its whole key array. Only the first 25 bytes feed the parent's hash,
 * but getKeyBytes returns every byte for equality checks.
 */
package app.security;

import java.util.Arrays;

public final class ByteCertificate extends GoogleCertificate {
    public final byte[] bytes;

    public ByteCertificate(byte[] bArr) {
        super(Arrays.copyOfRange(bArr, 0, 25));
        this.bytes = bArr;
    }

    @Override // app.security.GoogleCertificate
    public final byte[] getKeyBytes() {
        return this.bytes;
    }
}
