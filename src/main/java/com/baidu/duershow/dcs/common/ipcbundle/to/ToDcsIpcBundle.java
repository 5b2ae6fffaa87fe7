/*
 * Base parcelable for outgoing bundles, holding only an integer requestType. Every subclass's
 * Parcel constructor calls super(in), so requestType is always the first int read. Every
 * subclass's writeToParcel writes requestType first to match.
 */
package com.baidu.duershow.dcs.common.ipcbundle.to;

import android.os.Parcel;

import com.baidu.duershow.dcs.common.ipcbundle.BaseIpcBundle;

public class ToDcsIpcBundle extends BaseIpcBundle {

    /**
     * Keeps -100 when an instance is built with the no-argument constructor and requestType is
     * never assigned.
     */
    public int requestType = -100;

    public ToDcsIpcBundle(int requestType) {
        this.requestType = requestType;
    }

    public ToDcsIpcBundle() {

    }

    /**
     * Consumes exactly one int from the parcel, which subclasses rely on before reading their own
     * fields.
     */
    public ToDcsIpcBundle(Parcel parcel) {
        super(0);
        this.requestType = parcel.readInt();
    }


    public static final Creator<ToDcsIpcBundle> CREATOR = new Creator<ToDcsIpcBundle>() {
        @Override
        public ToDcsIpcBundle createFromParcel(Parcel in) {
            return new ToDcsIpcBundle(in);
        }

        @Override
        public ToDcsIpcBundle[] newArray(int size) {
            return new ToDcsIpcBundle[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestType);
    }
}
