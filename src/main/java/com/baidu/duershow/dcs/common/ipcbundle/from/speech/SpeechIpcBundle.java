/*
 * Data-free parent of the speech bundles; subclasses call its int constructor and override
 * describeContents and writeToParcel, which are left non-final here so that they can.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.speech;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.duershow.dcs.common.ipcbundle.from.FromDcsIpcBundle;

public class SpeechIpcBundle extends FromDcsIpcBundle {
    public static final Parcelable.Creator<SpeechIpcBundle> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Builds an empty instance without reading, because this class writes no bytes.
            return new SpeechIpcBundle(0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new SpeechIpcBundle[size];
        }
    };

    public SpeechIpcBundle() {

    }

    public SpeechIpcBundle(int unused) {
        super(0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // nothing to write
    }
}
