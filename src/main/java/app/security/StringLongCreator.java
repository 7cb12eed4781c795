package app.security;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

/**
 * Rebuilds a StringLong from a tagged parcel. Field ids 1, 2 and 3 fill the string, int and long
 * in any order; unknown ids are skipped, and absent fields keep null, 0 and -1.
 */
public final class StringLongCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        String str = null;
        int n = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        long value = -1;
        while (parcel.dataPosition() < n) {
            int header = parcel.readInt();
            char c = (char) header;
            if (c == 1) {
                str = ParcelReader.createString(parcel, header);
            } else if (c == 2) {
                i = ParcelReader.readInt(parcel, header);
            } else if (c != 3) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                value = ParcelReader.readLong(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, n);
        return new StringLong(str, i, value);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new StringLong[i];
    }
}
