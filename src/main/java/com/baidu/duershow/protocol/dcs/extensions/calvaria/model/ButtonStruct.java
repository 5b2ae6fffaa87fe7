/*
 * Serializable bean for one button in a navigation group: an id, a title, an icon and the url
 * fired on click. Every field starts null and is read and written only through plain getters and
 * setters, with no checks.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.model;

import java.io.Serializable;

public final class ButtonStruct implements Serializable {

    /**
     * 角标
     */
    private String icon;

    /**
     * Nothing in this class checks that ids are unique among the buttons of a section.
     */
    private String id;

    /**
     * 子导航名称
     */
    private String title;

    /**
     * 点击时触发（手机端/设备端）
     */
    private String url;

    public final String getIcon() {
        return this.icon;
    }

    public final String getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
