/*
 * Glide target that sets a loaded drawable as a FrameLayout's background and drops it when Glide
 * clears the load. RankFragment uses it for the first podium frame.
 */
package com.baidu.duer.appstoreclient.fragment

import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

open class RankIcon1Target(private val layout: FrameLayout) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        layout.background = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        layout.background = null
    }
}
