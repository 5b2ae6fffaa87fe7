/*
 * Opens a zone item's link in AppDispatchActivity when the item's image is tapped.
 */
package com.baidu.duer.appstoreclient.adapter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.appstoreclient.activity.AppDispatchActivity

class ZoneItemClickListener(private val holder: RecyclerView.ViewHolder,
    private val adapter: ZoneListAdapter, private val position: Int) : View.OnClickListener {
    
    override fun onClick(v: View?) {
        (holder.itemView.context as? Activity)?.let {
            // The url is read from the adapter at click time using the bound position; a null
            // list, a null item or a null url becomes empty and starts nothing.
            val url = adapter.items?.get(position)?.url ?: ""
            if (!TextUtils.isEmpty(url)) {
                val intent = Intent(it, AppDispatchActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("link_url", url)
                it.startActivity(intent)
            }
        }
    }
}
