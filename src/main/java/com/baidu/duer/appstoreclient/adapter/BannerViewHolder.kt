/*
 * Wraps a row that holds a Banner carousel whose pages are ItemStateStruct entries drawn by
 * TemplateOneItemAdapter.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.appstoreclient.adapter.item.TemplateOneItemAdapter
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStateStruct
import com.youth.banner.Banner
import com.velrevex.appstore_baidu.R

class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val banner: Banner<ItemStateStruct, TemplateOneItemAdapter>

    init {
        // Generic type arguments are erased at runtime, so this cast checks only that the view is
        // a Banner. The arguments only fix the data and adapter types that callers see.
        banner = itemView.findViewById<View>(R.id.banner) as Banner<ItemStateStruct, TemplateOneItemAdapter>
    }
}
