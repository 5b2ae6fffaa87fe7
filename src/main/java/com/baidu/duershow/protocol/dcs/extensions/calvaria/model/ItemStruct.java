/*
 * Serializable base bean for one entry in a launchpad section. It holds an app or member with
 * display fields (title, subtitle, icon, image), a click url, a rating and rank, and the package,
 * version and download file details. It is the element type of a section's items list, and
 * ItemSelectStruct extends it with a selection flag. Every accessor is final, so subclasses can
 * add fields but cannot change how these are stored or read.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.model;

import java.io.Serializable;

/**
 * Unlike the other beans here it is not final, because ItemSelectStruct subclasses it; its fields
 * are private, so a subclass reaches them only through these accessors.
 */
public class ItemStruct implements Serializable {

    /**
     * 下载文件的hash校验码，用于校验是否是同一个apk文件
     */
    private String downloadFileHash;

    /**
     * 下载文件的大小
     */
    private long downloadFileSize;

    /**
     * 要下载的apk文件地址
     */
    private String downloadFileUrl;

    private String from;

    /**
     * 左侧icon图片url
     */
    private String icon;

    /**
     * 应用或者成员id
     */
    private String id;

    private String image;

    /**
     * 是否需要审核
     */
    private boolean needVerify;

    /**
     * 应用唯一名
     */
    private String packageName;

    /**
     * 应用星级分数
     */
    private float point;

    /**
     * 应用排名
     */
    private int rankNum;

    private String reportUrl;

    /**
     * 应用/成员所属关系
     */
    private String subTitle;

    private String title;

    /**
     * 点击单个元素触发url。首个元素的url作为启动应用商店的url
     */
    private String url;

    /**
     * 应用存储版本号
     */
    private String version;

    /**
     * 应用存储版本号
     */
    private int versionCode;

    public final String getDownloadFileHash() {
        return this.downloadFileHash;
    }

    /**
     * Held as a long so large package sizes fit; 0 when unset.
     */
    public final long getDownloadFileSize() {
        return this.downloadFileSize;
    }

    public final String getDownloadFileUrl() {
        return this.downloadFileUrl;
    }

    public final String getFrom() {
        return this.from;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getId() {
        return this.id;
    }

    public final String getImage() {
        return this.image;
    }

    public final boolean getNeedVerify() {
        return this.needVerify;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    /**
     * A float rating with no range check; an unset value reads 0.
     */
    public final float getPoint() {
        return this.point;
    }

    /**
     * Reads 0 when unset, which cannot be told apart from an explicit rank of 0.
     */
    public final int getRankNum() {
        return this.rankNum;
    }

    public final String getReportUrl() {
        return this.reportUrl;
    }

    public final String getSubTitle() {
        return this.subTitle;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getVersion() {
        return this.version;
    }

    /**
     * A numeric build number, separate from the display string that getVersion returns; 0 when
     * unset.
     */
    public final int getVersionCode() {
        return this.versionCode;
    }

    public final void setDownloadFileHash(String downloadFileHash) {
        this.downloadFileHash = downloadFileHash;
    }

    public final void setDownloadFileSize(long downloadFileSize) {
        this.downloadFileSize = downloadFileSize;
    }

    public final void setDownloadFileUrl(String downloadFileUrl) {
        this.downloadFileUrl = downloadFileUrl;
    }

    public final void setFrom(String from) {
        this.from = from;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    /**
     * Stored as given; nothing checks format or uniqueness, though the field is documented as the
     * unique app name.
     */
    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setPoint(float point) {
        this.point = point;
    }

    public final void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

    public final void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public final void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
