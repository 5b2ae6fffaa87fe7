/*
 * Schedules APK downloads from the shared pendingTasks queue, letting at most one download run at
 * a time. Each download is a lazily started coroutine stored in runningTasks under its task.
 * removeTask drops a task from both collections and calls startNewDownload again, so every
 * finished, failed or rejected task lets the next queued one start. downloadTask checks free
 * storage and decides whether an existing file is complete, resumable or must be deleted. It then
 * hands the download to the downloader with a DownloadTaskCallback, whose outcomes lead back to
 * removeTask. While pendingTasks is null, nothing is scheduled.
 */
package com.baidu.duer.download.engine

import com.velrevex.appstore_baidu.R
import android.os.Environment
import android.text.TextUtils
import services.AppServices
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duer.common.utils.FileUtil
import com.baidu.duer.common.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.task.InstallTask
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object DownloadScheduler {

    //延时下载任务
    var pendingTasks: CopyOnWriteArrayList<InstallTask>? = null

    //下载中的任务
    val runningTasks = ConcurrentHashMap<InstallTask, Job>()

    /**
     * SupervisorJob keeps one failing download coroutine from cancelling the scope or the other
     * jobs.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Called from callbacks and from inside startNewDownload and downloadTask, so it re-enters
     * startNewDownload each time.
     */
    fun removeTask(task: InstallTask?) {
        runningTasks.remove(task)
        pendingTasks?.remove(task)
        startNewDownload(false)
    }

    /**
     * Returns false when the expected hash or the path is null, or when reading fails, because
     * md5Result then stays null.
     */
    fun checkMd5(apkMd5: String?, filePath: String?): Boolean {
        if (apkMd5 == null) {
            return false
        }

        var result: Boolean? = null
        if (filePath != null) {
            var md5Result: String? = null
            try {
                val fis = FileInputStream(filePath)
                fis.use {
                    val digest = MessageDigest.getInstance("MD5")
                    val buffer = ByteArray(1024)
                    var len: Int
                    while (true) {
                        len = it.read(buffer)
                        if (len == -1) break
                        digest.update(buffer, 0, len)
                    }

                    val hashKey = StringBuilder()
                    for (b in digest.digest()) {
                        // Masking turns a signed byte into 0..255. For example, -1 gives "ff" and
                        // 10 gives "a", which is padded to "0a".
                        var hexStr = Integer.toHexString(b.toInt() and 0xFF)
                        if (hexStr.length == 1) {
                            hexStr = '0'.toString() + hexStr
                        }
                        hashKey.append(hexStr)
                    }
                    md5Result = hashKey.toString()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            AppLog.info("DownloadEngine", "checkMd5 $md5Result $filePath")

            // This is an exact string match against lowercase hex, so an expected hash in
            // uppercase never matches.
            result = md5Result == apkMd5
        }

        return result ?: false
    }

    fun startNewDownload(isNetChange: Boolean) {
        pendingTasks?.let { pending ->
            AppLog.info(
                "DownloadEngine",
                "startNewDownload isNetChange=$isNetChange downloading=${runningTasks.size}"
            )
            var index = 0
            //默认只同时下载一个app apk包
            val maxCount = 1
            // Each pass looks at the next pending index and skips tasks already running. The loop
            // stops when a download occupies the slot or the list runs out. For example, with
            // pending [A, B] and nothing running, A is launched, the map size becomes 1 and the
            // loop ends.
            while (runningTasks.size < maxCount) {
                if (pending.size > index) {
                    val taskItem = pending[index]
                    if (!runningTasks.containsKey(taskItem)) {
                        if (TextUtils.isEmpty(taskItem.downloadUrl)) {
                            // A task with no URL is reported as failed and removed. Its removeTask
                            // call rescans the queue from the start.
                            AppServices.downloadServices.listener().onFailed(taskItem, 1003, "下载链接为空")
                            removeTask(taskItem)
                        } else {
                            downloadTask(taskItem, isNetChange)
                        }
                    }
                    index += 1
                } else break
            }
        }
    }

    /**
     * 创建一个下载任务
     * */
    private fun downloadTask(task: InstallTask, isNetChange: Boolean) {
        //存储检查
        val availableSize = FileUtil.sDCardAvailableSize
        // Requires three times the file size to be free. For example, a 100 MB APK needs 300 MB
        // available.
        val neededSize = task.fileSize * 3
        if (availableSize < neededSize) {
            AppLog.error("DownloadEngine", "downloadTask availableSize=$availableSize taskSize=$neededSize")
            ToastUtils.showToastRes(R.string.download_error_size)
            // The task is rescheduled with false and then removed from the queue, which frees the
            // slot for the next task.
            AppServices.downloadServices.listener().onReschedule(task, false)
            removeTask(task)
            return
        }

        // The job starts only once it is stored, so its body's removeTask always finds it and the
        // slot stays occupied while it runs.
        runningTasks[task] = scope.launch(start = CoroutineStart.LAZY) {
            val isResume: Boolean

            // The name depends only on appName and versionCode, so retries of the same version
            // reuse the same file.
            val fileName = "${task.appName}_${task.versionCode}.apk"

            val destFile =
                File("${ContextHolder.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)}/$fileName")
            val isExist = destFile.exists()

            AppLog.info(
                "DownloadEngine",
                "downloadTask ${task.packageName} file is exists $isExist"
            )
            if (isExist) {

                AppLog.info("DownloadEngine", "downloadTask ${task.path} ${task.progress}")

                // Without a saved path or any recorded progress, the partial file is not trusted,
                // so the download restarts from zero.
                if (task.path == null || task.progress == 0) {
                    //保存地址丢失 or 下载进度为0，删除文件
                    FileUtil.deleteFile(destFile.absolutePath)
                    isResume = false
                    AppLog.error("DownloadEngine", "${task.packageName}file exists，delete，local data progress ${task.progress} path ${task.path}")
                } else {
                    //进度100%，并md5校验不过，删除后重新下载
                    val fileSize = destFile.length()
                    // Branch order matters. A matching size plus MD5 finishes without downloading.
                    // Otherwise, incomplete progress resumes. Only a file at 100% whose check
                    // failed is deleted.
                    when {
                        fileSize == task.fileSize && checkMd5(
                            task.fileHash,
                            destFile.absolutePath
                        ) -> {
                            task.path = destFile.absolutePath
                            AppServices.downloadServices.listener().onSuccess(task)
                            AppLog.info("DownloadEngine", "Md5 consistent")
                            removeTask(task)
                            // Ends the job before the downloader is called. removeTask has already
                            // cleared its entry.
                            return@launch
                        }
                        task.progress != 100 -> {
                            AppLog.info("DownloadEngine", "isResume")
                            isResume = true
                        }
                        else -> {
                            destFile.delete()
                            isResume = false
                            AppLog.info("DownloadEngine", "Md5 inconsistency")
                        }
                    }
                }
            } else {
                isResume = false
            }

            // From here, success and failure arrive through the callback, which calls removeTask
            // to free the slot.
            AppServices.downloadServices.downloader().downloadTask(
                task,
                destFile.absolutePath,
                isNetChange,
                isResume,
                DownloadTaskCallback(isNetChange))
        }
        // Starts the lazy job stored just above.
        runningTasks[task]?.start()
    }
}
