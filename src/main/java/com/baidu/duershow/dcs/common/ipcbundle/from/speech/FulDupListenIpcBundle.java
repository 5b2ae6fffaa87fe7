/*
 * Parcels a single enabled flag as an int under the speech bundle type; writeToParcel and the
 * Parcel constructor each touch exactly one int.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.speech;

import android.os.Parcel;
import android.os.Parcelable;

public class FulDupListenIpcBundle extends SpeechIpcBundle {
    public static final Parcelable.Creator<FulDupListenIpcBundle> CREATOR =
            new Parcelable.Creator() {
                @Override
                public final Object createFromParcel(Parcel in) {
                    return new FulDupListenIpcBundle(in);
                }

                @Override
                public final Object[] newArray(int size) {
                    return new FulDupListenIpcBundle[size];
                }
            };
    public boolean enabled;

    public FulDupListenIpcBundle() {

    }

    public FulDupListenIpcBundle(Parcel in) {
        super(0);
        // Compares with 1, so a written true (1) comes back true and every other int, including 0,
        // comes back false.
        this.enabled = in.readInt() == 1;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.enabled ? 1 : 0);
    }
}
