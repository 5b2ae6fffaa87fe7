package install.task

import app.launcher.InstallTracker
import app.listener.TaskListener2
import app.plugin.PluginBase
import app.task.InstallTask
import com.baidu.duer.common.utils.AppLog
import install.manager.TaskManager

/**
 * Built as a singleton object, so one TaskStatusListener instance is created and the same one is
 * registered.
 */
object UiPluginModule : PluginBase("com.baidu.duer.ui", 2, 0) {
    private val TAG = "InstallPlugin"
    @JvmField
    val taskListener: TaskListener2

    init {
        taskListener = TaskStatusListener()
    }

    override fun registerListeners() {
        TaskManager.taskRegistry().addListener(taskListener)
        InstallTracker.connectServices()
    }

    class TaskStatusListener : TaskListener2 {
        override fun onTaskProgress(task: InstallTask) {
            // Progress is forwarded only while the task is "DOWNLOADING"; progress reported in any
            // other status is dropped.
            if (task.status == "DOWNLOADING") {
                TaskManager.notifier().onProgress(task)
            }
        }

        override fun onTaskStatusChanged(task: InstallTask) {
            AppLog.d(TAG, "onTaskStatusChanged " + task.packageName + " " + task.status)
            // Statuses match as exact strings; any unlisted status is ignored.
            when (task.status) {
                // Route by the recorded failure type
                "NOT_INSTALLED" -> when (task.failType) {
                    // failType 1, 2 and 3 select the download, install and uninstall failure
                    // callbacks; any other value, including 0, falls back to onNotInstalled.
                    1 -> TaskManager.notifier().onDownloadFailed(task)
                    2 -> TaskManager.notifier().onInstallFailed(task)
                    3 -> TaskManager.notifier().onUninstallFailed(task)
                    else -> TaskManager.notifier().onNotInstalled(task)
                }
                "WAIT_DOWNLOAD" -> TaskManager.notifier().onWaitDownload(task)
                "DOWNLOADING" -> TaskManager.notifier().onDownloading(task)
                "DOWNLOAD_STOPPED" -> TaskManager.notifier().onDownloadStopped(task)
                "INSTALLING" -> TaskManager.notifier().onInstalling(task)
                "INSTALLED" -> TaskManager.notifier().onInstalled(task)
                "CANCELLED" -> TaskManager.notifier().onCancelled(task)
                "UNINSTALLING" -> TaskManager.notifier().onUninstalling(task)
                else -> Unit
            }
        }
    }
}
