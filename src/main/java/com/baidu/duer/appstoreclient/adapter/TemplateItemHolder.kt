/*
 * Keeps the icon, title, point, version, description, lock and rank views of a template row, each
 * found once in convertView when the holder is built. It extends AppStateViewHolder.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velrevex.appstore_baidu.R

class TemplateItemHolder(convertView: View) : AppStateViewHolder(convertView) {
    val iconView: ImageView = convertView.findViewById(R.id.iv_icon)
    val titleView: TextView = convertView.findViewById(R.id.tv_title)
    val pointView: TextView = convertView.findViewById(R.id.tv_point)
    val versionView: TextView = convertView.findViewById(R.id.tv_version)
    val descView: TextView = convertView.findViewById(R.id.tv_desc)
    val lockView: ImageView = convertView.findViewById(R.id.lock_view)
    val rankView:TextView=convertView.findViewById(R.id.tv_rank_num)
}
