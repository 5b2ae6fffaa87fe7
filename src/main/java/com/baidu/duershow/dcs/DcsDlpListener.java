package com.baidu.duershow.dcs;

import android.text.TextUtils;

import com.baidu.duer.common.utils.AppLog;

import dlp.DlpDirectiveListener;
import helper.AppDataHelper;

public final class DcsDlpListener implements DlpDirectiveListener {

    @Override
    public void onDlpDirective(String header, String messageId, String namespace, String name, String payload, String token, String extra) {
        boolean loggable = AppLog.Logger;
        StringBuilder sb = new StringBuilder();
        sb.append("onDlpDirective: ");
        sb.append(namespace);
        sb.append(" ");
        sb.append(name);

        String message = sb.toString();

        if (AppLog.infoEnabled) {
            if (message != null) {
                AppLog.infoChunked("AppstoreDlp-" + "DcsAdapter", message);
            }
        }

        boolean hasNamespace = !TextUtils.isEmpty(namespace);

        String error = "dcs directive namespace is null";
        if (hasNamespace) {
            if (!TextUtils.isEmpty(name)) {
                // Handling is launched on DcsAdapter.scope, so this callback returns at once
                // instead of waiting for it.
                AppDataHelper.launch(DcsAdapter.scope, null, null,
                        new DcsAdapter$initDlpDirective$1$1(header, messageId, namespace, name, payload, token, extra, null), 3);
                return;
            }
            // Reached only when the namespace is present but the name is empty.
            error = "dcs directive name is null";
        }
        AppLog.error("DcsAdapter", error);
    }
}
