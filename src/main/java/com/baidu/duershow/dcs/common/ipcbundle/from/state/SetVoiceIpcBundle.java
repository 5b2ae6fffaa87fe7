/*
 * Extends the error bundle with an integer voiceValue placed after the inherited error fields.
 */
package com.baidu.duershow.dcs.common.ipcbundle.from.state;

import android.os.Parcel;

public class SetVoiceIpcBundle extends ErrorIpcBundle {

    public final int voiceValue;

    /**
     * super(in) reads type, code and message first, so voiceValue is the fourth item. Any change
     * to the parent's field order would shift this read.
     */
    public SetVoiceIpcBundle(Parcel in) {
        super(in);
        voiceValue = in.readInt();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The parent writes its three fields before voiceValue, matching the read order in the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(voiceValue);
    }

    public static final Creator<SetVoiceIpcBundle> CREATOR = new Creator<SetVoiceIpcBundle>() {
        @Override
        public SetVoiceIpcBundle createFromParcel(Parcel source) {
            return new SetVoiceIpcBundle(source);
        }

        @Override
        public SetVoiceIpcBundle[] newArray(int size) {
            return new SetVoiceIpcBundle[size];
        }
    };


}
