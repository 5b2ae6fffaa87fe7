/*
 * Parcelable holder for a single network-state string. writeToParcel writes it, and CREATOR reads
 * it back through the Parcel constructor.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.state;

import android.os.Parcel;

import com.baidu.duershow.dcs.common.ipcbundle.from.FromDcsIpcBundle;

public class NetIpcBundle extends FromDcsIpcBundle {

    public String netState;

    /**
     * This one readString matches the one writeString in writeToParcel, and a null netState
     * arrives as null.
     */
    public NetIpcBundle(Parcel in) {
        super(0);
        netState = in.readString();
    }

    public NetIpcBundle() {
    }

    public static final Creator<NetIpcBundle> CREATOR = new Creator() {
        @Override
        public NetIpcBundle createFromParcel(Parcel source) {
            return new NetIpcBundle(source);
        }

        @Override
        public NetIpcBundle[] newArray(int size) {
            return new NetIpcBundle[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(netState);
    }

}
