/*
 * Outgoing request carrying a list of context registrations after requestType. No constructor
 * takes the list, so the sender assigns contextList directly on a no-argument instance. On
 * receipt, readTypedList decodes each element with RegisterContextIpcModel.CREATOR, so the
 * elements written must be RegisterContextIpcModel instances for the two sides to agree.
 */
package com.baidu.duershow.dcs.common.ipcbundle.to.protocol;

import android.os.Parcel;

import com.baidu.duershow.dcs.common.context.RegisterContextIpcModel;
import com.baidu.duershow.dcs.common.ipcbundle.to.ToDcsIpcBundle;

import java.util.ArrayList;

public class RegisterContextIpcBundle extends ToDcsIpcBundle {

    /**
     * Declared as a raw ArrayList, so the compiler does not check the element type. After reading,
     * it holds RegisterContextIpcModel objects.
     */
    public ArrayList contextList;

    public RegisterContextIpcBundle(Parcel in) {
        super(in);
        // The field is still null at this point, so an empty list is created for readTypedList to
        // fill.
        if (contextList == null) {
            contextList = new ArrayList<>();
        }
        in.readTypedList(contextList, RegisterContextIpcModel.CREATOR);
    }

    public RegisterContextIpcBundle() {

    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestType);
        // writeTypedList writes the element count followed by each element, which is the layout
        // readTypedList expects on the other side.
        dest.writeTypedList(contextList);

    }
    public static final Creator<RegisterContextIpcBundle> CREATOR =
            new Creator<RegisterContextIpcBundle>() {
                @Override
                public RegisterContextIpcBundle createFromParcel(Parcel source) {
                    return new RegisterContextIpcBundle(source);
                }

                @Override
                public RegisterContextIpcBundle[] newArray(int size) {
                    return new RegisterContextIpcBundle[size];
                }
            };

}
