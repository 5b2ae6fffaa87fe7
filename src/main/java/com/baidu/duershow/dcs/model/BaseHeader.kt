package com.baidu.duershow.dcs.model

import java.io.Serializable

/**
 * DCS Directive message header
 */
open class BaseHeader(open var nameSpace: String? = null, open var name: String? = null) :
    Serializable
