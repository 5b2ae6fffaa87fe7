package manager

import com.baidu.duer.task.engine.TaskEngine
import com.baidu.duer.ui.proxy.UIProxy
import l2.ControlListener
import v1.DownloadProxy

/**
 * The one registry of task listeners and notifier of task events (UIProxy, which calls the
 * listeners on the main thread). Its control commands go to TaskEngine.
 */
object TaskManager {
    private val proxy = UIProxy()

    /**
     * The control listener is added once, on first use of TaskManager, so every continue, pause
     * and cancel command from the UI reaches TaskEngine.
     */
    init {
        proxy.addControlListener(object : ControlListener {
            override fun onContinueDownload(taskId: String) = TaskEngine.handleContinueAction(taskId)
            override fun onPauseDownload(taskId: String) = TaskEngine.handlePauseAction(taskId)
            override fun onCancelDownload(taskId: String) = TaskEngine.handleCancelAction(taskId)
        })
    }

    /**
     * Lets Java callers write TaskManager.getInstance(); every call returns the same UIProxy.
     */
    @JvmStatic
    fun getInstance(): DownloadProxy = proxy
}
