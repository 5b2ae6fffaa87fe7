/*
 * Holds an item view's image, title and lock icon views, each found once by id when the holder is
 * created.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velrevex.appstore_baidu.R

class ImageLockViewHolder(view: View): AppStateViewHolder(view) {

    val image: ImageView
    val title: TextView
    val lock: ImageView

    init {
        image = itemView.findViewById(R.id.iv_image)
        title = itemView.findViewById(R.id.tv_title)
        lock = itemView.findViewById(R.id.lock_view)
    }
}
