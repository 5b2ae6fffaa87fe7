/*
 * Base holder for rows that contain their own RecyclerView, found by R.id.rv_list at construction,
 * for subclasses to fill.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velrevex.appstore_baidu.R

abstract class NestedListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_list)
}
