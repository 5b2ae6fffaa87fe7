/*
 * Groups one app's listing data: identity and icon, slogan and rating point, version and update
 * notes, size and description, tags and screenshot metadata, developer, download verification
 * fields, a report URL and record fields. All fields are public and mutable, and no constructor is
 * declared, so instances start with nulls, zeros and false.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsPayload;
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.AppImageMeta;

import java.util.List;

/**
 * RenderAppDetailPayload
 */
public class RenderAppDetailPayload extends DcsPayload {
    public String from;
    public String packageName;
    public String name;
    public String slogan;
    /**
     * A float rating; for example, 4.5f prints as 4.5 in toString.
     */
    public float  point;
    public String icon;
    public String version;
    /**
     * Unlike RenderAppInfoPayload, versionCode here is a long.
     */
    public long   versionCode;
    public String updateMsg;
    public long   apkSize;
    public String description;
    public List<String> tags;
    /**
     * Each AppImageMeta entry is printed through its own toString when the payload is logged.
     */
    public List<AppImageMeta> images;
    public String apkUpdateTime;
    public String developer;
    public boolean needVerify;
    public String reportUrl;
    public String downloadFileHash;
    public String downloadFileUrl;
    public String icpUnitName;
    public String internetRecordNum;

    /**
     * Builds the string field by field, but not in declaration order: from, reportUrl and
     * icpUnitName come last. Lists are appended through their toString, so tags ["game","kids"]
     * prints as tags='[game, kids]', and a null list prints as tags='null'.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RenderAppDetailPayload{");
        sb.append("packageName='").append(packageName).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", slogan='").append(slogan).append('\'');
        sb.append(", point=").append(point);
        sb.append(", icon='").append(icon).append('\'');
        sb.append(", version='").append(version).append('\'');
        sb.append(", versionCode=").append(versionCode);
        sb.append(", updateMsg='").append(updateMsg).append('\'');
        sb.append(", apkSize=").append(apkSize);
        sb.append(", description='").append(description).append('\'');
        sb.append(", tags='").append(tags).append('\'');
        sb.append(", images='").append(images).append('\'');
        sb.append(", apkUpdateTime='").append(apkUpdateTime).append('\'');
        sb.append(", developer='").append(developer).append('\'');
        sb.append(", needVerify=").append(needVerify);
        sb.append(", downloadFileHash='").append(downloadFileHash).append('\'');
        sb.append(", downloadFileUrl='").append(downloadFileUrl).append('\'');
        sb.append(", internetRecordNum='").append(internetRecordNum).append('\'');
        sb.append(", from='").append(from).append('\'');
        sb.append(", reportUrl='").append(reportUrl).append('\'');
        sb.append(", icpUnitName='").append(icpUnitName).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
