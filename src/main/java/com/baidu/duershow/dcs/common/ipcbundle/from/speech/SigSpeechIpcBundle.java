/*
 * Speech bundle with no fields: it writes nothing, and its creator returns a fresh instance
 * without reading the parcel.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.speech;

import android.os.Parcel;
import android.os.Parcelable;

public class SigSpeechIpcBundle extends SpeechIpcBundle {
    public static final Parcelable.Creator<SigSpeechIpcBundle> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Reading nothing leaves the parcel position unchanged, matching the empty
            // writeToParcel below.
            return new SigSpeechIpcBundle(0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new SigSpeechIpcBundle[size];
        }
    };

    public SigSpeechIpcBundle() {

    }

    /**
     * The int argument is ignored; it only selects this constructor.
     */
    public SigSpeechIpcBundle(int unused) {
        super(0);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // nothing to write
    }
}
