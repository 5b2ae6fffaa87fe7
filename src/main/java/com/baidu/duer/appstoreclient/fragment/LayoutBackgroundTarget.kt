package com.baidu.duer.appstoreclient.fragment

import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintLayout
import target.ResourceTarget

/**
 * Sets a loaded drawable as a layout background, and clears it when the load is released.
 */
open class LayoutBackgroundTarget(private val layout: ConstraintLayout) : ResourceTarget<Drawable>() {
    override fun onResourceReady(resource: Any?) {
        layout.background = resource as Drawable?
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        layout.background = null
    }
}
