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

    public DownloadFlowCollector(InstallTask task, String savePath,
                                 DownloadTaskCallback callback) {
        this.task = task;
        this.savePath = savePath;
        this.listener = callback;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // The emitted path is not used; the stored path comes from savePath, so the two must point
        // to the same file.
        // Progress is forced to 100 here, whatever the last progress event reported.
        task.setProgress(100);
        task.setPath(this.savePath);
        this.listener.onSuccess(task);

        return Unit.INSTANCE;
    }
}
