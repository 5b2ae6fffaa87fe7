/*
 * Holds one DCS directive: its header, its payload, the raw payload JSON and dispatch timestamps.
 * buildRawMsg assembles a JSON message from the header and payloadJson, then caches it. The
 * timestamps are excluded from both fastjson and Java serialization.
 */
package com.baidu.duershow.dcs.model

import com.alibaba.fastjson.JSON
import com.baidu.duershow.protocol.dcs.DcsDirective
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * DCS 下发指令体
 */
class Directive : Serializable {
    //thread
    @JSONField(serialize = false)
    @Transient
    var dispatchThreadTime: Long = 0

    //dispatch
    @JSONField(serialize = false)
    @Transient
    var beginDispatchTime: Long = 0

    @JSONField(serialize = false)
    @Transient
    var dispatchFinishTime: Long = 0

    @JSONField(serialize = false)
    @Transient
    var arriveTargetTime: Long = 0

    @JSONField(serialize = false)
    @Transient
    var arriveBotTime: Long = 0

    @JSONField(serialize = false)
    @Transient
    var parsedTime: Long = 0

    /**
     * Excluded from fastjson output, but still part of Java serialization.
     */
    @JSONField(serialize = false)
    var dcsDirective: DcsDirective? = null//DCS下发的指令数据

    @JSONField(serialize = false)
    var imitateDirectiveJson: String? = null
    var header: BaseHeader? = null

    /**
     * buildRawMsg ignores this field and reads payloadJson instead.
     */
    var payload: BasePayload? = null

    @JSONField(serialize = false)
    var payloadJson: String? = null

    // isDlpRaw: use directive.payload from payloadJson when it is present
    fun buildRawMsg(isDlpRaw: Boolean): String {
        // The first call's result is cached, so later calls return it whatever isDlpRaw is, and
        // later changes to header or payloadJson have no effect.
        if (rawMessage == null) {
            val sb = StringBuilder()
            val dataJson = sb.apply {
                append("\"header\":").apply {
                    // If serializing the header throws, the header value is left empty.
                    append(try {
                        JSON.toJSONString(header)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ""
                    }).apply {
                        append(",")
                        if (isDlpRaw) {
                            append("\"payload\":")
                            try {
                                // For example, with {"directive":{"payload":{"a":1}}} the output
                                // payload is {"a":1}; if "payload" is missing, toString throws and
                                // the catch appends the whole payloadJson.
                                val directive = JSON.parseObject(payloadJson).getJSONObject("directive")
                                append(if (null != directive) {
                                    directive.getJSONObject("payload").toString()
                                } else {
                                    payloadJson
                                })
                            } catch (e: Exception) {
                                e.printStackTrace()
                                append(payloadJson)
                            }
                        } else {
                            append("\"payload\":").apply {
                                append(payloadJson)
                            }
                        }
                    }
                }
            }
            // Wraps the pieces into an object: {"header":…,"payload":…}.
            rawMessage = "{$dataJson}"
        }
        return rawMessage as String
    }

    @JSONField(serialize = false)
    private var rawMessage: String? = null

    constructor() {}
    constructor(header: BaseHeader?) {
        this.header = header
    }

    constructor(header: BaseHeader?, payload: BasePayload?) {
        this.header = header
        this.payload = payload
    }

    /**
     * This is the constructor that supplies the payloadJson that buildRawMsg reads.
     */
    constructor(header: BaseHeader?, payloadJson: String?) {
        this.header = header
        this.payloadJson = payloadJson
    }
}
