package com.baidu.duershow.dcs;

import dcs.bind.DcsBindHelper;
import dcs.bind.DcsEngine;
import checker.BindStateChecker;
import logging.LogUtil;
import util.CommonUtils;

/**
 * Marks the bind as disconnected once, then always asks for a rebind, whether or not the state
 * changed.
 */
public final class DisconnectTask implements Runnable {
    @Override
    public final void run() {
        DcsEngine dcsClient = DcsAdapter.dcsClient;
        if (dcsClient != null) {
            DcsBindHelper bindHelper = dcsClient.bindHelper;
            // The lock covers the state check and the update so concurrent disconnects notify only
            // once.
            synchronized (bindHelper) {
                // Reset so the rebind below starts its retry counting again from zero.
                bindHelper.retryCount = 0;
                // 352 marks the disconnected bind state
                if (bindHelper.bindState != 352) {
                    bindHelper.bindState = 352;
                    bindHelper.notifyDisconnected(bindHelper.callback);
                    CommonUtils.printLog("BindHelper", bindHelper.name + ", dcsIsDisconnectedByLauncher");
                    bindHelper.service = null;
                    BindStateChecker stateChecker = bindHelper.stateChecker;
                    if (stateChecker != null) {
                        synchronized (stateChecker.lock) {
                            LogUtil.log("BindStateChecker", "cancelCheck");
                        }
                    }
                }
            }
        }
        // Runs outside the lock so binding does not hold bindHelper while it works.
        if (dcsClient != null) {
            dcsClient.bindDcs();
        }
        DcsAdapter.retryBind();
    }
}
