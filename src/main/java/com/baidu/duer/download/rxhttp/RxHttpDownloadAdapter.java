package com.baidu.duer.download.rxhttp;

import com.baidu.duer.common.utils.AppLog;
import com.baidu.duer.download.engine.DownloadTaskCallback;

import adapter.DownloadAdapter;
import entity.InstallTask;
import app.request.UrlParam;
import app.request.UrlParamBuilder;
import stream.FileOutputFactory;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.FlowKt__ErrorsKt$catch$$inlined$unsafeFlow$1;

import rxhttp.wrapper.coroutines.CallFlow$onProgress$$inlined$mapNotNull$1;
import rxhttp.wrapper.param.Method;

public final class RxHttpDownloadAdapter implements DownloadAdapter {
    @Override
    public void pauseTask(InstallTask task) {

    }

    @Override
    public void cancelTask(InstallTask task) {

    }

    @Override
    public Object downloadTask(InstallTask task, String savePath, boolean fromCache, boolean isFull, DownloadTaskCallback listener, Continuation continuation) {
        String logTag = "RxHttpDownloadAdapter";
        boolean loggable = AppLog.Logger;

        AppLog.info(logTag, "downloadTask " + task.id);

        // Exactly one start callback fires before the request is built, so listeners see the start
        // even if the request fails.
        if (isFull) {
            listener.onStartFull(task, savePath, fromCache);
        } else {
            listener.onStartPartial(task, savePath, fromCache);
        }

        UrlParam param =
                new UrlParam(task.url, Method.GET);

        UrlParamBuilder urlParamBuilder = new UrlParamBuilder(param);
        FileOutputFactory outputFactory =
                new FileOutputFactory(savePath);
        urlParamBuilder.setOutputFactory(outputFactory);

        rxhttp.wrapper.parse.c_2 parser =
                new rxhttp.wrapper.parse.c_2<>(outputFactory);

        // The second argument receives progress updates for this task.
        CallFlow$onProgress$$inlined$mapNotNull$1 flowCL = rxhttp.wrapper.coroutines.c_2.g(
                new rxhttp.wrapper.coroutines.c_2<>(urlParamBuilder, parser),
                new RxHttpDownloadAdapter$downloadTask$2(listener, task, null)
        );

        // Errors from the download flow go to the catch handler instead of the caller, so a
        // failure ends up in a listener callback and this method does not throw.
        FlowKt__ErrorsKt$catch$$inlined$unsafeFlow$1 flow = new FlowKt__ErrorsKt$catch$$inlined$unsafeFlow$1(flowCL,
                new RxHttpDownloadAdapter$downloadTask$3(listener, task, null));

        Object obj = flow.collect(new DownloadFlowCollector<>(task, savePath, listener), continuation);
        // Passes suspension through so the coroutine machinery resumes later; otherwise the work
        // ended synchronously.
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        } else {
            return Unit.INSTANCE;
        }
    }
}
