/*
 * Holds the empty-state row and keeps its action text view; ZoneListAdapter creates it for view
 * type 2.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrevex.appstore_baidu.R

class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val emptyActionView = itemView.findViewById<TextView>(R.id.tv_empty_action)
}
