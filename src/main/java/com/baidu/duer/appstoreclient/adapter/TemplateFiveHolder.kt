/*
 * Holds the type-five template row: the nested list from NestedListViewHolder, plus the section
 * title and the "more" link container.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velrevex.appstore_baidu.R

class TemplateFiveHolder(itemView: View) : NestedListViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.tv_title)
    val moreLayout: LinearLayout = itemView.findViewById(R.id.ll_more)
}
