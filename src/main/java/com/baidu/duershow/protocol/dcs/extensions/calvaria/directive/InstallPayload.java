/*
 * Describes one app install task: display data, status, version, the download file's size, URL and
 * hash, parent-control settings and an operation time. The class declares no constructor, so only
 * the implicit no-arg one exists, and fields are set directly or by deserialization.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsPayload;
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ParentControl;

/**
 * InstallPayload
 */
public class InstallPayload extends DcsPayload {
    public String appName;
    public String packageName;
    public String iconUrl;
    public String status;
    /**
     * versionCode is an int here, while downloadFileSize and operateTime are longs.
     */
    public int versionCode;
    public long downloadFileSize;
    public String downloadFileUrl;
    public String downloadFileHash;
    public ParentControl parentControl;
    public long operateTime;

    /**
     * Concatenation turns null strings into 'null', and parentControl is printed through its own
     * toString, or as null when absent.
     */
    @Override
    public String toString() {
        return "InstallPayload{" +
                "appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", status='" + status + '\'' +
                ", versionCode=" + versionCode +
                ", downloadFileSize=" + downloadFileSize +
                ", downloadFileUrl='" + downloadFileUrl + '\'' +
                ", downloadFileHash='" + downloadFileHash + '\'' +
                ", parentControl=" + parentControl +
                ", operateTime=" + operateTime +
                '}';
    }
}
