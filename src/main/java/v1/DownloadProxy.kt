/*
 * Bridges the download engine and the UI. Registered control listeners receive continue, pause and
 * cancel commands by task id, while registered task listeners receive each task's download,
 * install and uninstall events with the whole task. Control listeners can only be added; task
 * listeners can also be removed.
 */
package v1

import app.listener.TaskListener
import app.task.InstallTask
import l2.ControlListener

/**
 * Between the download side and the UI: control commands one way, task events the other.
 */
interface DownloadProxy {
    fun addControlListener(observer: ControlListener)

    fun addTaskListener(observer: TaskListener)

    fun removeTaskListener(observer: TaskListener)

    fun onContinueDownload(taskId: String)

    fun onPauseDownload(taskId: String)

    fun onCancelDownload(taskId: String)

    fun onDownloadProgress(task: InstallTask)

    fun onCancel(task: InstallTask)

    fun onDownloadAwait(task: InstallTask)

    fun onDownloadPause(task: InstallTask)

    fun onDownloadFail(task: InstallTask)

    fun onDownloadStart(task: InstallTask)

    fun onDownloadSuccess(task: InstallTask)

    fun onInstallFail(task: InstallTask)

    fun onInstallSuccess(task: InstallTask)

    fun onInstallStart(task: InstallTask)

    fun onUninstallFail(task: InstallTask)

    fun onUninstallSuccess(task: InstallTask)

    fun onUninstallStart(task: InstallTask)
}
