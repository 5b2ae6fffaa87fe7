/*
 * On the logout broadcast action, this notifies every listener in the shared static list, in list
 * order.
 */
package com.baidu.duer.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.baidu.duer.common.utils.AppLog
import listener.LogoutListener

class LogoutReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Static and exposed to Java, so registrations outlive each receiver instance. The
         * ArrayList has no synchronization.
         */
        @JvmField
        val listeners = ArrayList<LogoutListener>()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        AppLog.info("LogoutReceiver", "onReceive: " + "logout");
        if (intent != null) {
            if ("com.baidu.duershow.stat.LOG_OUT" == intent.getAction()) {
                for (listener in listeners) {
                    listener.onLogout();
                }
            }
        }
    }

}
