/*
 * Carries an error report across processes as a parcelable value made of an integer type, an
 * integer code and a message string. The Parcel constructor and writeToParcel handle these fields
 * in the same order: type, code, then message. CREATOR routes all unmarshalling through that
 * constructor, so a new field must be added at the same position in both.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.duershow.dcs.common.ipcbundle.from.FromDcsIpcBundle;

public class ErrorIpcBundle extends FromDcsIpcBundle {

    public int errorCode;

    public int errorType;

    public String errorMessage;


    /**
     * Reads the fields in the order writeToParcel wrote them. Swapping the errorType and errorCode
     * reads would silently exchange their values on the receiving side.
     */
    public ErrorIpcBundle(Parcel parcel) {
        super(0);
        errorType = parcel.readInt();
        errorCode = parcel.readInt();
        errorMessage = parcel.readString();
    }

    public ErrorIpcBundle() {

    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(errorType);
        parcel.writeInt(errorCode);
        parcel.writeString(errorMessage);
    }

    public static final Parcelable.Creator<ErrorIpcBundle> CREATOR = new Parcelable.Creator<ErrorIpcBundle>() {

        @Override
        public ErrorIpcBundle createFromParcel(Parcel parcel) {
            return new ErrorIpcBundle(parcel);
        }

        @Override
        public ErrorIpcBundle[] newArray(int i) {
            return new ErrorIpcBundle[i];
        }
    };
}
