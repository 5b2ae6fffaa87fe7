/*
 * Carries a title and a list of ZoneItem entries; both start null, since no constructor is
 * declared.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsPayload;
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ZoneItem;

import java.util.List;

/**
 * RenderZoneListPayload
 */
public class RenderZoneListPayload extends DcsPayload {
    public String title;
    public List<ZoneItem> items;

    /**
     * For example, title "Top" with a null list prints RenderZoneListPayload{title='Top',
     * items='null'}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RenderZoneListPayload{");
        sb.append("title='").append(title).append('\'');
        sb.append(", items='").append(items).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
