/*
 * Binds items to a card with an image, a title and an optional lock badge. Glide loads the images.
 * onCreateViewHolder inflates one layout per item into an ImageLockViewHolder, and
 * onBindViewHolder casts back to that type.
 */
package com.baidu.duer.appstoreclient.adapter.item

import android.view.ViewGroup
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.appstoreclient.adapter.AppStateViewHolder
import com.baidu.duer.appstoreclient.adapter.BaseItemAdapter
import com.baidu.duer.appstoreclient.adapter.ImageLockViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velrevex.appstore_baidu.R

class TemplateFiveItemAdapter: BaseItemAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppStateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_template_item_five, parent, false)
        return ImageLockViewHolder(view)
    }

    override fun onBindViewHolder(holder: AppStateViewHolder, position: Int) {
        with(holder as ImageLockViewHolder) {
            // The app icon drawable shows until the item's icon arrives, and Glide keeps both the
            // fetched and the decoded image in its disk cache.
            Glide.with(image)
                .load(items?.get(position)?.icon)
                .apply(RequestOptions().placeholder(R.drawable.ic_icon))
                .clone()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(image)

            title.text = items?.get(position)?.title

            //是否加锁
            val needVerify = items?.get(position)?.needVerify ?: false
            // Holders are recycled, so both branches set visibility; without the GONE case a
            // reused card could keep the previous item's lock.
            if (needVerify) {
                lock.visibility = View.VISIBLE
                Glide.with(lock).asDrawable().load(R.drawable.ic_lock).into(lock)
            } else {
                lock.visibility = View.GONE
            }
        }
        // The base binding runs only after this item's own views are filled.
        super.onBindViewHolder(holder, position)
    }
}
