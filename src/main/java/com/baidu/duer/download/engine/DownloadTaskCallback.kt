/*
 * Receives download events for one job and forwards them to the app-level download listener,
 * adding analytics along the way. Failures and successes also call DownloadScheduler.removeTask so
 * the next queued download can start. onSuccess re-verifies the file's MD5 before reporting
 * success. onStart fills placeholders in the task's monitoring URL and fires a GET request without
 * waiting for it. The constructor's isNetChange decides the reschedule flag for code -3.
 */
package com.baidu.duer.download.engine

import android.os.Build
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duer.common.utils.OkHttpClientManager
import services.AppServices
import analytics.Analytics
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import listener.DownloadListener
import app.task.InstallTask

/**
 * 下载状态回调
 */
class DownloadTaskCallback(private val isNetChange: Boolean) : DownloadListener {

    override fun onProgress(task: InstallTask, progress: Int) {
        AppServices.downloadServices.listener().onProgress(task, progress)
    }

    /**
     * Code -1 forwards nothing, -2 always reschedules with true, and -3 reschedules with the
     * constructor's flag. Any other code is tracked and reported as a failure. Every branch ends
     * in removeTask.
     */
    override fun onFailed(task: InstallTask, code: Int, failMsg: String) {
        when (code) {
            -1 -> {
            }
            -2 -> AppServices.downloadServices.listener().onReschedule(task, true)
            -3 -> AppServices.downloadServices.listener().onReschedule(task, isNetChange)
            else -> {
                Analytics.trackEvent("click", "download_fail", failMsg)
                AppServices.downloadServices.listener().onFailed(task, code, failMsg)
            }
        }
        DownloadScheduler.removeTask(task)
    }

    /**
     * Reschedule and removal events from the downloader trigger nothing here.
     */
    override fun onReschedule(task: InstallTask, isNetChange: Boolean) {
    }

    override fun onSuccess(task: InstallTask) {
        //md5校验
        if (DownloadScheduler.checkMd5(task.fileHash, task.path)) {
            Analytics.trackEvent("click", "download_success")
            AppServices.downloadServices.listener().onSuccess(task)
        } else {
            AppLog.info("DownloadEngine", "download complete,but md5 inconsistency")
            AppServices.downloadServices.listener()
                .onFailed(task, 1004, "md5校验失败")
        }
        DownloadScheduler.removeTask(task)
    }

    override fun onStart(task: InstallTask, savePath: String?, isNetChange: Boolean) {
        AppLog.info("DownloadEngine", "onDownloadStart $task")
        Analytics.trackEvent("click", "download_start")
        if (task.reportUrl.isNotEmpty()) {
            val dspMonitorUrl = task.reportUrl
            var reportUrl = ""
            //消息体监测点参数替换
            var oaid: String? = AppUtils.oaid

            val os = "2"
            val ua = "Mozilla/5.0 (Linux; Android" + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.MODEL + ") AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30"
            // Placeholders are filled only when an OAID is available. Otherwise reportUrl stays
            // empty and no request is sent.
            if (!oaid.isNullOrEmpty()){
                reportUrl = dspMonitorUrl.replace("__OS__", os)
                    .replace("__OAID__", AppUtils.urlEncode(oaid))
                    .replace("__OAID_MD5__", AppUtils.urlEncode(AppUtils.stringToMd5(oaid)))
                    .replace("__MODEL__", AppUtils.urlEncode(Build.MODEL))
                    .replace("__UA__", AppUtils.urlEncode(ua))
            }

            if (reportUrl.isNotEmpty()) {
                reportMonitorUrl(reportUrl)
            }
        }

        // The report request is asynchronous, so forwarding the start event is not delayed by it.
        AppServices.downloadServices.listener().onStart(task, savePath, isNetChange)
    }

    override fun onResume(task: InstallTask, savePath: String?, isNetChange: Boolean) {
        AppLog.info("DownloadEngine", "onDownloadResume $task")
        AppServices.downloadServices.listener().onResume(task, savePath, isNetChange)
    }

    override fun onRemoved(task: InstallTask?) {
    }

    private fun reportMonitorUrl(url: String) {
        AppLog.info("ReportUtils", "reportMonitorUrl: $url")
        val request = Request.Builder().url(url).build()
        // Creates and stores a shared manager on first use when no instance exists yet.
        val manager = OkHttpClientManager.instance ?: OkHttpClientManager().also { OkHttpClientManager.instance = it }
        // A failed request is ignored, and a received response is closed to release its
        // connection.
        manager.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {}
            override fun onResponse(call: Call, response: Response) = response.close()
        })
    }

}
