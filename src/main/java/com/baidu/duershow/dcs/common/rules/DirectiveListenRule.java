/*
 * Parcelable listen rule pairing a directive name with a list of directive strings. The parcel
 * layout is the RootListenRule fields, then directiveName, then the list written by
 * writeStringList, and the Parcel constructor reads them back in that order; the public
 * constructor builds a rule straight from values.
 */
package com.baidu.duershow.dcs.common.rules;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音引擎 DCS
 * Directive Listen Rule.
 */

public class DirectiveListenRule extends RootListenRule {

    /**
     * 语音识别 DCS
     * Directive Listen.
     *
     * @param directiveName    规则名称
     * @param directives       规则关键词集合
     * @param priority         规则触发优先级
     * @param enabled          当前规则是否可以处理
     */
    public DirectiveListenRule(
            String directiveName,
            List<String> directives,
            int priority,
            boolean enabled) {
        // The directives list is stored as passed, not copied, so later changes the caller makes
        // to it show up in this rule.
        super(priority, enabled);
        this.directiveName = directiveName;
        this.directives = directives;
    }

    /**
     * 规则名称
     */
    public final String directiveName;

    /**
     * 规则关键词集合
     */
    public List<String> directives;

    public DirectiveListenRule(Parcel in) {
        super(in);
        this.directiveName = in.readString();
        // directives has no initializer, so it is still null here and a new list is made for
        // readStringList to fill.
        if(this.directives == null) {
            this.directives = new ArrayList<>();
        }
        in.readStringList(directives);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.directiveName);
        dest.writeStringList(this.directives);
    }

    public static final Creator<DirectiveListenRule> CREATOR = new Creator<DirectiveListenRule>() {
        @Override
        public DirectiveListenRule createFromParcel(Parcel in) {
            return new DirectiveListenRule(in);
        }

        @Override
        public DirectiveListenRule[] newArray(int size) {
            return new DirectiveListenRule[size];
        }
    };


}
