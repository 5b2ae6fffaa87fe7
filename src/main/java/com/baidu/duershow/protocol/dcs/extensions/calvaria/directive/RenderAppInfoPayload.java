/*
 * Carries the data needed to show and install one app: package, name, icon, version, size,
 * verification flag and hash, download URL, plus from and reportUrl strings. The class has no
 * constructor, so every field starts as null, 0 or false until it is assigned.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsPayload;

/**
 * RenderAppInfoPayload
 */
public class RenderAppInfoPayload extends DcsPayload {
    public String from;
    public String packageName;//apk包名
    public String name;//app名称
    public String icon;//app图标
    /**
     * Declared as an int, whereas apkSize is a long, so sizes above the int range still fit.
     */
    public int versionCode;//app版本
    public long apkSize;//apk大小
    public boolean needVerify;//是否走签名校验
    public String downloadFileHash;//apk 签名校验的 hash，needVerify 为 true 时，必须提供
    public String downloadFileUrl;//apk下载地址
    public String reportUrl;

    /**
     * String fields are wrapped in single quotes while numbers and the boolean are not. For
     * example, versionCode 3 and needVerify true print as versionCode=3 and needVerify=true, and
     * from and reportUrl are appended after the download fields.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RenderAppInstallPayload{");
        sb.append("packageName='").append(packageName).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", icon='").append(icon).append('\'');
        sb.append(", versionCode=").append(versionCode);
        sb.append(", apkSize=").append(apkSize);
        sb.append(", needVerify=").append(needVerify);
        sb.append(", downloadFileHash='").append(downloadFileHash).append('\'');
        sb.append(", downloadFileUrl='").append(downloadFileUrl).append('\'');
        sb.append(", from='").append(from).append('\'');
        sb.append(", reportUrl='").append(reportUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
