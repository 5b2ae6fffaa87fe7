/*
 * Callbacks for a download task's lifecycle. The start and resume events carry a save path that
 * may be null, and a flag saying whether a network change caused the event.
 */
package listener

import app.task.InstallTask

/**
 * A download's start, progress, success and failure.
 */
interface DownloadListener {
    fun onProgress(task: InstallTask, progress: Int)

    fun onFailed(task: InstallTask, code: Int, failMsg: String)

    fun onReschedule(task: InstallTask, isNetChange: Boolean)

    fun onSuccess(task: InstallTask)

    fun onStart(task: InstallTask, savePath: String?, isNetChange: Boolean)

    fun onResume(task: InstallTask, savePath: String?, isNetChange: Boolean)

    /**
     * Only this callback accepts a null task.
     */
    fun onRemoved(task: InstallTask?)
}
