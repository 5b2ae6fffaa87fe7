package com.baidu.duer.download.rxhttp;

import com.baidu.duer.download.engine.DownloadTaskCallback;

import app.task.InstallTask;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import listener.DownloadListener;

/**
 * Receives the final flow value only after the download finished without error and marks the task
 * complete.
 */
public final class DownloadFlowCollector<T> implements FlowCollector {
    public final InstallTask task;
    public final String savePath;
    public final DownloadListener listener;

    public DownloadFlowCollector(InstallTask appInfo, String path,
                                 DownloadTaskCallback callback) {
        this.task = appInfo;
        this.savePath = path;
        this.listener = callback;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // The emitted path is cast but not used; the stored path comes from savePath, so the two
        // must point to the same file.
        String filePath = (String) value;
        InstallTask appInfo = this.task;
        // Progress is forced to 100 here, whatever the last progress event reported.
        appInfo.setProgress(100);
        appInfo.setPath(this.savePath);
        this.listener.onSuccess(appInfo);

        return Unit.INSTANCE;
    }
}
