/*
 * Names the package that a cancel-install applies to, along with a long operation time.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsPayload;

/**
 * CancelInstallPayload
 */
public class CancelInstallPayload extends DcsPayload {
    public String packageName;
    public long operateTime;

    /**
     * Leaves packageName null and operateTime 0 until the fields are assigned.
     */
    public CancelInstallPayload() {
    }

    public CancelInstallPayload(String packageName, long operateTime) {
        this.packageName = packageName;
        this.operateTime = operateTime;
    }

    /**
     * For example, ("com.example.app", 5) prints
     * CancelInstallPayload{packageName='com.example.app', operateTime=5}; a null name prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "CancelInstallPayload{" +
                "packageName='" + packageName + '\'' +
                ", operateTime=" + operateTime +
                '}';
    }
}
