/*
 * Parcels a directive like the other directive bundle but led by a uuid string. The Parcel
 * constructor used by CREATOR reads back uuid, the six remaining strings, the descriptor and
 * payloadLength in the same sequence that writeToParcel emits them.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.protocol;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import com.baidu.duershow.dcs.common.ipcbundle.from.FromDcsIpcBundle;

/**
 * Seven strings, then a file descriptor, then an int. dialogRequestId is serialized fifth, between
 * name and messageId.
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
    public String uuid;
    public String fromJson;
    public String namespace;
    public String name;
    public String messageId;
    public String payloadJson;
    public ParcelFileDescriptor attachment;
    public int payloadLength;
    public String dialogRequestId;

    public DlpDirectiveIpcBundle() {

    }

    /**
     * A parcel written by the other directive bundle cannot be read here: its first string would
     * land in uuid and every later field would shift by one.
     */
    public DlpDirectiveIpcBundle(Parcel in) {
        super(0);
        uuid = in.readString();
        fromJson = in.readString();
        namespace = in.readString();
        name = in.readString();
        dialogRequestId = in.readString();
        messageId = in.readString();
        payloadJson = in.readString();
        // Returns null when a null attachment was written, so callers must check before using the
        // descriptor.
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
        // The caller's flags are not forwarded; the descriptor write below uses 0, so the source
        // descriptor stays open after writing.
        dest.writeString(uuid);
        dest.writeString(fromJson);
        dest.writeString(namespace);
        dest.writeString(name);
        dest.writeString(dialogRequestId);
        dest.writeString(messageId);
        dest.writeString(payloadJson);
        // Comes after all seven strings and before payloadLength.
        dest.writeParcelable(attachment, 0);
        dest.writeInt(payloadLength);
    }
}
