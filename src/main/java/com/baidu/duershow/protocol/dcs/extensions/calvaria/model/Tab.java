/*
 * Serializable bean for the content of one launchpad tab: its id, the ordered list of sections
 * shown on it, and the url opened to load the next page.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.model;

import java.io.Serializable;
import java.util.List;

public final class Tab implements Serializable {

    /**
     * 导航项的id
     */
    private String id;

    /**
     * 点击加载更多字时候打开
     */
    private String nextPageUrl;

    /**
     * 导航组
     */
    private List<LaunchpadSectionStruct> sections;

    public final String getId() {
        return this.id;
    }

    public final String getNextPageUrl() {
        return this.nextPageUrl;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this tab.
     */
    public final List<LaunchpadSectionStruct> getSections() {
        return this.sections;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public final void setSections(List<LaunchpadSectionStruct> sections) {
        this.sections = sections;
    }
}
