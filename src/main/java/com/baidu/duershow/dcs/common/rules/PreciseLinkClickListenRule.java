/*
 * Event listen rule that adds a list of click targets to the EventListenRule layout. The parcel
 * holds the base fields, eventName, events, then clickTargets; super(in) must run first so the
 * parcel is moved past the inherited fields before clickTargets is read.
 */
package com.baidu.duershow.dcs.common.rules;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * 语音引擎 DCS
 * Precise LinkClick Rule.
 */
public class PreciseLinkClickListenRule extends EventListenRule {

    /**
     * 规则所需识别点击内容结果集合
     */
    public ArrayList clickTargets;


    public PreciseLinkClickListenRule(Parcel in) {
        super(in);
        if(this.clickTargets == null) {
            this.clickTargets = new ArrayList();
        }
        // clickTargets has no initializer, so this reads into the new list made just above.
        in.readStringList(this.clickTargets);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.clickTargets);
    }

    public static final Creator<PreciseLinkClickListenRule> CREATOR = new Creator<PreciseLinkClickListenRule>() {
        @Override
        public PreciseLinkClickListenRule createFromParcel(Parcel in) {
            return new PreciseLinkClickListenRule(in);
        }

        @Override
        public PreciseLinkClickListenRule[] newArray(int size) {
            return new PreciseLinkClickListenRule[size];
        }
    };


}
