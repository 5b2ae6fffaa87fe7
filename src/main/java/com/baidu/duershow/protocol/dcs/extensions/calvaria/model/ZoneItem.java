/*
 * Serializable bean for an entry lighter than ItemStruct: it carries only an id, title, subtitle,
 * image and click url, with no download, version or rating data. It is final and not an ItemStruct
 * subclass, so it cannot be stored in a section's items list. Every field starts null and is set
 * only through the setters.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.model;

import java.io.Serializable;

public final class ZoneItem implements Serializable {

    /**
     * 应用或者成员id
     */
    private String id;

    private String image;

    /**
     * 应用/成员所属关系
     */
    private String subTitle;

    private String title;

    /**
     * 点击单个元素触发url。首个元素的url作为启动应用商店的url
     */
    private String url;

    public final String getId() {
        return this.id;
    }

    public final String getImage() {
        return this.image;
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

    public final void setId(String id) {
        this.id = id;
    }

    public final void setImage(String image) {
        this.image = image;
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
}
