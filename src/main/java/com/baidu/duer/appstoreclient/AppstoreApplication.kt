/*
 * Wires app-wide objects when the process starts. The context holder is filled first so the
 * following steps can use it. TaskDirectiveHandler joins DirectiveConfig before DirectiveConfig
 * becomes the DCS directive listener, so the first directive already reaches it. Connectivity
 * changes get to TaskDirectiveHandler once NetworkReceiver is registered.
 */
package com.baidu.duer.appstoreclient

import android.content.IntentFilter
import androidx.lifecycle.ProcessLifecycleOwner
import app.calvaria.task.TaskDirectiveHandler
import com.baidu.duer.appstoreclient.observer.ProcessLifecycleObserver
import com.baidu.duer.common.receiver.NetworkReceiver
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duershow.dcs.DcsAdapter
import install.task.UiPluginModule
import listener.NetworkListener
import module.DirectiveConfig

open class AppstoreApplication : Hilt_AppstoreApplication() {

    override fun onCreate() {
        super.onCreate()
        ContextHolder.context = applicationContext
        DirectiveConfig.addModule(TaskDirectiveHandler)
        DcsAdapter.directiveListener = DirectiveConfig
        UiPluginModule.registerListeners()
        NetworkReceiver.listeners.add(object : NetworkListener {
            override fun onNetChange(isConnected: Boolean) = TaskDirectiveHandler.onNetworkChanged(isConnected)
        })
        registerReceiver(NetworkReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        ProcessLifecycleOwner.get().lifecycle.addObserver(ProcessLifecycleObserver())
    }
}
