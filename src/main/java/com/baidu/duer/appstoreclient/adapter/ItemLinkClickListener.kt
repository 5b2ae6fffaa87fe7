/*
 * Opens the link behind a tapped list item, with kind choosing which adapter owner is and which
 * view holder extra is. Each branch reads items[position].url at click time and, when it is
 * non-empty and the holder's context is an Activity, starts AppDispatchActivity with it under
 * link_url. Kind 0 and the else branch notify the adapter's listener before the link opens. A
 * mismatched owner, extra and kind throws ClassCastException on click.
 */
package com.baidu.duer.appstoreclient.adapter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.appstoreclient.activity.AppDispatchActivity
import com.baidu.duer.appstoreclient.adapter.item.SixItemAdapter

class ItemLinkClickListener(val position: Int, val kind: Int, val owner: Any, val extra: Any) : View.OnClickListener {
    /**
     * The secondary constructor fixes kind to 2, which selects the else branch for SixItemAdapter.
     */
    constructor(owner: SixItemAdapter, position: Int, extra: SixItemViewHolder) : this(position, 2, owner as Any, extra as Any)

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val adapter = owner as BaseItemAdapter
                val holder = extra as AppStateViewHolder
                // The listener gets an empty string, and it is notified whether or not a URL
                // exists.
                adapter.itemListener?.onItemClick("")
                (holder.itemView.context as? Activity)?.let {
                    // A null list, item or url becomes an empty string, and the intent is skipped.
                    val url = adapter.items?.get(position)?.url ?: ""
                    if (!TextUtils.isEmpty(url)) {
                        val intent = Intent(it, AppDispatchActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("link_url", url)
                        it.startActivity(intent)
                    }
                }
            }
            1 -> {
                val holder = extra as RecyclerView.ViewHolder
                // Kind 1 notifies no listener; it only opens the link.
                val adapter = owner as SearchAdapter
                (holder.itemView.context as? Activity)?.let {
                    val url = adapter.items?.get(position)?.url
                    if (!TextUtils.isEmpty(url)) {
                        val intent = Intent(it, AppDispatchActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("link_url", url)
                        it.startActivity(intent)
                    }
                }
            }
            else -> {
                val adapter = owner as SixItemAdapter
                val holder = extra as SixItemViewHolder

                // The item title, or an empty string when it is missing, goes to clickListener
                // before the link opens.
                val itemListener = adapter.clickListener
                if (itemListener != null) {
                    itemListener.onItemClick(adapter.items?.get(position)?.title ?: "")
                }

                (holder.itemView.context as? Activity)?.let {
                    val url = adapter.items?.get(position)?.url
                    if (!TextUtils.isEmpty(url)) {
                        val intent = Intent(it, AppDispatchActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("link_url", url)
                        it.startActivity(intent)
                    }
                }
            }

        }
    }
}
