/*
 * Base payload type for directives, with a validity check that accepts every payload by default.
 */
package com.baidu.duershow.protocol.dcs;

import com.baidu.duershow.dcs.model.BasePayload;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * DcsPayload
 */
public class DcsPayload extends BasePayload {
    /**
     * serialize = false stops fastjson from writing this getter out as a "valid" JSON property.
     */
    @JSONField(serialize = false)
    public boolean isValid() {
        return true;
    }
}
