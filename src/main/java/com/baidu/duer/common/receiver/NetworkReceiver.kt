/*
 * Tracks network connectivity in a singleton receiver and tells registered listeners only when the
 * connected state actually flips. The last known state lives in connected, which starts false, so
 * the first broadcast reporting a usable network fires onNetChange(true).
 */
package com.baidu.duer.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.ContextHolder
import listener.NetworkListener

object NetworkReceiver : BroadcastReceiver() {

    @JvmField
    var connected: Boolean = false

    @JvmField
    val listeners = ArrayList<NetworkListener>()

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null) {
            if ("android.net.conn.CONNECTIVITY_CHANGE" == intent.getAction()) {
                val manager: ConnectivityManager =
                    ContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // No active network counts as disconnected.
                val currentConnected: Boolean = manager.getActiveNetworkInfo()?.isAvailable() ?: false
                // Repeated broadcasts with an unchanged state are ignored.
                if (currentConnected != connected) {
                    AppLog.info("NetworkReceiver", "onReceive: " + "onNetChange " + currentConnected)
                    connected = currentConnected
                    for (listener in listeners) {
                        listener.onNetChange(connected);
                    }
                }
            }
        }
    }
}
