/*
 * Keeps a row's image, title and description views, found once when the holder is built, so
 * binding code can set them without repeated findViewById lookups.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrevex.appstore_baidu.R

class SixItemViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
    //UI-Widget
    val iconView: ImageView = convertView.findViewById(R.id.iv_image)
    val titleView: TextView = convertView.findViewById(R.id.tv_title)
    val descView: TextView = convertView.findViewById(R.id.tv_desc)
}
