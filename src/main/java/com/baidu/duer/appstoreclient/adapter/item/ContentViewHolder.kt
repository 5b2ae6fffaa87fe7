/*
 * Wraps a list item with a single image view found once by id; @JvmField exposes it to Java as a
 * plain field.
 */
package com.baidu.duer.appstoreclient.adapter.item

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.velrevex.appstore_baidu.R

class ContentViewHolder constructor(view: View): RecyclerView.ViewHolder(view){

    @JvmField val content: ImageView

    init {
        content = itemView.findViewById(R.id.riv_content)
    }
}
