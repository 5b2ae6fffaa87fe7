/*
 * Holds a loading row and keeps its frame-animation view, which is looked up once when the holder
 * is built.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duershow.view.AutoFrameAnimationView
import com.velrevex.appstore_baidu.R

class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val loadingView = itemView.findViewById<AutoFrameAnimationView>(R.id.iv_loading);
}
