/*
 * Abstract holder that looks up the item's state view once, when it is built; every subclass
 * layout must contain that view id.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.appstoreclient.view.BaseAppStateView
import com.velrevex.appstore_baidu.R

abstract class AppStateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val stateView: BaseAppStateView = itemView.findViewById(R.id.state_view)
}
