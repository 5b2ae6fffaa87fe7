/*
 * Keeps a row's title text view and its more-link layout, found by id once at construction and
 * reused on every bind.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velrevex.appstore_baidu.R

class TitleMoreViewHolder(view: View): NestedListViewHolder(view) {

    val title: TextView
    val more: LinearLayout

    init {
        title = itemView.findViewById(R.id.tv_title)
        more = itemView.findViewById(R.id.ll_more)
    }
}
