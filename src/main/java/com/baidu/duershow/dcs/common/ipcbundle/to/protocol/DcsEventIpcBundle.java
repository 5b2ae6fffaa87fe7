/*
 * Outgoing event described by an integer eventType and six strings: namespace, name, message id,
 * dialog id, extra and payload. The full constructor fills every field for the sender. CREATOR
 * restores them on the receiver through the Parcel constructor. Both writeToParcel and that
 * constructor walk the fields in one fixed order, so a new field must go at the same position in
 * both.
 */
package com.baidu.duershow.dcs.common.ipcbundle.to.protocol;

import android.os.Parcel;

import com.baidu.duershow.dcs.common.ipcbundle.to.ToDcsIpcBundle;

public class DcsEventIpcBundle extends ToDcsIpcBundle {

    public int eventType;

    public String namespace;

    public String eventName;

    public String messageId;

    public String dialogId;

    public String extra;

    public String payload;

    /**
     * The first argument goes to the parent as requestType. The remaining arguments are stored
     * unchanged, and any of the strings may be null, which round-trips as null.
     */
    public DcsEventIpcBundle(int requestType, int eventType, String namespace,
                             String eventName
            , String messageId, String dialogId, String extra, String payload) {
        super(requestType);
        this.eventType = eventType;
        this.namespace = namespace;
        this.eventName = eventName;
        this.messageId = messageId;
        this.dialogId = dialogId;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * super(in) consumes requestType first. eventType and the strings then follow in the order
     * writeToParcel uses, with namespace as the first string and payload as the last.
     */
    public DcsEventIpcBundle(Parcel in) {
        super(in);
        eventType = in.readInt();
        namespace = in.readString();
        eventName = in.readString();
        messageId = in.readString();
        dialogId = in.readString();
        extra = in.readString();
        payload = in.readString();
    }

    public DcsEventIpcBundle() {

    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The field order here must mirror the Parcel constructor exactly. Swapping, for example,
        // messageId and dialogId in only one place would exchange their values on the receiving
        // side.
        dest.writeInt(requestType);
        dest.writeInt(eventType);
        dest.writeString(namespace);
        dest.writeString(eventName);
        dest.writeString(messageId);
        dest.writeString(dialogId);
        dest.writeString(extra);
        dest.writeString(payload);
    }

    public static final Creator<DcsEventIpcBundle> CREATOR =
            new Creator<DcsEventIpcBundle>() {
                @Override
                public DcsEventIpcBundle createFromParcel(Parcel source) {
                    return new DcsEventIpcBundle(source);
                }

                @Override
                public DcsEventIpcBundle[] newArray(int size) {
                    return new DcsEventIpcBundle[size];
                }
            };

}
