/*
 * Parcels a directive made of text fields, an optional attachment descriptor and a length int;
 * CREATOR rebuilds it through the Parcel constructor, which mirrors writeToParcel step for step.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.protocol;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import com.baidu.duershow.dcs.common.ipcbundle.from.FromDcsIpcBundle;

/**
 * Six strings, then a file descriptor, then an int. messageId keeps the fifth slot, not its
 * declaration slot.
 */
public class DcsDirectiveIpcBundle extends FromDcsIpcBundle {
    public static final Creator<DcsDirectiveIpcBundle> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new DcsDirectiveIpcBundle(in);
        }

        @Override
        public final Object[] newArray(int size) {
            return new DcsDirectiveIpcBundle[size];
        }
    };
    public String fromJson;
    public String namespace;
    public String name;
    public String dialogRequestId;
    public String payloadJson;
    public ParcelFileDescriptor attachment;
    public int payloadLength;
    public String messageId;

    public DcsDirectiveIpcBundle() {

    }

    /**
     * Reads must match the writes one for one; swapping messageId and payloadJson here alone would
     * silently exchange their values, because both are strings and no type check catches it.
     */
    public DcsDirectiveIpcBundle(Parcel in) {
        super(0);
        fromJson = in.readString();
        namespace = in.readString();
        name = in.readString();
        dialogRequestId = in.readString();
        messageId = in.readString();
        payloadJson = in.readString();
        // Uses this class loader to rebuild the descriptor written at the same slot; an attachment
        // written as null comes back null.
        attachment = in.readParcelable(ParcelFileDescriptor.class.getClassLoader());
        payloadLength = in.readInt();
    }

    @Override
    public final int describeContents() {
        // carries a file descriptor
        return 1;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromJson);
        dest.writeString(namespace);
        dest.writeString(name);
        dest.writeString(dialogRequestId);
        dest.writeString(messageId);
        dest.writeString(payloadJson);
        // Flags are fixed at 0, so writing does not close this process's copy of the descriptor.
        dest.writeParcelable(attachment, 0);
        dest.writeInt(payloadLength);
    }
}
