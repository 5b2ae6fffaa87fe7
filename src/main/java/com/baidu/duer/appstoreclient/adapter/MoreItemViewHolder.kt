/*
 * Holds a row's title text and its ll_more layout, on top of NestedListViewHolder.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velrevex.appstore_baidu.R

class MoreItemViewHolder(convertView: View) : NestedListViewHolder(convertView) {
    val titleView:TextView=convertView.findViewById(R.id.tv_title)
    val moreLayout:LinearLayout=convertView.findViewById(R.id.ll_more)
}
