/*
 * Carries five strings, a file descriptor and an int across a parcel. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, so any added or moved field must
 * change both methods together.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.protocol;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.baidu.duershow.dcs.common.ipcbundle.from.FromDcsIpcBundle;

public class AnonDirectiveIpcBundle extends FromDcsIpcBundle {
    public static final Parcelable.Creator<AnonDirectiveIpcBundle> CREATOR =
            new Parcelable.Creator() {
                @Override
                public final Object createFromParcel(Parcel in) {
                    return new AnonDirectiveIpcBundle(in);
                }

                @Override
                public final Object[] newArray(int size) {
                    return new AnonDirectiveIpcBundle[size];
                }
            };
    public String firstText;
    public String secondText;
    public String thirdText;
    public String fourthText;
    public ParcelFileDescriptor attachment;
    public int flag;
    /**
     * Declared last but serialized fifth, right after fourthText and before the descriptor.
     */
    public String fifthText;

    public AnonDirectiveIpcBundle() {

    }

    /**
     * Called by CREATOR; reading out of order would shift every later value into the wrong field,
     * for example reading a string slot as the descriptor.
     */
    public AnonDirectiveIpcBundle(Parcel in) {
        super(0);
        firstText = in.readString();
        secondText = in.readString();
        thirdText = in.readString();
        fourthText = in.readString();
        fifthText = in.readString();
        attachment = in.readParcelable(ParcelFileDescriptor.class.getClassLoader());
        flag = in.readInt();
    }

    @Override
    public final int describeContents() {
        // carries a file descriptor
        return 1;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstText);
        dest.writeString(secondText);
        dest.writeString(thirdText);
        dest.writeString(fourthText);
        dest.writeString(fifthText);
        // Passes 0 rather than the caller's flags, so the descriptor stays open in this process
        // after it is written.
        dest.writeParcelable(attachment, 0);
        dest.writeInt(flag);
    }
}
