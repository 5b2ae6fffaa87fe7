/*
 * Parcelable listen rule pairing an event name with a raw list that holds strings once read back.
 * The layout is the RootListenRule fields, then eventName, then events; describeContents and
 * writeToParcel are not final, so PreciseLinkClickListenRule can append its own list after this
 * one.
 */
package com.baidu.duershow.dcs.common.rules;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * 语音引擎 DCS
 * Event Listen Rule.
 */
public class EventListenRule extends RootListenRule {

    /**
     * 规则名称
     */
    public final String eventName;

    /**
     * 规则对应结果集合
     */
    public ArrayList events;


    public EventListenRule(Parcel in) {
        super(in);
        this.eventName = in.readString();
        if(this.events == null) {
            this.events = new ArrayList();
        }
        // events starts null, so a new list is made above and readStringList fills it with String
        // values only.
        in.readStringList(this.events);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.eventName);
        dest.writeStringList(this.events);
    }

    public static final Creator<EventListenRule> CREATOR = new Creator<EventListenRule>() {
        @Override
        public EventListenRule createFromParcel(Parcel in) {
            return new EventListenRule(in);
        }

        @Override
        public EventListenRule[] newArray(int size) {
            return new EventListenRule[size];
        }
    };

}
