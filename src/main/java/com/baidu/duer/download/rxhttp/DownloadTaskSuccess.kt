package com.baidu.duer.download.rxhttp

import model.InstallTask
import observer.DownloadObserver
import result.DownloadResult

internal suspend fun downloadTaskSuccess(
    downloadObserver: DownloadObserver,
    installTask: InstallTask,
    downloadResult: DownloadResult,
) {
    // Passes only the unwrapped result value on; the observer never sees the DownloadResult
    // wrapper.
    downloadObserver.onSuccess(installTask, downloadResult.value)
}
