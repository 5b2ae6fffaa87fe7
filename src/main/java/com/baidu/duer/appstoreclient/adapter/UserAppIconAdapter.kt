/*
 * Shows a row of app icons: each item is passed to Glide as the load source, with a placeholder
 * drawable and the memory cache skipped, and clearImages blanks the icons of holders still bound
 * in a RecyclerView.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velrevex.appstore_baidu.R

class UserAppIconAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Items are passed to Glide unchanged as models; a null list shows zero rows, and setting it
     * does not notify the adapter.
     */
    var items: List<Any?>? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always creates AppIconViewHolder, so this cast holds for holders this
        // adapter made.
        val iconHolder = holder as AppIconViewHolder
        val iconView = iconHolder.iconView
        com.bumptech.glide.Glide.with(iconView)
                .asDrawable()
                .load(items?.get(position))
                .apply(com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.ic_icon))
                .skipMemoryCache(true)
                .into(iconView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AppIconViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_user_app_icon, parent, false))
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions with no bound holder, so only
     * icons currently laid out are cleared.
     */
    fun clearImages(recyclerView: RecyclerView) {
        if (itemCount > 0) {
            for (i in 0 until itemCount) {
                (recyclerView.findViewHolderForAdapterPosition(i) as? AppIconViewHolder)?.iconView?.setImageDrawable(null)
            }
        }
    }
}
