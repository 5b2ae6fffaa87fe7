/*
 * Serializable bean for one navigation group on a launchpad tab: an id, a title, a template type,
 * a list of buttons and a list of entries. Tab holds a list of these sections. Lists are kept by
 * reference as passed, and null stays null.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.model;

import java.io.Serializable;
import java.util.List;

public final class LaunchpadSectionStruct implements Serializable {

    /**
     * 导航组
     */
    private List<ButtonStruct> buttons;

    /**
     * 导航组id
     */
    private String id;

    /**
     * 导航组内容
     */
    private List<? extends ItemStruct> items;

    /**
     * 模版类型
     */
    private String templateType;

    /**
     * 导航组标题
     */
    private String title;

    public final List<ButtonStruct> getButtons() {
        return this.buttons;
    }

    public final String getId() {
        return this.id;
    }

    /**
     * The field uses a wildcard so that setItems accepts a list of any ItemStruct subclass, such
     * as ItemSelectStruct. This unchecked cast only gives a readable List<ItemStruct> view of that
     * same list.
     */
    public final List<ItemStruct> getItems() {
        return (List<ItemStruct>) this.items;
    }

    public final String getTemplateType() {
        return this.templateType;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setButtons(List<ButtonStruct> buttons) {
        this.buttons = buttons;
    }

    public final void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getItems.
     */
    public final void setItems(List<? extends ItemStruct> items) {
        this.items = items;
    }

    public final void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
