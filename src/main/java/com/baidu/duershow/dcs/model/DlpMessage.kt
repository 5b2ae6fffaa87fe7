/*
 * Holds one DLP directive's identifiers, payload JSON and source JSON in nullable, mutable,
 * Serializable fields.
 */
package com.baidu.duershow.dcs.model

import java.io.Serializable

data class DlpMessage(
    var namespace: String? = null, var name: String? = null,
    var dialogRequestId: String? = null,
    var messageId: String? = null,
    var payloadJson: String? = null,
    var uuid: String? = null,
    var fromJson: String? = null,
) : Serializable
