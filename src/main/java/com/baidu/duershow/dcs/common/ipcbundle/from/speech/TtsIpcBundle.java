/*
 * Parcels a speech result made of one boolean, three long values and a text string, in that fixed
 * order for both writing and reading.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.speech;

import android.os.Parcel;
import android.os.Parcelable;

public class TtsIpcBundle extends SpeechIpcBundle {
    public static final Parcelable.Creator<TtsIpcBundle> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new TtsIpcBundle(in);
        }

        @Override
        public final Object[] newArray(int size) {
            return new TtsIpcBundle[size];
        }
    };
    public boolean enabled;
    public long firstTime;
    public long secondTime;
    public long thirdTime;
    public String text;

    public TtsIpcBundle() {

    }

    public TtsIpcBundle(Parcel in) {
        super(0);
        // The boolean travels as an int of 1 or 0, and only 1 reads back as true.
        this.enabled = in.readInt() == 1;
        this.firstTime = in.readLong();
        this.secondTime = in.readLong();
        this.thirdTime = in.readLong();
        // Read last; the three longs before it take eight bytes each, so a missing or extra long
        // read would shift where the string starts.
        this.text = in.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.enabled ? 1 : 0);
        dest.writeLong(this.firstTime);
        dest.writeLong(this.secondTime);
        dest.writeLong(this.thirdTime);
        dest.writeString(this.text);
    }
}
