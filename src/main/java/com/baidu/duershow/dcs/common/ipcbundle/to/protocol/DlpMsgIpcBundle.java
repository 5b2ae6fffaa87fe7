/*
 * Outgoing message made of an integer msgType and a string msgBody after requestType. The writer
 * and the Parcel constructor both use the order requestType, type, body.
 */
package com.baidu.duershow.dcs.common.ipcbundle.to.protocol;

import android.os.Parcel;

import com.baidu.duershow.dcs.common.ipcbundle.to.ToDcsIpcBundle;

public class DlpMsgIpcBundle extends ToDcsIpcBundle {

    public int msgType;

    public String msgBody;


    public DlpMsgIpcBundle(Parcel in) {
        super(in);
        msgType = in.readInt();
        msgBody = in.readString();
    }

    public DlpMsgIpcBundle() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * requestType is written first because super(in) reads it before msgType on the receiving
     * side.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestType);
        dest.writeInt(msgType);
        dest.writeString(msgBody);
    }

    public static final Creator<DlpMsgIpcBundle> CREATOR = new Creator<DlpMsgIpcBundle>() {

        @Override
        public DlpMsgIpcBundle createFromParcel(Parcel source) {
            return new DlpMsgIpcBundle(source);
        }

        @Override
        public DlpMsgIpcBundle[] newArray(int size) {
            return new DlpMsgIpcBundle[size];
        }
    };
}
