/*
 * Forwards each directive to DcsAdapter.directiveListener; when none is set, the directive is
 * dropped.
 */
package com.baidu.duershow.dcs

internal suspend inline fun dispatchDlpDirective(
    uuid: String?, fromJson: String, namespace: String,
    name: String, dialogRequestId: String, messageId: String, payloadJson: String) {
    DcsAdapter.directiveListener?.onDirective(uuid,fromJson,namespace,name,dialogRequestId,messageId,payloadJson)
}
