/*
 * Shows zone cards from a list of ZoneItem, always followed by one footer row. getItemViewType
 * picks the card, footer or empty layout for each position. onCreateViewHolder inflates the
 * matching holder and sizes card images to fill half a row. onBindViewHolder fills only card
 * holders and attaches a ZoneItemClickListener to each image.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ZoneItem
import com.bumptech.glide.Glide
import com.velrevex.appstore_baidu.R
import screen.ScreenUtils

/**
 * View types: 0 = zone item, 1 = footer, 2 = empty.
 */
class ZoneListAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    
    var items: List<ZoneItem>? = null
    
    override fun getItemCount(): Int {
        // The extra slot is the footer, so a null or empty list still yields one row.
        return if (items.isNullOrEmpty()) {
            1
        } else {
            items!!.size + 1
        }
    }
    
    override fun getItemViewType(position: Int): Int {
        // The last position is always the footer; earlier items without an image fall back to the
        // empty layout.
        if (position == (itemCount - 1)) {
            return 1
        } else {
            val imageUrl = items?.get(position)?.image
            if (!imageUrl.isNullOrEmpty()) {
                return 0
            }
            
        }
        return 2
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer and empty holders carry no item data, so they stay as inflated.
        if (holder !is ZoneItemViewHolder) {
            return
        }
        val imageView = holder.imageView
        Glide.with(imageView).load(items?.get(position)?.image).into(imageView)
        holder.titleView.text = items?.get(position)?.title
        holder.subtitleView.text = items?.get(position)?.subTitle
        
        imageView.setOnClickListener(ZoneItemClickListener(holder, this, position))
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_zone_item, parent, false)
            val holder = ZoneItemViewHolder(view)
            // Width is the screen width minus both horizontal paddings and one margin, halved. For
            // example, a 1280 screen with 40 padding and 20 margin gives (1280 − 80 − 20) / 2 =
            // 590, so the height becomes 590 × 300 / 869 = 203.
            val imageWidth = ((ScreenUtils.getScreenWidth() - parent.context.resources.getDimension(R.dimen.recyclerview_padding_horizontal) * 2 - parent.context.resources.getDimension(R.dimen.zone_list_item_margin).toInt()) / 2).toInt()
            // two images per row, each with a 869:300 aspect ratio
            holder.imageView.layoutParams.height = (imageWidth * 300f / 869f).toInt()
            return holder
        } else if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_footer, parent, false)
            return SectionViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_empty, parent, false)
            return EmptyViewHolder(view)
        }
    }
    
}
