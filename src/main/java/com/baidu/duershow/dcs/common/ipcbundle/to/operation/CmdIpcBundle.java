/*
 * Outgoing command made of an integer cmdCode and a string cmdParam, placed after requestType. The
 * sender fills the public fields on a no-argument instance. writeToParcel and the Parcel
 * constructor then move requestType, code and param in that fixed order.
 */
package com.baidu.duershow.dcs.common.ipcbundle.to.operation;

import android.os.Parcel;

import com.baidu.duershow.dcs.common.ipcbundle.to.ToDcsIpcBundle;

public class CmdIpcBundle extends ToDcsIpcBundle {

    public int cmdCode;

    public String cmdParam;

    public CmdIpcBundle(Parcel in) {
        super(in);
        cmdCode = in.readInt();
        cmdParam = in.readString();
    }

    public CmdIpcBundle() {

    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Writes requestType directly instead of through super so that it stays first, where super(in)
     * expects it on read.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestType);
        dest.writeInt(cmdCode);
        dest.writeString(cmdParam);
    }

    public static final Creator<CmdIpcBundle> CREATOR = new Creator<CmdIpcBundle>() {
        @Override
        public CmdIpcBundle createFromParcel(Parcel source) {
            return new CmdIpcBundle(source);
        }

        @Override
        public CmdIpcBundle[] newArray(int size) {
            return new CmdIpcBundle[size];
        }
    };
}
