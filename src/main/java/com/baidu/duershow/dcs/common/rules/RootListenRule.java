/*
 * Abstract base for the listen rules, holding a priority and an enabled flag that each subclass
 * writes first into its parcel and reads first in its Parcel constructor.
 */
package com.baidu.duershow.dcs.common.rules;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语音引擎 DCS
 * Root Listen Rule.
 */
public abstract class RootListenRule implements Parcelable {

    public RootListenRule() {
    }

    /**
     * 语音引擎 DCS
     * Root Rule Construction.
     *
     * @param priority  规则触发优先级
     * @param enabled   当前规则是否可以处理
     */
    public RootListenRule(int priority, boolean enabled) {
        this.priority = priority;
        this.enabled = enabled;
    }

    public int priority = 0;

    public boolean enabled = false;


    public RootListenRule(Parcel in) {
        this.priority = in.readInt();
        // enabled travels as an int; only 1 reads back as true, and any other value reads as
        // false.
        this.enabled = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeInt(enabled ? 1 : 0);
    }
}
