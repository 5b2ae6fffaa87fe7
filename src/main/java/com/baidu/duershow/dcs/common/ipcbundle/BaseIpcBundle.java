/*
 * Root Parcelable type for the IPC bundles; it holds no data, so writing it adds nothing to the
 * parcel and its creator reads nothing back.
 */
package com.baidu.duershow.dcs.common.ipcbundle;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseIpcBundle implements Parcelable {
    public static final Parcelable.Creator<BaseIpcBundle> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Ignores the parcel, which matches writeToParcel writing nothing.
            return new BaseIpcBundle(0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new BaseIpcBundle[size];
        }
    };

    public BaseIpcBundle() {
    }

    public BaseIpcBundle(int unused) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // nothing to write
    }
}
