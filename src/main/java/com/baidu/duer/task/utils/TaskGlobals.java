/*
 * Holds mutable static task state, agreement links and search keywords shared across the app, with
 * no synchronization.
 */
package com.baidu.duer.task.utils;

import java.util.LinkedList;

import model.TaskInfo;

/**
 * 任务全局变量
 */
public final class TaskGlobals {
    /** 用户服务协议链接 */
    public static String userServiceAgreementUrl;
    /** 备案号 */
    public static String internetRecordNum;
    /**
     * Null until assigned, like the other links here.
     */
    public static String privacyAgreementUrl;
    /** 当前待处理任务 */
    public static TaskInfo currentTask;
    /** 搜索热词 */
    public static final LinkedList<String> searchKeys = new LinkedList<>();
}
