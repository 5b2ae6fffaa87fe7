/*
 * Looks up the single picture view that AppDetailPictureAdapter loads images into.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.velrevex.appstore_baidu.R

class AppDetailPictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val pictureView: ImageView = itemView.findViewById(R.id.iv_app_detail_picture)
}
