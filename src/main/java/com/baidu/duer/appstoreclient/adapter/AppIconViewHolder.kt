/*
 * Holds the icon ImageView for one app row, looked up once by R.id.iv_app_icon when the holder is
 * built.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.velrevex.appstore_baidu.R

class AppIconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val iconView: ImageView =  itemView.findViewById(R.id.iv_app_icon)
}
