/*
 * Singleton that binds to the DCS service and forwards incoming DLP directives to whichever
 * directive listener is set. On first use, init wires the directive callbacks, the upgrade manager
 * and a bind callback into one DcsBindHelper, then starts binding. Directives from either entry
 * point are dispatched as coroutines on a shared scope. reconnectDcs and retryBindTask form a
 * retry loop on the main thread that ends by killing the process once its retries are used up.
 */
package com.baidu.duershow.dcs

import android.os.Handler
import android.os.Looper
import android.os.Process.killProcess
import android.os.Process.myPid
import app.upgrade.UpgradeManager
import dcs.bind.BindHelperHolder
import dcs.bind.ClientCallbacks
import dcs.bind.DcsBindHelper
import dcs.bind.DcsEngine
import dcs.bind.EngineCallbacks
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.ContextHolder
import directive.DcsDirectiveListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import listener.BindCallback
import listener.DirectiveListener
import listener.SessionListener
import listener.StateListener

object DcsAdapter {
    /**
     * Read by dispatchDlpDirective on every directive; while null, directives are dropped.
     */
    var directiveListener: DirectiveListener? = null
    var sessionListener: SessionListener? = null
    var stateListener: StateListener? = null

    /**
     * Every coroutine launched here shares one SupervisorJob.
     */
    @JvmField
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Counts the retries scheduled by reconnectDcs.
     */
    private var retryCount = 0
    /**
     * With 1, two retries are scheduled (at counts 0 and 1) before the process is killed.
     */
    private var maxRetryCount = 1
    @JvmField
    val dcsClient: DcsEngine
    val dcsManager: BindHelperHolder

    /**
     * Posts onto the main looper, so retries and disconnect handling run on the main thread.
     */
    val mainHandler: Handler

    /**
     * Hands the two directive listeners to the bind helper, then binds.
     */
    init {
        val context = ContextHolder.context
        val bindHelper = DcsBindHelper(context)
        val engine = DcsEngine(context, bindHelper)
        val manager = BindHelperHolder(bindHelper)
        // Directives arriving through this callback are dispatched with a null uuid.
        manager.callback = DcsDirectiveListener { fromJson, namespace, name, dialogRequestId, messageId, payloadJson ->
            scope.launch { dispatchDlpDirective(null, fromJson, namespace, name, dialogRequestId, messageId, payloadJson) }
        }
        bindHelper.listeners.putBinder("dcs_directive_listener", EngineCallbacks(manager))
        bindHelper.listeners.putBinder("dlp_directive_listener", ClientCallbacks(DcsDlpListener()))
        bindHelper.upgrade = UpgradeManager(context, bindHelper)
        bindHelper.bindCallback = object : BindCallback {
            override fun onBound() {}
            override fun onBindStatus(status: Int) {}
            override fun onUnbound() {
                // mainHandler is assigned later in init, but it is set before bindDcs, which is
                // the only thing that can lead to this callback.
                mainHandler.post(DisconnectTask())
            }
            override fun onRebound() {}
        }
        dcsClient = engine
        dcsManager = manager
        mainHandler = Handler(Looper.getMainLooper())
        AppLog.debug("DcsAdapter", "init DcsAdapter done")
        // Binding starts last, after every listener and callback has been wired.
        engine.bindDcs()
    }

    /** Launches the handling of a DLP directive on [scope]. */
    @JvmStatic
    fun handleDlpDirective(uuid: String, fromJson: String, namespace: String, name: String,
                         dialogRequestId: String, messageId: String, payloadJson: String) {
        // Returns at once; the directive listener runs on Dispatchers.Default.
        scope.launch { dispatchDlpDirective(uuid, fromJson, namespace, name, dialogRequestId, messageId, payloadJson) }
    }

    // checks the binding again after the retry delay
    val retryBindTask = object : Runnable {
        override fun run() {
            reconnectDcs()
        }
    }

    fun reconnectDcs() {
        // When already bound, nothing is scheduled and retryCount stays unchanged.
        if (dcsClient.bindHelper.bindState != DcsBindHelper.BOUND) {
            if (retryCount <= maxRetryCount) {
                mainHandler?.let {
                    // Removing any pending retry keeps at most one retryBindTask queued.
                    it.removeCallbacks(retryBindTask)
                    it.postDelayed(retryBindTask, 10000L)
                }
                retryCount++
            } else {
                AppLog.debug("DcsAdapter", "retry bind dcs error ,media kill self")
                // For example, still unbound on the third check, retryCount is 2, which exceeds 1,
                // so the process ends.
                killProcess(myPid())
            }
        }
    }

}
