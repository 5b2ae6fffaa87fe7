package com.baidu.duershow.dcs

import android.os.Handler
import android.os.Looper
import android.os.Process.killProcess
import android.os.Process.myPid
import bind.ClientCler
import dcs.bind.DcsBindHelper
import dcs.bind.DcsEngine
import cache.LocalTabCache
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.ContextHolder
import helper.AppDataHelper
import kotlin.reflect.DeviceConfigHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import listener.DirectiveListener
import listener.SessionListener
import listener.StateListener

object DcsAdapter {
    var directiveListener: DirectiveListener? = null
    var sessionListener: SessionListener? = null
    var stateListener: StateListener? = null

    /**
     * Every coroutine launched here shares the job from AppDataHelper.createJob().
     */
    val scope = CoroutineScope(Dispatchers.Default + AppDataHelper.createJob())

    private var retryCount = 0
    private var maxRetryCount = 1
    val dcsClient: DcsEngine
    val dcsManager: ClientCler

    val mainHandler: Handler

    /**
     * Order matters: LocalTabCache.bindHelper must be set before ClientCler reads it on line 50.
     */
    init {
        val context = ContextHolder.appContext
        val bindHelper = DcsBindHelper(context)
        LocalTabCache.bindHelper = bindHelper
        val engine = DcsEngine(context, bindHelper)
        LocalTabCache.dcsEngine = engine
        val manager = ClientCler(LocalTabCache.bindHelper)
        dcsClient = engine
        dcsManager = manager
        mainHandler = Handler(Looper.getMainLooper())
        AppLog.d("DcsAdapter", "init DcsAdapter done")
    }

    // checks the binding again after the retry delay
    val retryBindTask = object : Runnable {
        override fun run() {
            reconnectDcs()
        }
    }

    /**
     * While unbound, schedules at most maxRetryCount + 1 rechecks 10 s apart (two with the value
     * 1); the next unbound check kills this process.
     */
    fun reconnectDcs() {
        if (!DeviceConfigHolder.sDeviceConfig.isDcsBound()) {
            if (retryCount <= maxRetryCount) {
                mainHandler?.let {
                    // Removing first keeps a single pending retry even when reconnectDcs is called
                    // again before the delay ends.
                    it.removeCallbacks(retryBindTask)
                    it.postDelayed(retryBindTask, 10000L)
                }
                // retryCount is never reset here, so the retry budget covers the whole process
                // lifetime, not each disconnect.
                retryCount++
            } else {
                AppLog.d("DcsAdapter", "retry bind dcs error ,media kill self")
                killProcess(myPid())
            }
        }
    }

}
