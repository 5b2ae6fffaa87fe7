/*
 * Adds a selected flag to ItemStruct, so selectable entries can sit in a section's items list; as
 * a primitive the flag starts false.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.model;

public final class ItemSelectStruct extends ItemStruct {

    /**
     * 已选中时传true，未选中时无该字段
     */
    private boolean selected;

    public final boolean getSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
