package com.baidu.duershow.dcs.model

/**
 * DCS Directive message header with dialogRequestId and messageId
 */
open class DialogRequestIdHeader(override var nameSpace: String? = null,
                                 override var name: String? = null, var dialogRequestId: String? = null) :
    MessageIdHeader()
