/*
 * Outgoing request carrying an integer infoCode and an optional infoText after requestType.
 * writeToParcel writes requestType itself rather than calling the parent, then writes the code and
 * the text. The Parcel constructor reads requestType via super(in), then the code and the text in
 * that order.
 */
package com.baidu.duershow.dcs.common.ipcbundle.to.operation;

import android.os.Parcel;

import com.baidu.duershow.dcs.common.ipcbundle.to.ToDcsIpcBundle;

public class AcqInfoIpcBundle extends ToDcsIpcBundle {

    public int infoCode;

    public String infoText = null;

    public AcqInfoIpcBundle(Parcel in) {
        super(in);
        infoCode = in.readInt();
        infoText = in.readString();
    }

    /**
     * Leaves infoText null, so it is written as a null string unless the caller sets it before
     * sending.
     */
    public AcqInfoIpcBundle(int requestType, int code) {
        super(requestType);
        infoCode = code;
    }

    public AcqInfoIpcBundle() {

    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestType);
        dest.writeInt(infoCode);
        dest.writeString(infoText);
    }

    public static final Creator<AcqInfoIpcBundle> CREATOR = new Creator<AcqInfoIpcBundle>() {
        @Override
        public AcqInfoIpcBundle createFromParcel(Parcel source) {
            return new AcqInfoIpcBundle(source);
        }

        @Override
        public AcqInfoIpcBundle[] newArray(int size) {
            return new AcqInfoIpcBundle[size];
        }
    };
}
