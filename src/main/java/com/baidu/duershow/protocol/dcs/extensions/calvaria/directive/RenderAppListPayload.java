/*
 * Carries a titled list of ItemStruct entries along with token, id and showType strings, a
 * next-page URL and a banner string. The class declares no constructor, so all fields start null.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsPayload;
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStruct;

import java.util.List;

/**
 * RenderAppListPayload
 */
public class RenderAppListPayload extends DcsPayload {
    public String token;
    public String id;
    public String showType;
    public String title;
    /**
     * May be null or empty; nothing in this class checks it.
     */
    public List<ItemStruct> items;
    public String nextPageUrl;
    public String banner;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RenderAppListPayload{");
        sb.append("token='").append(token).append('\'');
        sb.append(", id='").append(id).append('\'');
        sb.append(", showType='").append(showType).append('\'');
        sb.append(", title='").append(title).append('\'');
        // The list is printed through its toString, so each ItemStruct appears through its own
        // toString, and a null list prints as 'null'.
        sb.append(", items='").append(items).append('\'');
        sb.append(", nextPageUrl='").append(nextPageUrl);
        sb.append(", banner='").append(banner).append('}');
        return sb.toString();
    }
}
