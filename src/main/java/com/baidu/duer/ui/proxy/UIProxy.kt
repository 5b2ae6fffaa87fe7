/*
 * Relays download and install traffic in both directions between a download engine and UI
 * observers. Pause, continue and cancel requests for a task id are passed synchronously, on the
 * caller's thread, to every registered ControlListener. Lifecycle events for an InstallTask cover
 * the download, install and uninstall stages. Each one is handed to every TaskListener in a
 * coroutine on the main dispatcher, so listeners can update UI state. Nothing is buffered, so a
 * listener registered after an event never receives it.
 */
package com.baidu.duer.ui.proxy

import com.baidu.duer.common.utils.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.listener.TaskListener
import app.task.InstallTask
import l2.ControlListener
import v1.DownloadProxy

class UIProxy : DownloadProxy {
    /**
     * Set semantics make repeated registration of the same observer a no-op, so each listener gets
     * a given event once.
     */
    private val controlListeners = mutableSetOf<ControlListener>()
    private val taskListeners = mutableSetOf<TaskListener>()
    /**
     * Main dispatcher: each task callback queues its fan-out on the main thread and returns before
     * any listener runs.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun addControlListener(observer: ControlListener) {
        controlListeners.add(observer)
    }

    override fun addTaskListener(observer: TaskListener) {
        taskListeners.add(observer)
    }

    override fun removeTaskListener(observer: TaskListener) {
        taskListeners.remove(observer)
    }

    /**
     * Control requests bypass the coroutine scope, so every ControlListener has run by the time
     * this returns.
     */
    override fun onContinueDownload(taskId: String) {
        AppLog.debug(TAG, "onContinueDownload $taskId")
        controlListeners.forEach {
            it.onContinueDownload(taskId)
        }
    }

    override fun onPauseDownload(taskId: String) {
        AppLog.debug(TAG, "onPauseDownload $taskId")
        controlListeners.forEach {
            it.onPauseDownload(taskId)
        }
    }

    override fun onCancelDownload(taskId: String) {
        AppLog.debug(TAG, "onCancelDownload $taskId")
        controlListeners.forEach {
            it.onCancelDownload(taskId)
        }
    }

    /**
     * Progress is the only task event passed on without a log line.
     */
    override fun onDownloadProgress(task: InstallTask) {
        scope.launch {
            taskListeners.forEach {
                it.onTaskProgress(task)
            }
        }
    }

    /**
     * This is a cancellation reported by the engine. It is separate from onCancelDownload, which
     * carries a request the other way, to ControlListeners.
     */
    override fun onCancel(task: InstallTask) {
        AppLog.debug(TAG, "onCancel ${task.packageName}")
        scope.launch {
            taskListeners.forEach {
                it.onTaskCancelled(task)
            }
        }
    }

    override fun onDownloadAwait(task: InstallTask) {
        AppLog.debug(TAG, "onDownloadAwait ${task.packageName}")
        scope.launch {
            taskListeners.forEach {
                it.onTaskWaiting(task)
            }
        }
    }

    override fun onDownloadPause(task: InstallTask) {
        AppLog.debug(TAG, "onDownloadPause ${task.packageName}")
        scope.launch {
            taskListeners.forEach {
                it.onTaskPaused(task)
            }
        }
    }

    /**
     * failMsg appears only in the log here. Listeners get the whole task and read the message from
     * it themselves.
     */
    override fun onDownloadFail(task: InstallTask) {
        AppLog.debug(TAG, "onDownloadFail ${task.packageName} msg=${task.failMsg}")
        scope.launch {
            taskListeners.forEach {
                it.onTaskFailed(task)
            }
        }
    }

    override fun onDownloadStart(task: InstallTask) {
        AppLog.debug(TAG, "onDownloadStart ${task.packageName}")
        scope.launch {
            taskListeners.forEach {
                it.onTaskStarted(task)
            }
        }
    }

    /**
     * A finished download maps to onTaskDownloaded. The install that may follow is reported
     * separately, through onInstallStart and then onInstallSuccess or onInstallFail.
     */
    override fun onDownloadSuccess(task: InstallTask) {
        AppLog.debug(TAG, "onDownloadSuccess ${task.packageName}")
        scope.launch {
            taskListeners.forEach {
                it.onTaskDownloaded(task)
            }
        }
    }

    override fun onInstallFail(task: InstallTask) {
        AppLog.debug(TAG, "onInstallFail ${task.packageName} msg=${task.failMsg}")
        scope.launch {
            taskListeners.forEach {
                it.onTaskInstallFailed(task)
            }
        }
    }

    override fun onInstallSuccess(task: InstallTask) {
        AppLog.debug(TAG, "onInstallSuccess ${task.packageName}")
        scope.launch {
            taskListeners.forEach {
                it.onTaskInstalled(task)
            }
        }
    }

    override fun onInstallStart(task: InstallTask) {
        AppLog.debug(TAG, "onStartInstall ${task.packageName}")
        scope.launch {
            taskListeners.forEach {
                it.onTaskInstalling(task)
            }
        }
    }

    override fun onUninstallFail(task: InstallTask) {
        AppLog.debug(TAG, "onUninstallFail ${task.packageName} msg=${task.failMsg}")
        scope.launch {
            taskListeners.forEach {
                it.onTaskUninstallFailed(task)
            }
        }
    }

    /**
     * A successful uninstall reaches listeners as onTaskDeleted, not as a separate uninstalled
     * callback.
     */
    override fun onUninstallSuccess(task: InstallTask) {
        AppLog.debug(TAG, "onUninstallSuccess ${task.packageName}")
        scope.launch {
            taskListeners.forEach {
                it.onTaskDeleted(task)
            }
        }
    }

    override fun onUninstallStart(task: InstallTask) {
        AppLog.debug(TAG, "onUninstallStart ${task.packageName}")
        scope.launch {
            taskListeners.forEach {
                it.onTaskUninstalling(task)
            }
        }
    }

    companion object {
        private const val TAG = "UIProxy"
    }
}
