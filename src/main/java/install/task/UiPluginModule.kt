/*
 * Connects the install-task store to TaskManager by registering a single observer that turns each
 * task status change into the matching TaskManager callback. registerListeners attaches that
 * observer and then connects InstallTracker services. The observer is created once in init, so
 * repeated registration passes the same instance. Progress events are forwarded only while a task
 * is downloading.
 */
package install.task

import app.launcher.InstallTracker
import app.plugin.PluginBase
import app.task.InstallTask
import com.baidu.duer.common.utils.AppLog
import manager.TaskManager
import observer.TaskObserver
import store.TaskStore

object UiPluginModule : PluginBase("com.baidu.duer.ui", 2, 0) {
    private val TAG = "InstallPlugin"
    @JvmField
    val taskListener: TaskObserver

    init {
        taskListener = TaskStatusListener()
    }

    override fun registerListeners() {
        TaskStore.dao().registerObserver(taskListener)
        InstallTracker.connectServices()
    }

    class TaskStatusListener : TaskObserver {
        override fun onProgress(task: InstallTask) {
            // Progress reported in any other status is dropped, so only DOWNLOADING tasks reach
            // onDownloadProgress.
            if (task.status == "DOWNLOADING") {
                TaskManager.getInstance().onDownloadProgress(task)
            }
        }

        override fun onTaskUpdated(task: InstallTask) {
            // Logs every update, including statuses that the when below ignores.
            AppLog.debug(TAG, "onTaskUpdated " + task.packageName + " " + task.status)
            // Status strings are matched exactly and case-sensitively; an unrecognized status
            // reaches the final branch and does nothing.
            when (task.status) {
                // Route by the recorded failure type
                "NOT_INSTALLED" -> when (task.failType) {
                    // failType 1, 2 and 3 select the download, install and uninstall failure
                    // callbacks; any other value, including 0, falls back to onUninstallSuccess.
                    1 -> TaskManager.getInstance().onDownloadFail(task)
                    2 -> TaskManager.getInstance().onInstallFail(task)
                    3 -> TaskManager.getInstance().onUninstallFail(task)
                    else -> TaskManager.getInstance().onUninstallSuccess(task)
                }
                "WAIT_DOWNLOAD" -> TaskManager.getInstance().onDownloadAwait(task)
                "DOWNLOADING" -> TaskManager.getInstance().onDownloadStart(task)
                "DOWNLOAD_STOPPED" -> TaskManager.getInstance().onDownloadPause(task)
                "INSTALLING" -> TaskManager.getInstance().onInstallStart(task)
                "INSTALLED" -> TaskManager.getInstance().onInstallSuccess(task)
                "CANCELLED" -> TaskManager.getInstance().onCancel(task)
                "UNINSTALLING" -> TaskManager.getInstance().onUninstallStart(task)
                else -> Unit
            }
        }
    }
}
