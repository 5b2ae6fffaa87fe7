/*
 * Outgoing event that carries only an event name along with requestType. The two-argument
 * constructor serves the sender. The Parcel constructor, reached through CREATOR, serves the
 * receiver. Both sides see requestType as the first int and eventName as the following string.
 */
package com.baidu.duershow.dcs.common.ipcbundle.to.protocol;

import android.os.Parcel;

import com.baidu.duershow.dcs.common.ipcbundle.to.ToDcsIpcBundle;

public class CesEventIpcBundle extends ToDcsIpcBundle {

    public String eventName;

    /**
     * Note the argument order: the name comes first, the reverse of the order in which the fields
     * are written to the parcel.
     */
    public CesEventIpcBundle(String eventName, int requestType) {
        super(requestType);
        this.eventName = eventName;
    }

    public CesEventIpcBundle(Parcel in) {
        super(in);
        eventName = in.readString();
    }

    public CesEventIpcBundle() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestType);
        dest.writeString(eventName);
    }

    public static final Creator<CesEventIpcBundle> CREATOR = new Creator<CesEventIpcBundle>() {
        @Override
        public CesEventIpcBundle createFromParcel(Parcel source) {
            return new CesEventIpcBundle(source);
        }

        @Override
        public CesEventIpcBundle[] newArray(int size) {
            return new CesEventIpcBundle[size];
        }
    };
}
