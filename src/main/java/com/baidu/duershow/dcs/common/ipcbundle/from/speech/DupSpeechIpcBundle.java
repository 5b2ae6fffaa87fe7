/*
 * Carries one boolean through a parcel as an int, 1 for true and 0 for false, under the speech
 * bundle type.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.speech;

import android.os.Parcel;
import android.os.Parcelable;

public class DupSpeechIpcBundle extends SpeechIpcBundle {
    public static final Parcelable.Creator<DupSpeechIpcBundle> CREATOR =
            new Parcelable.Creator() {
                @Override
                public final Object createFromParcel(Parcel in) {
                    return new DupSpeechIpcBundle(in);
                }

                @Override
                public final Object[] newArray(int size) {
                    return new DupSpeechIpcBundle[size];
                }
            };
    public boolean enabled;

    public DupSpeechIpcBundle() {

    }

    public DupSpeechIpcBundle(Parcel in) {
        // super(0) selects the parent's data-free constructor, which reads nothing.
        super(0);
        // Only the exact value 1 reads as true; any other int, such as 2 or -1, reads as false.
        this.enabled = in.readInt() == 1;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.enabled ? 1 : 0);
    }
}
