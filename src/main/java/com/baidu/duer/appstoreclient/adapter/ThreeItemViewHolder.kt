/*
 * Keeps a row's image, icon, title, description and blur mask views, found once when the holder is
 * built. It extends AppStateViewHolder.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.baidu.duershow.view.RoundImageView
import com.velrevex.appstore_baidu.R

class ThreeItemViewHolder(convertView: View) : AppStateViewHolder(convertView) {
    val imageView: ImageView = convertView.findViewById(R.id.iv_image)

    init {
        val layout: FrameLayout = convertView.findViewById(R.id.mask_view)
    }

    /**
     * Properties and the init block run in the order they are declared. Each only looks up a view
     * in convertView, so the order does not change what they find.
     */
    val iconView: ImageView = convertView.findViewById(R.id.iv_icon)
    val titleView: TextView = convertView.findViewById(R.id.tv_title)
    val descView: TextView = convertView.findViewById(R.id.tv_desc)
    val blurMaskView:RoundImageView=convertView.findViewById(R.id.blur_mask_view)
}
