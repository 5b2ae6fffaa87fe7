/*
 * Downloads a task's file with RxHttp coroutines. downloadTask first tells the listener whether
 * the task starts or resumes, then streams a GET of its download URL into savePath while reporting
 * progress. It suspends until the flow ends, with failures going to downloadTaskFailure and
 * results to DownloadFlowCollector. Pausing and cancelling do nothing.
 */
package com.baidu.duer.download.rxhttp

import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.download.engine.DownloadTaskCallback

import adapter.DownloadAdapter
import app.task.InstallTask
import app.request.UrlParam
import app.request.UrlParamBuilder
import rxhttp.wrapper.callback.FileOutputStreamFactory

import kotlinx.coroutines.flow.catch

import rxhttp.wrapper.coroutines.CallFlow
import rxhttp.wrapper.param.Method
import rxhttp.wrapper.parse.StreamParser

class RxHttpDownloadAdapter : DownloadAdapter {
    override fun pauseTask(task: InstallTask) {

    }

    override fun cancelTask(task: InstallTask) {

    }

    override suspend fun downloadTask(task: InstallTask, savePath: String, isNetChange: Boolean, isResume: Boolean, listener: DownloadTaskCallback) {
        val logTag = "RxHttpDownloadAdapter"

        AppLog.info(logTag, "downloadTask " + task.packageName)

        if (isResume) {
            listener.onResume(task, savePath, isNetChange)
        } else {
            listener.onStart(task, savePath, isNetChange)
        }

        val param =
                UrlParam(task.downloadUrl, Method.GET)

        val urlParamBuilder = UrlParamBuilder(param)
        val outputFactory =
                FileOutputStreamFactory(savePath)
        urlParamBuilder.setOutputFactory(outputFactory)

        val parser =
                StreamParser<String>(outputFactory)

        val callFlow = CallFlow(urlParamBuilder, parser).onProgress(2) {
            listener.onProgress(task, it.progress)
        }

        // catch only handles errors from upstream, meaning the request, the parser and the
        // progress callback, and not errors from the collector.
        val flow = callFlow.catch { downloadTaskFailure(listener, task, this, it) }

        flow.collect(DownloadFlowCollector<String>(task, savePath, listener))
    }
}
