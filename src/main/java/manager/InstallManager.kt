package manager

import app.install.proxy.InstallProxy
import app.task.InstallTask
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duer.download.engine.DownloadScheduler
import com.baidu.duer.task.engine.TaskEngine
import java.util.concurrent.CopyOnWriteArrayList
import observer.InstallObserver

/**
 * The task store's manager(): installs and uninstalls through the system app, reports the
 * package broadcasts, and takes the download queue. Install events reach TaskEngine through
 * InstallProxy.
 */
class InstallManager {
    val installProxy = InstallProxy()

    /**
     * Registered once per manager. Each proxy event is forwarded straight to the matching
     * TaskEngine handler.
     */
    init {
        installProxy.addObserver(object : InstallObserver {
            override fun onInstallSuccess(pkgName: String) = TaskEngine.handleInstallSuccessObserver(pkgName)
            override fun onInstallFail(pkgName: String) = TaskEngine.handleInstallFailObserver(pkgName)
            override fun onInstallStart(task: InstallTask) = TaskEngine.handleInstallStartObserver(task)
            override fun onUninstallFail(pkgName: String) = TaskEngine.handleUninstallFailObserver(pkgName)
            override fun onUninstallSuccess(pkgName: String) = TaskEngine.handleUninstallSuccessObserver(pkgName)
            override fun onUninstallStart(pkgName: String) = TaskEngine.handleUninstallStartObserver(pkgName)
        })
    }

    fun startInstall(task: InstallTask) {
        val path = task.path
        // A task without a file path fails at once, and no start event is reported.
        if (path.isNullOrEmpty()) {
            installProxy.onInstallFail(task.packageName)
            return
        }
        // Start is reported before the call, so a thrown error shows as a fail after a start.
        installProxy.onInstallStart(task)
        try {
            // Success does not come from this call. It arrives later through onPackageInstalled.
            ContextHolder.context.contentResolver.call(AppUtils.thirdAppUri, "installApp", path, null)
        } catch (e: Exception) {
            AppLog.errorWithThrowable(TAG, "installApp error", e)
            installProxy.onInstallFail(task.packageName)
        }
    }

    fun uninstall(pkgName: String) {
        // Start is reported first. Success comes later from onPackageUninstalled.
        installProxy.onUninstallStart(pkgName)
        AppUtils.uninstallApp(pkgName)
    }

    /**
     * The download of the task stops with it; the engine records the cancel.
     */
    fun cancel(task: InstallTask) {
        // The job is cancelled, then removed from the scheduler, and only then does the engine
        // record the cancel.
        DownloadScheduler.runningTasks[task]?.cancel()
        DownloadScheduler.removeTask(task)
        TaskEngine.handleDownloadCancelObserver(task)
    }

    /**
     * The queue to download, downloading tasks first, becomes the download scheduler's pending
     * tasks; a running download left out of it (paused, or no network) stops.
     */
    fun refreshDownloads(tasks: List<InstallTask>, isNetChange: Boolean) {
        AppLog.info(TAG, "refreshDownloads ${tasks.size} isNetChange=$isNetChange")
        // Running tasks are matched against the queue by equality. For example, with A and B
        // running and a queue of B and C, A stops and B keeps running.
        for ((task, job) in DownloadScheduler.runningTasks) {
            if (task !in tasks) {
                job.cancel()
                DownloadScheduler.runningTasks.remove(task)
            }
        }
        // Copied, so later changes to the caller's list do not reach the scheduler.
        DownloadScheduler.pendingTasks = CopyOnWriteArrayList(tasks)
        DownloadScheduler.startNewDownload(isNetChange)
    }

    fun onPackageInstalled(pkgName: String) {
        installProxy.onInstallSuccess(pkgName)
    }

    fun onPackageUninstalled(pkgName: String) {
        installProxy.onUninstallSuccess(pkgName)
    }

    companion object {
        private const val TAG = "InstallManager"
        /**
         * Created with the companion, so instance() always returns this one manager.
         */
        private val manager = InstallManager()

        @JvmStatic
        fun instance(): InstallManager = manager
    }
}
