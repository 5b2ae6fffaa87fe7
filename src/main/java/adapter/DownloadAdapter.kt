package adapter

import app.task.InstallTask
import com.baidu.duer.download.engine.DownloadTaskCallback

/**
 * Downloads a task's file to a path, telling the callback how it goes.
 */
interface DownloadAdapter {
    fun pauseTask(task: InstallTask)

    fun cancelTask(task: InstallTask)

    /**
     * This is a suspend function, so callers must run it in a coroutine.
     */
    suspend fun downloadTask(task: InstallTask, savePath: String, isNetChange: Boolean, isResume: Boolean, listener: DownloadTaskCallback)
}
