package com.baidu.duer.appstoreclient

import android.content.IntentFilter
import com.baidu.duer.common.receiver.NetworkReceiver
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duer.task.engine.TaskEngine
import install.task.UiPluginModule
import listener.NetworkListener

class AppstoreApplication : Hilt_AppstoreApplication() {

    override fun onCreate() {
        super.onCreate()
        ContextHolder.context = applicationContext
        UiPluginModule.registerListeners()
        NetworkReceiver.listeners.add(object : NetworkListener {
            override fun onNetChange(isConnected: Boolean) = TaskEngine.handleNetChange(isConnected)
        })
        registerReceiver(NetworkReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }
}
