/*
 * Listens for package install and removal broadcasts and forwards the affected package name to the
 * install manager singleton. The package name is cut out of the intent's data URI. An empty result
 * is only logged and is never forwarded.
 */
package com.baidu.duer.install.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.baidu.duer.common.utils.AppLog
import manager.InstallManager

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_PACKAGE_ADDED) {
            val data = intent.dataString
            // data格式为package:${applicationId}
            val packageName = data?.substring(8) ?: ""
            if (TextUtils.isEmpty(packageName)) {
                AppLog.debug(TAG, "install PackageName is null")
                return
            }
            AppLog.info(TAG, "onInstalledReceive: $packageName")
            InstallManager.instance().onPackageInstalled(packageName)
        }
        // This is a separate check, not an else branch, but one intent carries only one action, so
        // at most one of the two blocks runs.
        if (intent.action == Intent.ACTION_PACKAGE_REMOVED) {
            val packageName = intent.dataString?.substring(8) ?: ""
            if (!TextUtils.isEmpty(packageName)) {
                AppLog.info(TAG, "onUninstalledReceive: $packageName")
                InstallManager.instance().onPackageUninstalled(packageName)
            } else {
                AppLog.debug(TAG, "uninstall PackageName is null")
            }
        }
    }

    companion object {
        private const val TAG = "BootReceiver"
    }
}
