package com.baidu.duer.appstoreclient.adapter.item;

import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStateStruct;

import app.ui.template.BannerAdapter;
import listener.ItemActionListener;

import java.util.ArrayList;

/**
 * Banner adapter over item states; firstLoaded is set by TemplateImageTarget when the first image
 * is ready.
 */
public final class TemplateOneItemAdapter extends BannerAdapter<ItemStateStruct, ContentViewHolder> {

    public ItemActionListener callback;
    public boolean firstLoaded;

    public TemplateOneItemAdapter(ArrayList<ItemStateStruct> data) {
        super(data);
    }

    @Override
    public final int getItemCount() {
        // A null data list counts as empty instead of throwing; otherwise the library counts the
        // pages, its looping ones included.
        return this.mDatas != null ? super.getItemCount() : 0;
    }
}
