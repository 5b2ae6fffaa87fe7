package com.baidu.duer.data.room;

import java.util.ArrayList;
import java.util.List;

import entity.InstallTask;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Apart from getAll, each method is a suspend function: it returns a result or
 * COROUTINE_SUSPENDED, and the real value arrives through the continuation.
 */
public interface TaskDao {
    ArrayList getAll();

    Object getTasksByKey(String key, Continuation<? super List<InstallTask>> co);

    Object getTaskByKey(String key, Continuation<? super InstallTask> co);

    Object insertTasks(InstallTask[] task, Continuation<? super Unit> co);

    Object updateTasks(InstallTask[] task, Continuation<? super Unit> co);

    Object deleteTasks(InstallTask[] task, Continuation<? super Unit> co);
}
