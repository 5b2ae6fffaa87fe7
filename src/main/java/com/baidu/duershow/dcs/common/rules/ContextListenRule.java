/*
 * Parcelable listen rule holding a context name and a keyword array after the RootListenRule
 * fields. writeToParcel puts its own count before the length that writeStringArray writes, and the
 * Parcel constructor uses that count to choose how to read the array.
 */
package com.baidu.duershow.dcs.common.rules;

import android.os.Parcel;

/**
 * 语音引擎 DCS
 * Context Listen Rule.
 */
public class ContextListenRule extends RootListenRule {

    /**
     * 规则名称
     */
    public final String contextName;

    /**
     * 规则关键词集合
     */
    public String[] keywords;


    public ContextListenRule(Parcel in) {
        super(in);
        this.contextName = in.readString();
        // Example: keywords {"a","b"} is written as 2, then 2, "a", "b", and the count 2 sizes the
        // array that readStringArray fills. A null array is written as 0 then -1, so
        // createStringArray gives back null; an empty one comes back empty.
        int keywordsLength = in.readInt();
        if(keywordsLength > 0) {
            this.keywords = new String[keywordsLength];
            in.readStringArray(this.keywords);
        } else {
            // 空数组或 null 时直接按写入的内容读取
            this.keywords = in.createStringArray();
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(contextName);
        int keywordsParcelSize = 0;
        if (keywords != null && keywords.length != 0) {
            keywordsParcelSize = keywords.length;
        }
        dest.writeInt(keywordsParcelSize);
        dest.writeStringArray(keywords);
    }

    public static final Creator<ContextListenRule> CREATOR = new Creator<ContextListenRule>() {
        @Override
        public ContextListenRule createFromParcel(Parcel in) {
            return new ContextListenRule(in);
        }

        @Override
        public ContextListenRule[] newArray(int size) {
            return new ContextListenRule[size];
        }
    };

}
