package com.baidu.duershow.dcs.common.statistic;

import android.text.TextUtils;

import helper.AppDataHelper;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音引擎 DCS
 * DCS 中需要上报统计的事件的 model
 */
public class CESEvent implements Serializable {

    private static final String TAG = "CESEvent";
    private static final String EXTENSION = "extension";
    public String eventId;
    public String eventContentJson;
    public String eventType;


    public CESEvent() {
    }

    /**
     * CES event construction.
     *
     * @param eventId          event id
     * @param eventContentJson event content in json format
     */
    public CESEvent(String eventId, String eventContentJson) {
        this.eventId = eventId;
        this.eventContentJson = eventContentJson;
    }


    /**
     * construction
     *
     * @param eventId    事件id
     * @param eventType  事件类型
     * @param flag       事件标志
     * @param eventPage  上报 page
     * @param value      上报值
     * @param desc       描述
     * @param errorType  上报 error type
     * @param extension  上报额外信息
     */
    public CESEvent(String eventId, String eventType, String flag, String eventPage, String value, String desc, String errorType, JSONObject extension) {
        this.eventId = eventId;
        // Built in a local variable so that this.eventContentJson holds only the final serialised
        // string.
        JSONObject eventContentJson = new JSONObject();
        try {
            // business_from is fixed. event_page falls back to "unique_page" and event_type to
            // "click" when the argument is null or empty.
            eventContentJson.put("business_from", "show_launcher");
            eventContentJson.put("event_page", TextUtils.isEmpty(eventPage) ? "unique_page" : eventPage);
            eventContentJson.put("event_type", TextUtils.isEmpty(eventType) ? "click" : eventType);
            // Optional keys are left out entirely when the value is null or empty, rather than
            // being written as empty strings.
            if (!TextUtils.isEmpty(flag)) {
                eventContentJson.put("event_flag", flag);
            }
            if (!TextUtils.isEmpty(value)) {
                eventContentJson.put("event_value", value);
            }
            if (!TextUtils.isEmpty(desc)) {
                eventContentJson.put("description", desc);
            }
            if (!TextUtils.isEmpty(errorType)) {
                eventContentJson.put("error_type", errorType);
            }
            if (extension != null) {
                eventContentJson.put(EXTENSION, extension);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.eventContentJson = eventContentJson.toString();
        // eventType mirrors the defaulted value, so an empty eventType argument gives "click".
        this.eventType = eventContentJson.optString("event_type");
    }

    /**
     * CES event construction.
     *
     * @param eventId          event id
     * @param eventContentJson event content as key-value pairs
     */
    public CESEvent(String eventId, Map<String, String> eventContentJson) {
        this.eventId = eventId;
        // Every map entry becomes a JSON string member. eventType stays null with this
        // constructor.
        this.eventContentJson = new JSONObject(eventContentJson).toString();
    }

    /**
     * CES event from json.
     *
     * @param json CES event json data
     * @return CES event
     */
    public static CESEvent fromJson(String json) {
        // The cast relies on AppDataHelper returning an instance of the requested class.
        return (CESEvent) AppDataHelper.fromJson(json, CESEvent.class);
    }

    /**
     * CESEvent 转成 string
     *
     * @return string
     */
    @Override
    public String toString() {
        // Returns an empty string if fastjson serialisation throws.
        String result = "";
        try {
            result = com.alibaba.fastjson.JSON.toJSONString(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
