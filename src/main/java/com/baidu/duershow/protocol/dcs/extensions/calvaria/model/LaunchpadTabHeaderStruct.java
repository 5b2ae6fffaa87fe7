/*
 * Serializable bean for one tab header in the launchpad navigation: an id, a display name, an
 * optional url opened on click, and an active flag marking the selected tab. Nothing here ensures
 * that only one header is active.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.model;

import java.io.Serializable;

public final class LaunchpadTabHeaderStruct implements Serializable {

    /**
     * 是否已选中。默认主页头部信息active=true
     */
    private boolean active;

    /**
     * 个人主页的tab可能会有“修改头像”等选项卡，需要（手机端/设备端）跳转
     */
    private String clickUrl;

    /**
     * 导航项的id
     */
    private String id;

    /**
     * 导航项的名称（“首页”，“我的”，“工具”）
     */
    private String name;

    public final boolean getActive() {
        return this.active;
    }

    public final String getClickUrl() {
        return this.clickUrl;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * A primitive, so a header reads as inactive until this is called with true.
     */
    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
