/*
 * Marks the current DCS binding as needing unbind and drops its service reference. It then asks
 * the engine to bind again and the adapter to reconnect.
 */
package com.baidu.duershow.dcs;

import dcs.bind.DcsBindHelper;
import dcs.bind.DcsEngine;
import util.LogUtils;

public final class DisconnectTask implements Runnable {
    @Override
    public final void run() {
        DcsEngine dcsClient = DcsAdapter.dcsClient;
        if (dcsClient != null) {
            DcsBindHelper bindHelper = dcsClient.bindHelper;
            // Locking the helper makes the state check and update atomic, so the notify and log
            // run only once even if this task runs twice.
            synchronized (bindHelper) {
                // NEED_UNBIND lets the bind below start again
                if (bindHelper.bindState != DcsBindHelper.NEED_UNBIND) {
                    bindHelper.bindState = DcsBindHelper.NEED_UNBIND;
                    bindHelper.notifyUser();
                    LogUtils.logInfo("BindHelper", bindHelper.packageName + ", dcsIsDisconnectedByLauncher");
                    bindHelper.dcsService = null;
                }
            }
        }
        if (dcsClient != null) {
            dcsClient.bindDcs();
        }
        // Runs even when dcsClient is null, so a reconnect is attempted either way.
        DcsAdapter.INSTANCE.reconnectDcs();
    }
}
