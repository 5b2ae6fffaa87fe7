/*
 * Shows ItemStateStruct entries as a four-column RecyclerView grid of image, title and subtitle
 * cells. setItems replaces the data and redraws all rows. onCreateViewHolder sets each holder's
 * image height from the screen width. onBindViewHolder fills a cell and attaches an
 * ItemLinkClickListener built from this adapter, the position and the holder.
 */
package com.baidu.duer.appstoreclient.adapter.item

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.appstoreclient.adapter.SixItemViewHolder
import com.baidu.duer.appstoreclient.adapter.ItemLinkClickListener
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStateStruct
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velrevex.appstore_baidu.R
import screen.ScreenUtils
import listener.ItemActionListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Description: 模版六的条目适配器，每行四列
 */
class SixItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: CopyOnWriteArrayList<ItemStateStruct>? = null
    var clickListener: ItemActionListener? = null

    override fun getItemCount() = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_template_item_six, parent, false)
        val holder = SixItemViewHolder(v)
        // Width is the screen minus both side paddings and the three gaps between four columns,
        // split four ways. For example, a 1024 px screen with 32 px padding and 16 px gaps gives
        // (1024 - 64 - 48) / 4 = 228.
        val width: Int =
            ((ScreenUtils.getScreenWidth().toFloat() - 2 * parent.context.resources.getDimension(R.dimen.recyclerview_padding_horizontal) - 3 * parent.context.resources.getDimension(
                R.dimen.template_six_item_margin
            )) / 4).toInt()
        // Keeps a 418:454 aspect, so a 228 px cell gives 228 * 454 / 418 = 247 after integer
        // division.
        val imageHeight = width * 454 / 418
        holder.iconView.layoutParams.height = imageHeight
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SixItemViewHolder
        Glide.with(holder.iconView)
            .load(items?.get(position)?.image)
            .apply(RequestOptions().placeholder(R.drawable.ic_icon))
            .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iconView)
        holder.titleView.text = items?.get(position)?.title
        holder.descView.text = items?.get(position)?.subTitle
        holder.itemView.setOnClickListener(ItemLinkClickListener(this, position, holder))
    }

    fun setItems(list: List<ItemStateStruct>) {
        // Copies the list so the caller's later changes stay out of the adapter, then refreshes
        // every row.
        this.items = CopyOnWriteArrayList(list)
        notifyDataSetChanged()
    }
}
