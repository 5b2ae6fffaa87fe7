/*
 * Carries one local configuration entry, an int code plus name, value and extra strings, across
 * processes through an Android Parcel. writeToParcel and the Parcel constructor walk the fields in
 * the same order, and CREATOR lets the receiving side rebuild the object.
 */
package com.baidu.duershow.dcs.common.localconfig;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地配置信息 ipc 数据模型
 */
public class LocalConfigIpcModel implements Parcelable {

    public final int code;
    public final String name;
    public final String value;
    public final String extra;


    /**
     * Reads must mirror writeToParcel exactly, since a Parcel has no field names; swapping two
     * reads would put name into value.
     */
    public LocalConfigIpcModel(Parcel in) {
        this.code = in.readInt();
        this.name = in.readString();
        this.value = in.readString();
        this.extra = in.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(extra);
    }

    public static final Creator<LocalConfigIpcModel> CREATOR = new Creator<LocalConfigIpcModel>() {
        @Override
        public LocalConfigIpcModel createFromParcel(Parcel in) {
            return new LocalConfigIpcModel(in);
        }

        @Override
        public LocalConfigIpcModel[] newArray(int size) {
            return new LocalConfigIpcModel[size];
        }
    };
}
