/*
 * Opens AppDispatchActivity with the clicked link under the link_url extra, starting it from the
 * row's Activity. The private constructor stores a mode and an untyped target. The url constructor
 * stores a String target, while the banner constructor stores an adapter and fixes mode 2, so only
 * the url branches cast target to String.
 */
package com.baidu.duer.appstoreclient.adapter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.template.BannerAdapter
import com.baidu.duer.appstoreclient.activity.AppDispatchActivity
import com.baidu.duer.appstoreclient.adapter.item.ContentViewHolder

class UrlClickListener private constructor(private val mode: Int, private val holder: RecyclerView.ViewHolder, private val target: Any) : View.OnClickListener {
    constructor(holder: RecyclerView.ViewHolder, url: String, mode: Int) : this(mode, holder, url)
    
    constructor(adapter: BannerAdapter<*, *>, contentHolder: ContentViewHolder) : this(2, contentHolder, adapter)
    
    override fun onClick(p0: View?) {
        when (mode) {
            0 -> {
                // Modes 0 and 1 run the same steps; nothing starts if the holder's context is not
                // an Activity or the url is empty.
                val url = target as String
                (holder.itemView.context as? Activity)?.let {
                    if (!TextUtils.isEmpty(url)) {
                        val intent = Intent(it, AppDispatchActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("link_url", url)
                        it.startActivity(intent)
                    }
                }
                
            }
            1 -> {
                val url = target as String
                (holder.itemView.context as? Activity)?.let {
                    if (!TextUtils.isEmpty(url)) {
                        val intent = Intent(it, AppDispatchActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("link_url", url)
                        it.startActivity(intent)
                    }
                }
            }
            else -> {
            }
        }
        
        
    }
}
