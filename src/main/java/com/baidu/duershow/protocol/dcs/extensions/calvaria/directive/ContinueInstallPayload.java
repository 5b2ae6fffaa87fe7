/*
 * Identifies the package whose install should continue, and carries a long operation time.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsPayload;

/**
 * ContinueInstallPayload
 */
public class ContinueInstallPayload extends DcsPayload {
    public String packageName;
    public long operateTime;

    /**
     * Creates an empty payload: packageName stays null and operateTime stays 0.
     */
    public ContinueInstallPayload() {
    }

    public ContinueInstallPayload(String packageName, long operateTime) {
        this.packageName = packageName;
        this.operateTime = operateTime;
    }

    /**
     * For example, ("com.example.app", 42) yields
     * ContinueInstallPayload{packageName='com.example.app', operateTime=42}; the name is quoted
     * and the time is not.
     */
    @Override
    public String toString() {
        return "ContinueInstallPayload{" +
                "packageName='" + packageName + '\'' +
                ", operateTime=" + operateTime +
                '}';
    }
}
