/*
 * One shared DownloadServices pairs an RxHttp download adapter with a listener that turns its
 * download events into TaskEngine calls. Both objects are created once per DownloadServices and
 * are handed out through its accessors.
 */
package services

import adapter.DownloadAdapter
import app.task.InstallTask
import com.baidu.duer.download.rxhttp.RxHttpDownloadAdapter
import com.baidu.duer.task.engine.TaskEngine
import listener.DownloadListener

/**
 * The download services: the adapter that downloads, and the listener that hands the download
 * events to TaskEngine.
 */
object AppServices {
    @JvmField
    val downloadServices = DownloadServices()

    class DownloadServices {
        private val downloader = RxHttpDownloadAdapter()

        // A reschedule is reported as a download stop, and both start and resume are reported as a
        // download start. A null save path is passed on as an empty string. The isNetChange flag
        // of start and resume does not reach the engine, while that of reschedule does.
        private val listener = object : DownloadListener {
            override fun onProgress(task: InstallTask, progress: Int) = TaskEngine.handleProgressChangeObserver(task, progress)
            override fun onFailed(task: InstallTask, code: Int, failMsg: String) = TaskEngine.handleDownloadFailObserver(task, code, failMsg)
            override fun onReschedule(task: InstallTask, isNetChange: Boolean) = TaskEngine.handleDownloadStopObserver(task, isNetChange)
            override fun onSuccess(task: InstallTask) = TaskEngine.handleDownloadCompleteObserver(task)
            override fun onStart(task: InstallTask, savePath: String?, isNetChange: Boolean) = TaskEngine.handleDownloadStartObserver(task, savePath ?: "")
            override fun onResume(task: InstallTask, savePath: String?, isNetChange: Boolean) = TaskEngine.handleDownloadStartObserver(task, savePath ?: "")
            // A null task is ignored; otherwise the removal is reported as a cancel, the same
            // engine call that InstallManager.cancel makes.
            override fun onRemoved(task: InstallTask?) {
                if (task != null) TaskEngine.handleDownloadCancelObserver(task)
            }
        }

        fun listener(): DownloadListener = listener

        fun downloader(): DownloadAdapter = downloader
    }
}
