/*
 * Carries a session id and three strings between processes through a Parcel. The constructor must
 * read the fields in the same order writeToParcel writes them (int, key, value, extra), or values
 * land in the wrong fields.
 */
package com.baidu.duershow.dcs.common.context;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 跨进程传递的上下文对象
 */
public class ContextIpcModel implements Parcelable {
    public final int sessionId; //标识
    public final String key;
    public final String value;
    public final String extra;

    /**
     * The only constructor, so instances come from unparceling. Any of the strings may come back
     * null.
     */
    public ContextIpcModel(Parcel in) {
        sessionId = in.readInt();
        key = in.readString();
        value = in.readString();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sessionId);
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are included.
        return 0;
    }

    public static final Creator<ContextIpcModel> CREATOR = new Creator<ContextIpcModel>() {
        @Override
        public ContextIpcModel createFromParcel(Parcel in) {
            return new ContextIpcModel(in);
        }

        @Override
        public ContextIpcModel[] newArray(int size) {
            return new ContextIpcModel[size];
        }
    };
}
