/*
 * Carries a list of tasks, each with the same shape as an InstallPayload.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsPayload;

import java.util.List;

/**
 * SyncTaskListPayload
 */
public class SyncTaskListPayload extends DcsPayload {
    public List<InstallPayload> taskList; // app列表

    /**
     * Each entry is printed through InstallPayload.toString, and a null list prints as
     * taskList=null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SyncTaskListPayload{");
        sb.append("taskList=").append(taskList);
        sb.append('}');
        return sb.toString();
    }
}
