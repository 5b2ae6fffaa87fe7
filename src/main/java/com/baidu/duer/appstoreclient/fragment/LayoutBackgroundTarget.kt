/*
 * Glide target that puts a loaded drawable on a ConstraintLayout's background instead of an
 * ImageView, and removes that background when Glide clears the load.
 */
package com.baidu.duer.appstoreclient.fragment

import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

open class LayoutBackgroundTarget(private val layout: ConstraintLayout) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        layout.background = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        layout.background = null
    }
}
