/*
 * Holds only a row's title text, extending NestedListViewHolder.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import android.widget.TextView
import com.velrevex.appstore_baidu.R

class TitleOnlyViewHolder(convertView: View) : NestedListViewHolder(convertView) {
    val titleView: TextView = convertView.findViewById(R.id.tv_title)
}
