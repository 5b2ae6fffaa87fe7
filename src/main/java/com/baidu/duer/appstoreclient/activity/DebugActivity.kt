/*
 * Activity that closes itself as soon as it is created and shows nothing; its only work happens
 * during construction.
 */
package com.baidu.duer.appstoreclient.activity

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duer.common.utils.AppLog
import plugin.PluginManager

class DebugActivity : AppCompatActivity() {
    /**
     * Runs when the instance is built, before onCreate. It reads PluginManager.plugins while
     * holding that map's lock, then queries the active network through ContextHolder.context,
     * which must already be set.
     */
    init {
        // Logs a hint when the task plugin package is not registered
        val plugins = PluginManager.plugins
        synchronized(plugins) {
            if (plugins["com.baidu.duer.task"] == null) {
                val message = String.format("did u declare the right plugin package is %s", "com.baidu.duer.task")
                AppLog.info("CuiPluginMgr", message)
            }
        }
        val connectivityManager: ConnectivityManager =
                ContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        activeNetworkInfo?.isAvailable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
