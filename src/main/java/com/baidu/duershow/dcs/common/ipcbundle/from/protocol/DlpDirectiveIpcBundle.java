package com.baidu.duershow.dcs.common.ipcbundle.from.protocol;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import com.baidu.duershow.dcs.common.ipcbundle.from.FromDcsIpcBundle;

/**
 * Seven strings, then a file descriptor, then an int. fifthText is serialized fifth, between
 * fourthText and sixthText.
 */
public class DlpDirectiveIpcBundle extends FromDcsIpcBundle {
    public static final Creator<DlpDirectiveIpcBundle> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new DlpDirectiveIpcBundle(in);
        }

        @Override
        public final Object[] newArray(int size) {
            return new DlpDirectiveIpcBundle[size];
        }
    };
    public String firstText;
    public String secondText;
    public String thirdText;
    public String fourthText;
    public String sixthText;
    public String seventhText;
    public ParcelFileDescriptor attachment;
    public int flag;
    public String fifthText;

    public DlpDirectiveIpcBundle() {

    }

    /**
     * The read order must match writeToParcel one to one. Adding a field means inserting it at the
     * same position on both sides.
     */
    public DlpDirectiveIpcBundle(Parcel in) {
        super(0);
        firstText = in.readString();
        secondText = in.readString();
        thirdText = in.readString();
        fourthText = in.readString();
        fifthText = in.readString();
        sixthText = in.readString();
        seventhText = in.readString();
        attachment = in.readParcelable(ParcelFileDescriptor.class.getClassLoader());
        flag = in.readInt();
    }

    /**
     * Returns 1, the CONTENTS_FILE_DESCRIPTOR bit, because attachment may hold a file descriptor.
     */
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
        dest.writeString(sixthText);
        dest.writeString(seventhText);
        // Comes after all seven strings and before flag.
        dest.writeParcelable(attachment, 0);
        dest.writeInt(flag);
    }
}
