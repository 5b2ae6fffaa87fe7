/*
 * Data-free middle layer between the base bundle and the protocol and speech bundles, which reach
 * it through super(0); like the base, it writes and reads no bytes.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.duershow.dcs.common.ipcbundle.BaseIpcBundle;

public class FromDcsIpcBundle extends BaseIpcBundle {
    /**
     * Declared again here because readParcelable looks up the CREATOR of the exact class whose
     * name was written, not an inherited one.
     */
    public static final Parcelable.Creator<FromDcsIpcBundle> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new FromDcsIpcBundle(0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new FromDcsIpcBundle[size];
        }
    };

    public FromDcsIpcBundle() {

    }

    public FromDcsIpcBundle(int unused) {
        super(0);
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
