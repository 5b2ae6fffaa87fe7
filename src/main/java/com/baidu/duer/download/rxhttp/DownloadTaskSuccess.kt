/*
 * Stores the download result's file path on the task and passes the task to onSuccess; a failed
 * Result rethrows from getOrThrow before the listener is reached.
 */
package com.baidu.duer.download.rxhttp

import app.task.InstallTask
import listener.DownloadListener

internal suspend fun downloadTaskSuccess(
    downloadObserver: DownloadListener,
    installTask: InstallTask,
    downloadResult: Result<String>,
) {
    downloadObserver.onSuccess(installTask.apply { path = downloadResult.getOrThrow() })
}
