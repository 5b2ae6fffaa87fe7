package com.baidu.duer.task.utils;

import java.util.LinkedList;

import model.TaskInfo;

/**
 * 任务全局变量
 */
public final class TaskGlobals {
    /** 当前任务ID */
    public static String taskId;
    /** 当前任务名称 */
    public static String taskName;
    /**
     * Plain static fields with no locking; writers and readers must share one thread or
     * synchronize themselves.
     */
    public static String taskUrl;
    /** 当前待处理任务 */
    public static TaskInfo currentTask;
    /** 待处理任务队列 */
    public static final LinkedList<String> pendingQueue = new LinkedList<>();
}
