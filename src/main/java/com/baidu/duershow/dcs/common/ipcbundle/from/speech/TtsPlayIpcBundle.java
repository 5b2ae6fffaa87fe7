/*
 * Holds one enabled flag for a speech bundle and parcels it as a single int.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.speech;

import android.os.Parcel;
import android.os.Parcelable;

public class TtsPlayIpcBundle extends SpeechIpcBundle {
    public static final Parcelable.Creator<TtsPlayIpcBundle> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new TtsPlayIpcBundle(in);
        }

        @Override
        public final Object[] newArray(int size) {
            return new TtsPlayIpcBundle[size];
        }
    };
    public boolean enabled;

    public TtsPlayIpcBundle() {

    }

    public TtsPlayIpcBundle(Parcel in) {
        super(0);
        // Any int other than 1 yields false, so a parcel written with 0 or any stray value reads
        // as disabled.
        this.enabled = in.readInt() == 1;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Writes 1 or 0, the two values the reader expects.
        dest.writeInt(this.enabled ? 1 : 0);
    }
}
