package com.baidu.duer.appstoreclient.activity

import android.view.View
import com.bumptech.glide.Glide
import com.velrevex.appstore_baidu.R
import app.launchpad.LoadingCallback

/**
 * Shows and hides the error views of an AppDispatchActivity as its loading callback.
 */
class ErrorViewController(
    private val activity: AppDispatchActivity
) : LoadingCallback {

    /**
     * hideError and onLoadingDismissed toggle the same two views, so they stay in step.
     */
    fun hideError() {
        activity.mErrorLayout.visibility = View.GONE
        activity.mErrorImageView.visibility = View.GONE
    }

    override fun onLoadingDismissed() {
        // Show the error layout with the network error image
        activity.mErrorLayout.visibility = View.VISIBLE
        activity.mErrorImageView.visibility = View.VISIBLE
        Glide.with(activity.mErrorImageView).load(R.drawable.ic_network_error).into(activity.mErrorImageView)
    }
}
