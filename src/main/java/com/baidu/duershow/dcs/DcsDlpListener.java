/*
 * Logs each incoming DLP directive and forwards it to DcsAdapter only when both namespace and name
 * are non-empty; otherwise it logs an error naming the missing part.
 */
package com.baidu.duershow.dcs;

import android.text.TextUtils;

import com.baidu.duer.common.utils.AppLog;

import directive.DlpDirectiveListener;

public final class DcsDlpListener implements DlpDirectiveListener {

    @Override
    public void onDlpDirective(String uuid, String fromJson, String namespace, String name, String dialogRequestId, String messageId, String payloadJson) {
        StringBuilder sb = new StringBuilder();
        sb.append("onDlpDirective: ");
        sb.append(namespace);
        sb.append(" ");
        sb.append(name);

        String message = sb.toString();

        AppLog.info("DcsAdapter", message);

        // TextUtils.isEmpty treats null and "" alike, so either counts as missing.
        boolean hasNamespace = !TextUtils.isEmpty(namespace);

        // The default message covers a missing namespace. It is replaced only when the namespace
        // is present but the name is not.
        String error = "dcs directive namespace is null";
        if (hasNamespace) {
            if (!TextUtils.isEmpty(name)) {
                DcsAdapter.handleDlpDirective(uuid, fromJson, namespace, name, dialogRequestId, messageId, payloadJson);
                return;
            }
            error = "dcs directive name is null";
        }
        AppLog.error("DcsAdapter", error);
    }
}
