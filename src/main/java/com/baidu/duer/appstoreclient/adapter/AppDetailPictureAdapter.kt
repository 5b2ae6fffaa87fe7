/*
 * Shows an app's detail pictures in a RecyclerView. Each row is inflated from
 * layout_app_detail_picture and gets its image from Glide, loaded from the url of the AppImageMeta
 * at that position. A placeholder is shown while the image loads, and the image is center-cropped.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.AppImageMeta
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrevex.appstore_baidu.R

class AppDetailPictureAdapter : RecyclerView.Adapter<AppDetailPictureViewHolder>() {

    /**
     * Callers replace this list and then notify the adapter themselves. Null counts as zero rows.
     */
    var pictures: List<AppImageMeta>? = null

    override fun getItemCount(): Int {
        return pictures?.size ?: 0
    }

    override fun onBindViewHolder(holder: AppDetailPictureViewHolder, position: Int) {
        val imageView = holder.pictureView
        // If pictures is null, or the meta has no url, Glide gets a null model and the placeholder
        // stays visible.
        val appDetailIconUrl = pictures?.get(position)?.url
        Glide.with(imageView)
            .load(appDetailIconUrl)
            .apply(RequestOptions().placeholder(R.drawable.ic_detail_picture_icon))
            .centerCrop()
            .into(imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppDetailPictureViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; only parent's layout
        // params are applied.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_app_detail_picture, parent, false)
        return AppDetailPictureViewHolder(view)
    }
}
