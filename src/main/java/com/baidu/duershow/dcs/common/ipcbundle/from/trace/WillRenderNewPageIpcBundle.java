/*
 * Marker bundle with no payload. Both writing and reading touch no parcel data, and the receiver
 * gets a freshly constructed instance.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.trace;

import android.os.Parcel;

import com.baidu.duershow.dcs.common.ipcbundle.from.FromDcsIpcBundle;

public class WillRenderNewPageIpcBundle extends FromDcsIpcBundle {

    public WillRenderNewPageIpcBundle() {

    }

    // Used when reading from a parcel; the argument is not used.
    public WillRenderNewPageIpcBundle(int i) {
        super(0);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Empty to match createFromParcel, which ignores the source parcel. Anything written here
     * would never be read by this class's CREATOR.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<WillRenderNewPageIpcBundle> CREATOR = new Creator<WillRenderNewPageIpcBundle>() {
        @Override
        public WillRenderNewPageIpcBundle createFromParcel(Parcel source) {
            // Passes a dummy 0 to reach the constructor that calls super(0).
            return new WillRenderNewPageIpcBundle(0);
        }

        @Override
        public WillRenderNewPageIpcBundle[] newArray(int size) {
            return new WillRenderNewPageIpcBundle[size];
        }
    };

}
