/*
 * Holder for a section row with a title and a "more" container, built on NestedListViewHolder.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velrevex.appstore_baidu.R

class MoreViewHolder(itemView: View) : NestedListViewHolder(itemView) {
    val titleView: TextView
    val moreLayout: LinearLayout

    init {
        titleView = itemView.findViewById<View>(R.id.tv_title) as TextView
        // Both views must exist in the inflated layout with these types, or the cast throws.
        moreLayout = itemView.findViewById<View>(R.id.ll_more) as LinearLayout
    }
}
