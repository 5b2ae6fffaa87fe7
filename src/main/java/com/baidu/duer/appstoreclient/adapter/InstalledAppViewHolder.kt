package com.baidu.duer.appstoreclient.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.appstoreclient.view.AppStateViewA
import com.velrevex.appstore_baidu.R

/**
 * Row holder for InstalledAppAdapter. AppItemActionListener takes the dialog's context from itemView,
 * and stateView acts as the uninstall button.
 */
class InstalledAppViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
    val iconView: ImageView = convertView.findViewById(R.id.iv_icon)
    val titleView: TextView = convertView.findViewById(R.id.tv_title)
    val sizeView: TextView = convertView.findViewById(R.id.tv_size)
    val versionView:TextView=convertView.findViewById(R.id.tv_version)
    val stateView: AppStateViewA = convertView.findViewById(R.id.state_view)
}
