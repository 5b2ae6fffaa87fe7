/*
 * Sends six strings and an int count through a parcel with no descriptor; CREATOR builds each
 * instance with the Parcel constructor, which reads in the order writeToParcel writes.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.duershow.dcs.common.ipcbundle.from.FromDcsIpcBundle;

public class EventStatusIpcBundle extends FromDcsIpcBundle {
    public static final Parcelable.Creator<EventStatusIpcBundle> CREATOR =
            new Parcelable.Creator() {
                @Override
                public final Object createFromParcel(Parcel in) {
                    return new EventStatusIpcBundle(in);
                }

                @Override
                public final Object[] newArray(int size) {
                    return new EventStatusIpcBundle[size];
                }
            };
    public String firstText;
    public String secondText;
    public String thirdText;
    public String fourthText;
    /**
     * Declared before fifthText, but on the wire it is the sixth string, after fifthText.
     */
    public String sixthText;
    public int count;
    /**
     * Declared last yet serialized fifth, straight after fourthText.
     */
    public String fifthText;

    public EventStatusIpcBundle() {

    }

    public EventStatusIpcBundle(Parcel in) {
        super(0);
        firstText = in.readString();
        secondText = in.readString();
        thirdText = in.readString();
        fourthText = in.readString();
        fifthText = in.readString();
        sixthText = in.readString();
        // The int is the final value in both directions; moving it before the strings in only one
        // method would misalign every later read.
        count = in.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstText);
        dest.writeString(secondText);
        dest.writeString(thirdText);
        dest.writeString(fourthText);
        dest.writeString(fifthText);
        dest.writeString(sixthText);
        dest.writeInt(count);
    }
}
