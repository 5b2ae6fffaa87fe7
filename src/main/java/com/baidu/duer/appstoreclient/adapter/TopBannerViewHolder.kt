/*
 * Holds the top banner row's image view, looked up once when the holder is created.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.velrevex.appstore_baidu.R

class TopBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val bannerImage: ImageView = itemView.findViewById(R.id.iv_top_banner)
}
