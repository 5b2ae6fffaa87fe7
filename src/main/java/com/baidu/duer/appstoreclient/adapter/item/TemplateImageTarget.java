/*
 * Glide target that puts a loaded drawable into one ContentViewHolder's content image and empties
 * that image when Glide clears the load. The first time a resource arrives for a given
 * TemplateOneItemAdapter, it sets that adapter's shared firstLoaded flag and logs one timing
 * marker. Later loads on the same adapter log nothing.
 */
package com.baidu.duer.appstoreclient.adapter.item;

import android.graphics.drawable.Drawable;

import com.baidu.duer.common.utils.AppLog;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class TemplateImageTarget extends CustomTarget<Drawable> {
    public final ContentViewHolder itemHolder;
    public final TemplateOneItemAdapter itemAdapter;


    public TemplateImageTarget(ContentViewHolder itemHolder, TemplateOneItemAdapter itemAdapter) {
        this.itemHolder = itemHolder;
        this.itemAdapter = itemAdapter;
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        // Glide requires that a cleared resource is no longer shown, so the image is set to null
        // here.
        itemHolder.content.setImageDrawable(null);
    }

    @Override
    public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        itemHolder.content.setImageDrawable(resource);

        // firstLoaded lives on the adapter, so all targets of that adapter share it and only one
        // of them logs.
        if (!itemAdapter.firstLoaded) {
            itemAdapter.firstLoaded = true;
            AppLog.debug("TemplateOneItemAdapter", "----start time---- TemplateOneItemAdapter onResourceReady");
        }
    }
}
