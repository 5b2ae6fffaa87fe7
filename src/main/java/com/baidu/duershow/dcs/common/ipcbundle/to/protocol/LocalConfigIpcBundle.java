/*
 * Outgoing request carrying a list of LocalConfigIpcModel entries after requestType. The sender
 * passes the list to the two-argument constructor. writeToParcel emits it with writeTypedList, and
 * the Parcel constructor rebuilds it with readTypedList and LocalConfigIpcModel.CREATOR. The
 * element format is defined by that model class, so both sides must use the same version of it.
 */
package com.baidu.duershow.dcs.common.ipcbundle.to.protocol;

import android.os.Parcel;

import com.baidu.duershow.dcs.common.ipcbundle.to.ToDcsIpcBundle;
import com.baidu.duershow.dcs.common.localconfig.LocalConfigIpcModel;

import java.util.ArrayList;
import java.util.List;

public class LocalConfigIpcBundle extends ToDcsIpcBundle {

    public List<LocalConfigIpcModel> configList;

    /**
     * Keeps a reference to the caller's list rather than copying it, so later edits by the caller
     * show up in what is written.
     */
    public LocalConfigIpcBundle(ArrayList<LocalConfigIpcModel> configList, int requestType) {
        super(requestType);
        this.configList = configList;
    }

    public LocalConfigIpcBundle(Parcel in) {
        super(in);
        // configList has no initializer and is null here. The new empty list gives readTypedList
        // somewhere to place the decoded entries.
        if (configList == null) {
            configList = new ArrayList<>();
        }
        in.readTypedList(configList, LocalConfigIpcModel.CREATOR);
    }

    public LocalConfigIpcBundle() {

    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestType);
        dest.writeTypedList(configList);

    }

    public static final Creator<LocalConfigIpcBundle> CREATOR =
            new Creator<LocalConfigIpcBundle>() {
                @Override
                public LocalConfigIpcBundle createFromParcel(Parcel source) {
                    return new LocalConfigIpcBundle(source);
                }

                @Override
                public LocalConfigIpcBundle[] newArray(int size) {
                    return new LocalConfigIpcBundle[size];
                }
            };


}
