/*
 * Names the package to uninstall, together with a long operation time.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsPayload;

/**
 * UninstallPayload
 */
public class UninstallPayload extends DcsPayload {
    public String packageName;
    public long operateTime;

    /**
     * Creates an empty payload: packageName is null and operateTime is 0.
     */
    public UninstallPayload() {
    }

    public UninstallPayload(String packageName, long operateTime) {
        this.packageName = packageName;
        this.operateTime = operateTime;
    }

    /**
     * For example, ("com.example.app", 9) yields UninstallPayload{packageName='com.example.app',
     * operateTime=9}.
     */
    @Override
    public String toString() {
        return "UninstallPayload{" +
                "packageName='" + packageName + '\'' +
                ", operateTime=" + operateTime +
                '}';
    }
}
