package com.baidu.duer.appstoreclient

import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duershow.dcs.DcsAdapter
import install.task.UiPluginModule
import module.DirectiveConfig

open class AppstoreApplication : Hilt_AppstoreApplication() {

    override fun onCreate() {
        super.onCreate()
        ContextHolder.context = applicationContext
        DcsAdapter.directiveListener = DirectiveConfig
        UiPluginModule.registerListeners()
    }
}
