/*
 * Parcels three long values in first, second, third order and rebuilds them in the same order,
 * with no descriptor and no strings.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.speech;

import android.os.Parcel;
import android.os.Parcelable;

public class TtsPosIpcBundle extends SpeechIpcBundle {
    public static final Parcelable.Creator<TtsPosIpcBundle> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new TtsPosIpcBundle(in);
        }

        @Override
        public final Object[] newArray(int size) {
            return new TtsPosIpcBundle[size];
        }
    };
    public long firstPosition;
    public long secondPosition;
    public long thirdPosition;

    public TtsPosIpcBundle() {

    }

    public TtsPosIpcBundle(Parcel in) {
        super(0);
        // Each readLong consumes eight bytes; reading in a different order from writeToParcel
        // would swap values rather than fail, because all three share one type.
        this.firstPosition = in.readLong();
        this.secondPosition = in.readLong();
        this.thirdPosition = in.readLong();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor above.
        dest.writeLong(this.firstPosition);
        dest.writeLong(this.secondPosition);
        dest.writeLong(this.thirdPosition);
    }
}
