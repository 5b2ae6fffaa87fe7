package com.baidu.duershow.dcs.model

import java.util.UUID

/**
 * DCS Directive message header with messageId
 */
open class MessageIdHeader(override var nameSpace: String? = null, override var name: String? = null, open var messageId: String = UUID.randomUUID().toString()) :
    BaseHeader()
