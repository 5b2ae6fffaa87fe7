/*
 * Bundles an array of listen rules with a tag and the sender's process id so the whole set crosses
 * processes in one parcel. The layout is tag, pid, then the rule array, and each element comes
 * back as its own concrete rule class.
 */
package com.baidu.duershow.dcs.common.rules;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.duershow.dcs.common.ipcbundle.BaseIpcBundle;

/**
 * 规则集合 ipc 数据模型
 */
public class RuleWrapper extends BaseIpcBundle {

    /**
     * The no-argument form leaves tag and pid at 0 and rules null.
     */
    public RuleWrapper() {}

    public RuleWrapper(RootListenRule[] rules) {
        this.tag = 0x14D;
        this.pid = android.os.Process.myPid();
        this.rules = rules;
    }

    public int tag;

    public int pid;

    public Parcelable[] rules;



    public RuleWrapper(Parcel in) {
        this.tag = in.readInt();
        this.pid = in.readInt();
        // RootListenRule's class loader is used to load each element's class, whose name
        // writeParcelableArray records, and to find its CREATOR.
        this.rules = in.readParcelableArray(RootListenRule.class.getClassLoader());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.tag);
        dest.writeInt(this.pid);
        dest.writeParcelableArray(this.rules, 0);
    }

    public static final Creator<RuleWrapper> CREATOR = new Creator<RuleWrapper>() {
        @Override
        public RuleWrapper createFromParcel(Parcel in) {
            return new RuleWrapper(in);
        }

        @Override
        public RuleWrapper[] newArray(int size) {
            return new RuleWrapper[size];
        }
    };
}
