/*
 * Outgoing event with the same header fields as the string-payload variant, plus a token string
 * and a raw byte payload. The parcel holds requestType, eventType, five strings (namespace, name,
 * message id, dialog id, token) and then a length-prefixed byte array. The Parcel constructor
 * reads these back in the same order and sizes the array from the prefix before filling it.
 */
package com.baidu.duershow.dcs.common.ipcbundle.to.protocol;

import android.os.Parcel;

import com.baidu.duershow.dcs.common.ipcbundle.to.ToDcsIpcBundle;

public class DcsPbEventIpcBundle extends ToDcsIpcBundle {


    public int eventType;

    public String namespace;

    public String eventName;

    public String messageId;

    public String dialogId;

    public String token;

    public byte[] payloadBytes;

    public DcsPbEventIpcBundle() {

    }

    public DcsPbEventIpcBundle(Parcel in) {
        super(in);
        eventType = in.readInt();
        namespace = in.readString();
        eventName = in.readString();
        messageId = in.readString();
        dialogId = in.readString();
        token = in.readString();
        // The explicit length lets the reader allocate an array of exactly the size
        // Parcel.readByteArray expects. For a 3-byte payload the writer emits 3 and then the
        // array, and the reader allocates new byte[3] and fills it.
        int length = in.readInt();
        // A zero length means the writer skipped writeByteArray, so nothing further is read here.
        if (length == 0) {
            payloadBytes = new byte[0];
        } else {
            payloadBytes = new byte[length];
            in.readByteArray(payloadBytes);
        }
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestType);
        dest.writeInt(eventType);
        dest.writeString(namespace);
        dest.writeString(eventName);
        dest.writeString(messageId);
        dest.writeString(dialogId);
        dest.writeString(token);
        // A null or empty payload is written as length 0 alone and arrives as an empty array.
        if (payloadBytes == null || payloadBytes.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(payloadBytes.length);
            dest.writeByteArray(payloadBytes);
        }
    }

    public static final Creator<DcsPbEventIpcBundle> CREATOR =
            new Creator<DcsPbEventIpcBundle>() {
                @Override
                public DcsPbEventIpcBundle createFromParcel(Parcel source) {
                    return new DcsPbEventIpcBundle(source);
                }

                @Override
                public DcsPbEventIpcBundle[] newArray(int size) {
                    return new DcsPbEventIpcBundle[size];
                }
            };


}
