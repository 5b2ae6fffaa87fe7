/*
 * Turns install and uninstall directives into work for the task store and task engine, and prunes
 * stored task records. An install directive becomes a new task in the "WAIT_DOWNLOAD" state handed
 * to the engine. An uninstall directive goes straight to the store's manager. Pruning runs in the
 * background and deletes records that are finished or already satisfied by the installed app.
 */
package com.baidu.duer.task.utils

import app.task.InstallTask
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duer.task.engine.TaskEngine
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.InstallPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.UninstallPayload
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import store.TaskStore

object TaskDirectiveUtils {
    val directiveTasks = LinkedHashSet<String>()

    // 删除非云同步的task记录
    fun deleteNotSyncTask() {
        // Runs in a new IO-dispatcher scope and returns at once, so callers cannot tell when
        // pruning has finished.
        CoroutineScope(Dispatchers.IO).launch {
            val allTasks = TaskStore.dao().all
            for (task in allTasks) {
                val status = task.status
                // Tasks that are cancelled or installed are treated as finished, and their records
                // are removed without further checks.
                val over = status == "CANCELLED" || status == "INSTALLED"
                val pkgName = task.packageName
                if (over) {
                    TaskStore.dao().deleteTask(pkgName)
                } else {
                    val packageInfo = AppUtils.getPackageInfo(pkgName)
                    val filePath = task.path
                    // An unfinished task is removed only if the app is installed at the same or a
                    // newer version and the downloaded file still exists; e.g. task version 5 with
                    // installed 6 is removed, installed 4 is kept, and a task whose file is
                    // missing is kept.
                    if (packageInfo != null && task.versionCode <= packageInfo.versionCode && filePath != null && File(filePath).exists()) {
                        TaskStore.dao().deleteTask(pkgName)
                        filePath.apply {// 删除文件
                            val file = File(this)
                            if (file.exists()) {
                                val res = file.delete()
                                AppLog.info("FileUtil", "deleteFile result=$res $this")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理卸载指令
     */
    fun handleUninstall(payload: UninstallPayload) {
        val packageName = payload.packageName
        AppLog.info("TaskEngine", "handleUninstallAction $packageName")
        TaskStore.manager().uninstall(packageName)
    }

    /**
     * 处理安装指令
     */
    fun enqueueInstallTask(payload: InstallPayload) {
        val packageName = payload.packageName
        // Builds a fresh task in the "WAIT_DOWNLOAD" state from the payload's package, version,
        // size, icon, URL and hash.
        val task = InstallTask(
            packageName,
            payload.appName,
            payload.versionCode,
            "WAIT_DOWNLOAD",
            fileSize = payload.downloadFileSize,
            iconUrl = payload.iconUrl,
            downloadUrl = payload.downloadFileUrl,
            fileHash = payload.downloadFileHash
        )
        TaskEngine.handleNewTask(task)
    }

}
