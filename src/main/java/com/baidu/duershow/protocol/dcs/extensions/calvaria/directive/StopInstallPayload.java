/*
 * Names the package whose install is to stop, together with a long operation time.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsPayload;

/**
 * StopInstallPayload
 */
public class StopInstallPayload extends DcsPayload {
    public String packageName;
    public long operateTime;

    /**
     * Leaves packageName null and operateTime 0 until they are set.
     */
    public StopInstallPayload() {
    }

    public StopInstallPayload(String packageName, long operateTime) {
        this.packageName = packageName;
        this.operateTime = operateTime;
    }

    /**
     * For example, ("com.example.app", 7) gives StopInstallPayload{packageName='com.example.app',
     * operateTime=7}; the name is quoted and the time is not.
     */
    @Override
    public String toString() {
        return "StopInstallPayload{" +
                "packageName='" + packageName + '\'' +
                ", operateTime=" + operateTime +
                '}';
    }
}
