// Stand-in for the Realtek core SDK (com.realsil.sdk.core): a Parcelable to bytes and back.
package com.realsil.sdk.core.utility;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableUtil {
    private ParcelableUtil() {
    }

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /** A parcel holding the bytes, read from its start; bytes that are no parcel throw. */
    public static Parcel unmarshall(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
        } catch (Throwable e) {
            parcel.recycle();
            throw new IllegalArgumentException("not a parcel", e);
        }
        parcel.setDataPosition(0);
        return parcel;
    }
}
