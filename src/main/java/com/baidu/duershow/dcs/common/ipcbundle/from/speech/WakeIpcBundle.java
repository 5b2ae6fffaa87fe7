/*
 * Carries two strings and an int flag for a speech bundle; CREATOR calls the Parcel constructor,
 * which reads the two strings and then the int as writeToParcel wrote them.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.speech;

import android.os.Parcel;
import android.os.Parcelable;

public class WakeIpcBundle extends SpeechIpcBundle {
    public static final Parcelable.Creator<WakeIpcBundle> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new WakeIpcBundle(in);
        }

        @Override
        public final Object[] newArray(int size) {
            return new WakeIpcBundle[size];
        }
    };
    public String firstText;
    public String secondText;
    public int flag;

    public WakeIpcBundle() {

    }

    public WakeIpcBundle(Parcel in) {
        super(0);
        firstText = in.readString();
        secondText = in.readString();
        // Read after both strings; moving it ahead of them in only one method would misalign the
        // whole parcel.
        flag = in.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstText);
        dest.writeString(secondText);
        dest.writeInt(flag);
    }
}
