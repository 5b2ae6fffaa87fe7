/*
 * Marker bundle that carries no data, so its arrival alone is the message. writeToParcel writes
 * nothing, and createFromParcel builds a new instance without reading anything from the source
 * parcel.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.trace;

import android.os.Parcel;

import com.baidu.duershow.dcs.common.ipcbundle.from.FromDcsIpcBundle;

public class OnFirstFrameIpcBundle extends FromDcsIpcBundle {

    public OnFirstFrameIpcBundle() {

    }

    // Used when reading from a parcel; the argument is not used.
    public OnFirstFrameIpcBundle(int i) {
        super(0);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching createFromParcel, which reads nothing back. Any bytes written here
     * would be left unconsumed in the parcel.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<OnFirstFrameIpcBundle> CREATOR = new Creator<OnFirstFrameIpcBundle>() {
        @Override
        public OnFirstFrameIpcBundle createFromParcel(Parcel source) {
            return new OnFirstFrameIpcBundle(0);
        }

        @Override
        public OnFirstFrameIpcBundle[] newArray(int size) {
            return new OnFirstFrameIpcBundle[size];
        }
    };

}
