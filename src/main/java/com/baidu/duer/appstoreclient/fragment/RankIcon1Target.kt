package com.baidu.duer.appstoreclient.fragment

import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import target.ResourceTarget

/**
 * Puts the loaded podium frame drawable on the first slot's icon frame as its background.
 */
open class RankIcon1Target(private val layout: FrameLayout) : ResourceTarget<Drawable>() {
    override fun onResourceReady(resource: Any?) {
        layout.background = resource as Drawable?
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        layout.background = null
    }
}
