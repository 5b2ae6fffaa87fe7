/*
 * Converts a failed download's throwable into a numeric code and a user-facing message, then
 * reports both to the listener's onFailed together with the task. The exception is logged first,
 * then tested against one type after another, and the first branch whose type matches decides the
 * result. Branch order matters: UnknownHostException, SocketException and SocketTimeoutException
 * are all IOException subclasses, so they must be tested before the generic IOException branch or
 * they would fall into code 1001.
 */
package com.baidu.duer.download.rxhttp

import com.baidu.duer.common.utils.AppLog
import com.google.gson.JsonParseException
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import app.task.InstallTask
import listener.DownloadListener
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException

internal suspend fun downloadTaskFailure(
    downloadObserver: DownloadListener,
    installTask: InstallTask,
    emitter: FlowCollector<String>,
    throwable: Throwable
) {
    val errMsg: String
    val code: Int
    AppLog.errorWithThrowable("RxHttpDownloadAdapter", "downloadTask onFailure", throwable)
    if (throwable is HttpStatusCodeException) {
        code = throwable.statusCode
        errMsg = "Http状态码异常 ${throwable.message}"
    } else if (throwable is ParseException) {
        // The error code is a string: a numeric one such as "404" becomes 404, while a non-numeric
        // one such as "abc" falls back to 1000.
        code = throwable.errorCode.toIntOrNull() ?: 1000
        errMsg = throwable.message ?: throwable.toString()
    } else if (throwable is JsonParseException) {
        code = 1002
        errMsg = "数据解析失败,请检查数据是否正确 ${throwable.message}"
    } else if (throwable is UnknownHostException) {
        code = -2
        errMsg = "网络连接不可用，请稍后重试 ${throwable.message}"
    } else if (throwable is SocketException) {
        code = -2
        errMsg = "网络连接不可用，请稍后重试 ${throwable.message}"
    } else if (throwable is SocketTimeoutException) {
        code = -3
        errMsg = "连接超时,请稍后再试 ${throwable.message}"
    } else if (throwable is IOException) {
        code = 1001
        errMsg = throwable.message ?: throwable.toString()
    } else if (throwable is CancellationException) {
        code = -1
        errMsg = "已取消 ${throwable.message}"
    } else {
        // Any other throwable gets the generic code 1000, with its message or, when that is null,
        // its toString().
        code = 1000
        errMsg = throwable.message ?: throwable.toString()
    }

    downloadObserver.onFailed(installTask, code, errMsg)
}
