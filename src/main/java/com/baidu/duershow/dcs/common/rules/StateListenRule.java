/*
 * Listen rule carrying only a raw list of states after the RootListenRule priority and enabled
 * fields; the Parcel constructor reads the base fields first and then the list, matching
 * writeToParcel.
 */
package com.baidu.duershow.dcs.common.rules;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * 语音引擎 DCS
 * State Listen
 */
public class StateListenRule extends RootListenRule {

    public ArrayList states;


    public StateListenRule(Parcel in) {
        super(in);
        // states has no initializer, so a new list is always made here for readStringList to fill
        // with strings.
        if(this.states == null) {
            this.states = new ArrayList();
        }
        in.readStringList(this.states);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.states);
    }

    public static final Creator<StateListenRule> CREATOR = new Creator<StateListenRule>() {
        @Override
        public StateListenRule createFromParcel(Parcel in) {
            return new StateListenRule(in);
        }

        @Override
        public StateListenRule[] newArray(int size) {
            return new StateListenRule[size];
        }
    };

}
