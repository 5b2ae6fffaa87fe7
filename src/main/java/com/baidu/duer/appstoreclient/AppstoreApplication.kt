package com.baidu.duer.appstoreclient

import com.baidu.duer.common.utils.ContextHolder
import install.task.UiPluginModule

class AppstoreApplication : Hilt_AppstoreApplication() {

    override fun onCreate() {
        super.onCreate()
        ContextHolder.context = applicationContext
        UiPluginModule.registerListeners()
    }
}
