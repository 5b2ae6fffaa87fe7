package com.baidu.duer.appstoreclient

import app.calvaria.task.TaskDirectiveHandler
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duershow.dcs.DcsAdapter
import install.task.UiPluginModule
import module.DirectiveConfig

open class AppstoreApplication : Hilt_AppstoreApplication() {

    override fun onCreate() {
        super.onCreate()
        ContextHolder.context = applicationContext
        DirectiveConfig.addModule(TaskDirectiveHandler)
        DcsAdapter.directiveListener = DirectiveConfig
        UiPluginModule.registerListeners()
    }
}
