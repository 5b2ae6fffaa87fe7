/*
 * Holds one app card row: it looks up the picture, title, description and blurred mask views once,
 * when the holder is created, while the state view and its handling come from AppStateViewHolder.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.baidu.duershow.view.RoundImageView
import com.velrevex.appstore_baidu.R

class AppCardViewHolder(itemView: View) : AppStateViewHolder(itemView) {

    val imageView: ImageView
    val titleView: TextView
    val descView: TextView
    val blurMaskView: RoundImageView

    init {
        // Each lookup is cast to a fixed widget type, so the inflated layout must contain these
        // ids with matching view classes, or creating the holder throws.
        imageView = itemView.findViewById<View>(R.id.iv_image) as ImageView
        val maskView = itemView.findViewById<View>(R.id.mask_view) as FrameLayout
        titleView = itemView.findViewById<View>(R.id.tv_title) as TextView
        descView = itemView.findViewById<View>(R.id.tv_desc) as TextView
        blurMaskView = itemView.findViewById<View>(R.id.blur_mask_view) as RoundImageView
    }
}
