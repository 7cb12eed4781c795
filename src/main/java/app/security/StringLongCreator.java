/*
 * Rebuilds a StringLong from a SafeParcel parcel. It walks the field headers up to the end given
 * by the object header and dispatches on each field id; unknown ids are skipped.
 */
package app.security;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringLongCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        String name = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        // These defaults hold when a field is absent: name null, version 0, value -1.
        long value = -1;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits, which hold the field id. For example, a header
            // of 0x00080003 gives id 3.
            char c = (char) header;
            if (c == 1) {
                name = SafeParcelReader.createString(parcel, header);
            } else if (c == 2) {
                version = SafeParcelReader.readInt(parcel, header);
            } else if (c != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                value = SafeParcelReader.readLong(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringLong(name, version, value);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new StringLong[i];
    }
}
