/*
 * Moves three strings through a parcel with no descriptor, so describeContents returns 0;
 * writeToParcel and the Parcel constructor must keep the same first, second, third order.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.protocol;

import android.os.Parcel;

import com.baidu.duershow.dcs.common.ipcbundle.from.FromDcsIpcBundle;

public class ContextUpdateIpcBundle extends FromDcsIpcBundle {
    public static final Creator<ContextUpdateIpcBundle> CREATOR =
            new Creator() {
                @Override
                public final Object createFromParcel(Parcel in) {
                    return new ContextUpdateIpcBundle(in);
                }

                @Override
                public final Object[] newArray(int size) {
                    return new ContextUpdateIpcBundle[size];
                }
            };
    public String firstText;
    public String secondText;
    public String thirdText;

    public ContextUpdateIpcBundle() {

    }

    /**
     * Each readString may yield null, because writeString accepts a null field and restores it as
     * null.
     */
    public ContextUpdateIpcBundle(Parcel in) {
        super(0);
        firstText = in.readString();
        secondText = in.readString();
        thirdText = in.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Writing in any other order than the constructor reads would swap values silently, since
        // all three slots are strings.
        dest.writeString(firstText);
        dest.writeString(secondText);
        dest.writeString(thirdText);
    }
}
