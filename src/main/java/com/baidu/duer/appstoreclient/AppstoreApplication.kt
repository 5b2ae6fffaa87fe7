package com.baidu.duer.appstoreclient

import androidx.lifecycle.ProcessLifecycleOwner
import com.baidu.duer.appstoreclient.observer.ProcessLifecycleObserver
import com.baidu.duer.common.utils.ContextHolder
import install.task.UiPluginModule

class AppstoreApplication : Hilt_AppstoreApplication() {

    override fun onCreate() {
        super.onCreate()
        ContextHolder.context = applicationContext
        UiPluginModule.registerListeners()
        ProcessLifecycleOwner.get().lifecycle.addObserver(ProcessLifecycleObserver())
    }
}
