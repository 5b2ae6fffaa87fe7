/*
 * Outgoing event described by a name string and a data string after requestType. Fields are set
 * directly on a no-argument instance. writeToParcel and the Parcel constructor use the order
 * requestType, eventName, eventData.
 */
package com.baidu.duershow.dcs.common.ipcbundle.to.protocol;

import android.os.Parcel;

import com.baidu.duershow.dcs.common.ipcbundle.to.ToDcsIpcBundle;

public class AnonEventIpcBundle extends ToDcsIpcBundle {

    public String eventName;

    public String eventData;

    /**
     * After super(in) consumes requestType, the two strings are read as name and then data.
     * Reversing them would swap the values on the receiver.
     */
    public AnonEventIpcBundle(Parcel in) {
        super(in);
        eventName = in.readString();
        eventData = in.readString();
    }

    public AnonEventIpcBundle() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestType);
        dest.writeString(eventName);
        dest.writeString(eventData);
    }

    public static final Creator<AnonEventIpcBundle> CREATOR = new Creator<AnonEventIpcBundle>() {
        @Override
        public AnonEventIpcBundle createFromParcel(Parcel source) {
            return new AnonEventIpcBundle(source);
        }

        @Override
        public AnonEventIpcBundle[] newArray(int size) {
            return new AnonEventIpcBundle[size];
        }
    };

}
