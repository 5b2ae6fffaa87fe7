/*
 * Keeps the stored install-task records in TaskStore in step with download, install and uninstall
 * events, and decides which tasks the download manager runs. Most callbacks launch on an IO scope
 * backed by a SupervisorJob. They write a status, progress or failure through the DAO, and some
 * also delete the downloaded package file. notifyCanDownloadChange rebuilds the download queue: it
 * reads the downloading and waiting tasks and hands them to the manager on the main thread. The
 * shared flags netAvailable and appstoreStarted gate that rebuild, and calling handleAppstoreStart
 * makes the next handleNetChange get swallowed.
 */
package com.baidu.duer.task.engine

import analytics.Analytics
import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duer.common.utils.ToastUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.task.InstallTask
import com.velrevex.appstore_baidu.R
import store.TaskStore

/**
 *   任务引擎
 */
internal object TaskEngine {
    const val LOG_TAG = "TaskEngine"
    /**
     * Status strings stored in each task record. The queue built by notifyCanDownloadChange only
     * takes DOWNLOADING and WAIT_DOWNLOAD, so moving a task to any other status drops it from the
     * next rebuild.
     */
    const val STATUS_NOT_INSTALLED = "NOT_INSTALLED"
    const val STATUS_WAIT_DOWNLOAD = "WAIT_DOWNLOAD"
    const val STATUS_DOWNLOADING = "DOWNLOADING"
    const val STATUS_DOWNLOAD_STOPPED = "DOWNLOAD_STOPPED"
    const val STATUS_INSTALLING = "INSTALLING"
    const val STATUS_INSTALLED = "INSTALLED"
    const val STATUS_CANCELLED = "CANCELLED"
    const val STATUS_UNINSTALLING = "UNINSTALLING"

    /** 子线程协程作用域 */
    private val backgroundScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** 主线程协程作用域 */
    private val mainScope = CoroutineScope(Dispatchers.Main)

    /** 是否有网络**/
    private var netAvailable = false

    /** 标记：是否是AppStore启动，启动后的首次网络回调将被忽略 **/
    private var appstoreStarted = false

    /**
     * 下载状态监听回调
     */
    fun handleDownloadCompleteObserver(task: InstallTask) {
        // Starts installation once a download finishes. The check on the stored record stops a
        // second completion event for the same package from starting another install while one is
        // running. A missing record still goes on to startInstall.
        AppLog.info(LOG_TAG, "handleDownloadCompleteObserver ${task.packageName}")
        backgroundScope.launch {
            val taskRecord = TaskStore.dao().getTask(task.packageName)
            if(taskRecord?.status == STATUS_INSTALLING){
                return@launch
            }
            TaskStore.manager().startInstall(task)
        }
    }

    /**
     * 下载状态监听回调
     */
    fun handleDownloadFailObserver(task: InstallTask, failCode: Int, failMsg: String) {
        backgroundScope.launch {
            // Records the failure first, then removes the partial package file. A null path or an
            // absent file skips deletion, and the delete result is only logged.
            TaskStore.dao().updateTaskFailed(task.packageName, 1, failCode, failMsg)
            val filePath = task.path
            if (filePath != null) {
                val file = File(filePath)
                if (file.exists()) {
                    val deleteResult = file.delete()
                    AppLog.info("FileUtil","deleteFile result=" + deleteResult + " " + filePath)
                }
            }
        }
    }

    /**
     * 下载状态监听回调
     */
    fun handleDownloadStartObserver(task: InstallTask, path: String) {
        backgroundScope.launch {
            AppLog.debug(LOG_TAG, "handleDownloadStartObserver ${task.packageName} $path")
            // Stores the download path before marking DOWNLOADING, because the failure and install
            // handlers later read this path to delete the file.
            TaskStore.dao().updateTaskDownloadInfo(task.packageName, path)
            TaskStore.dao().updateTaskStatus(task.packageName, STATUS_DOWNLOADING)
        }
    }

    /**
     * 下载状态监听回调
     * @param isNetChange 是否网络变化引起 true表示是，false表示不是
     */
    fun handleDownloadStopObserver(task: InstallTask, isNetChange: Boolean) {
        AppLog.info(LOG_TAG, "handleDownloadStopObserver ${task.packageName}" +
                " isNetChange=" + isNetChange + " status=" + task.status)
        backgroundScope.launch {
            // A stop caused by the network goes to WAIT_DOWNLOAD, which notifyCanDownloadChange
            // picks up when the network returns. A user stop goes to DOWNLOAD_STOPPED, which no
            // rebuild includes, so it stays paused until handleContinueAction.
            if (isNetChange) {
                TaskStore.dao().updateTaskStatus(task.packageName, STATUS_WAIT_DOWNLOAD)
            } else {
                // 非网络变化引起的暂停
                if (task.status != STATUS_DOWNLOAD_STOPPED) {
                    TaskStore.dao().updateTaskStatus(task.packageName, STATUS_DOWNLOAD_STOPPED)
                }
            }
        }
    }

    /**
     * 下载状态监听回调
     */
    fun handleDownloadCancelObserver(task: InstallTask) {
        AppLog.info(LOG_TAG, "handleDownloadCancelObserver ${task.packageName}")
        backgroundScope.launch {
            // CANCELLED is not a queue status, so later rebuilds never pick this task up.
            TaskStore.dao().updateTaskStatus(task.packageName, STATUS_CANCELLED)
        }
    }


    /**
     * 下载状态监听回调
     */
    fun handleProgressChangeObserver(task: InstallTask, progress: Int) {
        backgroundScope.launch {
            // Progress is stored on every event, and handleCancelAction compares it with 100 to
            // tell whether the download has finished.
            TaskStore.dao().updateTaskProgress(task.packageName, progress)
        }
    }

    /**
     * APP管理对外接口回调
     */
    fun handleCancelAction(pkgName: String) {
        AppLog.info(LOG_TAG, "handleCancelAction $pkgName")
        backgroundScope.launch {
            val task = TaskStore.dao().getTask(pkgName)
            if (task != null) {
                // Only one branch runs. Progress 40 cancels whatever the status is. Progress 100
                // cancels only while INSTALLING or UNINSTALLING. Progress 100 with INSTALLED
                // matches nothing, and the record is left as it is.
                when {
                    task.progress != 100 -> {
                        TaskStore.manager().cancel(task)
                    }
                    // 安装期间自动调起系统授权界面，如果用户不允许，就出现用户主动暂停安装的情况
                    task.status == STATUS_INSTALLING -> {
                        TaskStore.manager().cancel(task)
                    }
                    // 卸载期间自动调起系统二次确认弹框，如果用户不允许，就出现用户主动暂停卸载的情况
                    task.status == STATUS_UNINSTALLING -> {
                        TaskStore.manager().cancel(task)
                    }
                }
            } else {
                // With no stored record, the CANCELLED status is still written for the package
                // name.
                TaskStore.dao().updateTaskStatus(pkgName, STATUS_CANCELLED)
            }
        }
    }

    /**
     * APP管理对外接口回调
     */
    fun handleContinueAction(pkgName: String) {
        AppLog.info(LOG_TAG, "handleContinueAction $pkgName")
        backgroundScope.launch {
            val task = TaskStore.dao().getTask(pkgName)
            // For an unknown package nothing is queued locally; a non-empty name is reported to
            // Analytics as a link click carrying the package name.
            if (task == null) {
               //本地没有该任务
                if (!TextUtils.isEmpty(pkgName)) {
                    Analytics.sendLinkClicked("appstore://edu-app-store.example/preInstallAppInfo?packageName=" + pkgName, false)
                }
            } else {
                // Tasks that are downloading or installing are already moving, so they are left
                // untouched and no rebuild is triggered.
                if(task.status == STATUS_DOWNLOADING || task.status == STATUS_INSTALLING) {
                    return@launch
                }
                // WAIT_DOWNLOAD puts the task into the waiting list that the following rebuild
                // reads.
                TaskStore.dao().updateTaskStatus(pkgName, STATUS_WAIT_DOWNLOAD)
                notifyCanDownloadChange(false)
            }
        }
    }

    /**
     * APP管理对外接口回调
     */
    fun handlePauseAction(pkgName: String) {
        AppLog.info(LOG_TAG, "handlePauseAction $pkgName")
        backgroundScope.launch {
            // Once the status is DOWNLOAD_STOPPED, the rebuild leaves this task out of the list
            // handed to the manager, which is how the pause takes effect.
            TaskStore.dao().updateTaskStatus(pkgName, STATUS_DOWNLOAD_STOPPED)
            notifyCanDownloadChange(false)
        }
    }

    /**
     * APP管理对外接口回调
     */
    fun handleNetChange(isNetAvailable: Boolean) {
        // The flag is set before the startup check, so even the swallowed first callback updates
        // the value notifyCanDownloadChange reads.
        netAvailable = isNetAvailable
        AppLog.info(LOG_TAG, "handleNetChange NetType=" + isNetAvailable + ", isAppstoreStart=" + appstoreStarted)
        // handleAppstoreStart sets this flag and reads connectivity itself, so the first callback
        // after startup is consumed once and the flag cleared.
        if(appstoreStarted){
            //占掉首次启动的回调
            appstoreStarted = false
            return
        }
        if (isNetAvailable) {
            //遍历等待队列
            notifyCanDownloadChange(true)
        } else {
            //重置下载线程
            TaskStore.manager().refreshDownloads(ArrayList(), true)
            backgroundScope.launch {
                AppLog.info(LOG_TAG, "resetNoNetworkDownload")
                for (task in TaskStore.dao().all) {
                    TaskStore.dao().updateNoNetworkDownload(task.packageName)
                }
            }
        }
    }

    /**
     * 通知状态监听，暂停原因已消失
     */
    fun notifyCanDownloadChange(isNetChange: Boolean) {
        // Checked on the caller's thread before any work. Without a network only a toast is shown,
        // and the queue is left unchanged.
        if (!netAvailable) {
            AppLog.error(LOG_TAG, "notifyCanDownloadChange net is none")
            ToastUtils.showToastRes(R.string.network_error)
            return
        }
        backgroundScope.launch {
            val tasks: ArrayList<InstallTask> = ArrayList()
            //等待下载的任务
            val waitDownloadTasks = TaskStore.dao().getByStatus(STATUS_WAIT_DOWNLOAD)
            if (waitDownloadTasks.isNotEmpty()) {
                tasks.addAll(waitDownloadTasks)
            }
            //下载中的任务放在最前面
            val downloadingTasks = TaskStore.dao().getByStatus(STATUS_DOWNLOADING)
            if (downloadingTasks.isNotEmpty()) {
                // Inserting at index 0 puts running downloads ahead of waiting ones; waiting [A,
                // B] and downloading [C] give [C, A, B].
                tasks.addAll(0, downloadingTasks)
            }
            AppLog.info(LOG_TAG, "notifyCanDownloadChange tasks=" + tasks)
            // The DAO reads run on IO, but the list is handed to the manager on the main scope.
            mainScope.launch {
                TaskStore.manager().refreshDownloads(tasks, isNetChange)
            }
        }
    }

    /**
     * 添加未安装的新任务，不触发下载
     */
    fun handleAddNotInstalledNewTask(task: InstallTask) {
        AppLog.info(LOG_TAG, "handleAddNotInstalledNewTask ${task.packageName}")
        backgroundScope.launch {
            // Only creates the record, with no rebuild, so the task waits for some later
            // notifyCanDownloadChange.
            TaskStore.dao().createNewTask(task)
        }
    }

    /**
     * 添加新任务
     */
    fun handleNewTask(task: InstallTask) {
        AppLog.info(LOG_TAG, "handleNewTask ${task.packageName}")
        backgroundScope.launch {
            TaskStore.dao().createNewTask(task)
            notifyCanDownloadChange(false)
        }
    }

    /**
     * 添加新任务，不重建下载队列（批量添加后由调用方调用 notifyCanDownloadChange）
     */
    fun handleNewTaskWithoutNotify(task: InstallTask) {
        // Runs synchronously on the caller's thread, unlike the other handlers, so a batch of
        // calls completes before the caller triggers one rebuild.
        TaskStore.dao().createNewTask(task)
    }

    /**
     * 暂停任务，不重建下载队列（批量暂停后由调用方调用 notifyCanDownloadChange）
     */
    fun handlePauseActionWithoutNotify(task: InstallTask) {
        // Also synchronous on the caller's thread, following the same batch pattern as
        // handleNewTaskWithoutNotify.
        TaskStore.dao().updateTaskStatus(task.packageName, STATUS_DOWNLOAD_STOPPED)
    }

    /**
     * Appstore启动歘动本地的下载和安装任务
     */
    fun handleAppstoreStart() {
        // Set before launching, so the next handleNetChange is ignored; connectivity is read
        // directly below instead.
        appstoreStarted = true
        backgroundScope.launch {
            val dao = TaskStore.dao()
            //网络已经断开的情况，需要特殊处理下，重置为等待状态。
            val downloadingTasks = dao.getByStatus(STATUS_DOWNLOADING)
            AppLog.info(LOG_TAG, "handleAppstoreStart downloadingTasks $downloadingTasks")

            val cm = ContextHolder.context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A null active network counts as no network.
            val available = cm.activeNetworkInfo?.isAvailable ?: false
            netAvailable = available
            if (netAvailable) {
                notifyCanDownloadChange(true)
            } else {
                // When offline, interrupted downloads become WAIT_DOWNLOAD, so the rebuild
                // triggered when the network returns resumes them.
                for (task in downloadingTasks) {
                    dao.updateTaskStatus(task.packageName, STATUS_WAIT_DOWNLOAD)
                }
            }


            //正在安装中的，发启安装
            val installingTasks = dao.getByStatus(STATUS_INSTALLING)
            AppLog.info(LOG_TAG, "handleAppstoreStart installingTasks $installingTasks")
                // Pending installs and uninstalls found in the store are restarted whatever the
                // network state.
                for (task in installingTasks) {
                    TaskStore.manager().startInstall(task)
            }

            //卸载中的，发启卸载
            val uninstallingTasks = dao.getByStatus(STATUS_UNINSTALLING)
            AppLog.info(LOG_TAG, "handleAppstoreStart uninstallingTasks $uninstallingTasks")
            for (task in uninstallingTasks) {
                TaskStore.manager().uninstall(task.packageName)
            }
        }
    }

    /**
     * 安装状态
     */
    fun handleInstallFailObserver(pkgName: String) {
        backgroundScope.launch {
            // Records the failure with fixed codes and message, then deletes the package at the
            // stored path if the record, path and file exist.
            TaskStore.dao()
                .updateTaskFailed(pkgName, 2, 2000, "安装路径为空")
            val task = TaskStore.dao().getTask(pkgName)
            if (task != null) {
                val filePath = task.path
                if (filePath != null) {
                    val file = File(filePath)
                    if (file.exists()) {
                        val deleteResult = file.delete()
                        AppLog.info("FileUtil","deleteFile result=" + deleteResult + " " + filePath)
                    }
                }
            }
        }
    }

    /**
     * 安装状态
     */
    fun handleInstallStartObserver(task: InstallTask) {
        backgroundScope.launch {
            // INSTALLING is what handleDownloadCompleteObserver checks to skip a repeated install,
            // and what handleAppstoreStart restarts.
            TaskStore.dao().updateTaskStatus(task.packageName, STATUS_INSTALLING)
        }
    }

    /**
     * 安装状态
     */
    fun handleInstallSuccessObserver(pkgName: String) {
        backgroundScope.launch {
            // Sets INSTALLED before deleting the package file, and a missing record or path skips
            // deletion.
            TaskStore.dao().updateTaskStatus(pkgName, STATUS_INSTALLED)
            //删除安装包
            val task = TaskStore.dao().getTask(pkgName)
            if (task != null) {
                val filePath = task.path
                if (filePath != null) {
                    val file = File(filePath)
                    if (file.exists()) {
                        val deleteResult = file.delete()
                        AppLog.info("FileUtil","deleteFile result=" + deleteResult + " " + filePath)
                    }
                }
            }
        }
    }

    /**
     * 卸载失败
     */
    fun handleUninstallFailObserver(pkgName: String) {
        backgroundScope.launch {
            // Records the uninstall failure with fixed codes and message, and no file is touched.
            TaskStore.dao()
                .updateTaskFailed(pkgName, 3, 3000, "系统应用，不可卸载")
        }
    }

    /**
     * 卸载开始
     */
    fun handleUninstallStartObserver(pkgName: String) {
        backgroundScope.launch {
            // handleAppstoreStart reads UNINSTALLING records and calls uninstall again for each of
            // them.
            TaskStore.dao().updateTaskStatus(pkgName, STATUS_UNINSTALLING)
        }
    }

    /**
     * 卸载状态
     */
    fun handleUninstallSuccessObserver(pkgName: String) {
        backgroundScope.launch {
            // Success returns the record to NOT_INSTALLED rather than removing it.
            TaskStore.dao().updateTaskStatus(pkgName, STATUS_NOT_INSTALLED)
        }
    }
}
