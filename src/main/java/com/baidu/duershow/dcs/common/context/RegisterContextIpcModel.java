/*
 * Parcelable carrier of a namespace, name and payload string sent between processes. Reads and
 * writes must keep the order namespace, name, payload, and CREATOR rebuilds instances through the
 * Parcel constructor.
 */
package com.baidu.duershow.dcs.common.context;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterContextIpcModel implements Parcelable {
    public final String namespace;
    public final String name;
    public final String payload;

    public RegisterContextIpcModel(Parcel in) {
        namespace = in.readString();
        name = in.readString();
        payload = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(namespace);
        dest.writeString(name);
        dest.writeString(payload);
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are included.
        return 0;
    }

    public static final Creator<RegisterContextIpcModel> CREATOR = new Creator<RegisterContextIpcModel>() {
        @Override
        public RegisterContextIpcModel createFromParcel(Parcel in) {
            return new RegisterContextIpcModel(in);
        }

        @Override
        public RegisterContextIpcModel[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new RegisterContextIpcModel[size];
        }
    };
}
