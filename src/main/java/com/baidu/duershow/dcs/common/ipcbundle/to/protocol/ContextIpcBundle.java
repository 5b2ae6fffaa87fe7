/*
 * Outgoing request carrying a list of ContextIpcModel entries after requestType. writeToParcel
 * emits the list with writeTypedList. The Parcel constructor rebuilds it with readTypedList and
 * ContextIpcModel.CREATOR, so both sides depend on that model's own parcel layout.
 */
package com.baidu.duershow.dcs.common.ipcbundle.to.protocol;

import android.os.Parcel;

import com.baidu.duershow.dcs.common.context.ContextIpcModel;
import com.baidu.duershow.dcs.common.ipcbundle.to.ToDcsIpcBundle;

import java.util.ArrayList;
import java.util.List;

public class ContextIpcBundle extends ToDcsIpcBundle {

    public List<ContextIpcModel> contextList;

    /**
     * Stores the caller's list itself rather than a copy, so changes the caller makes before
     * writing appear in the parcel.
     */
    public ContextIpcBundle(ArrayList<ContextIpcModel> contextList, int requestType) {
        super(requestType);
        this.contextList = contextList;
    }

    public ContextIpcBundle(Parcel in) {
        super(in);
        // contextList has no initializer and is still null at this point. An empty list is created
        // so that readTypedList has a target to fill.
        if (contextList == null) {
            contextList = new ArrayList<>();
        }
        in.readTypedList(contextList, ContextIpcModel.CREATOR);
    }

    public ContextIpcBundle() {

    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestType);
        dest.writeTypedList(contextList);

    }

    public static final Creator<ContextIpcBundle> CREATOR = new Creator<ContextIpcBundle>() {
        @Override
        public ContextIpcBundle createFromParcel(Parcel source) {
            return new ContextIpcBundle(source);
        }

        @Override
        public ContextIpcBundle[] newArray(int size) {
            return new ContextIpcBundle[size];
        }
    };

}
