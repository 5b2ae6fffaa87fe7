/*
 * Keeps the image, title and subtitle views of one zone card; ZoneListAdapter binds them and sets
 * the image height when the holder is created.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrevex.appstore_baidu.R

class ZoneItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val imageView: ImageView = itemView.findViewById(R.id.iv_image)
    val titleView: TextView = itemView.findViewById(R.id.tv_title)
    val subtitleView: TextView = itemView.findViewById(R.id.tv_subtitle)
}
