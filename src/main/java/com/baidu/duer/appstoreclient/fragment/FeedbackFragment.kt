/*
 * Shows the feedback screen, whose single frame opens navigation target 4 through
 * NavigationClickListener on click. The fragment keeps no state.
 */
package com.baidu.duer.appstoreclient.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.baidu.duer.appstoreclient.activity.NavigationClickListener
import com.velrevex.appstore_baidu.R

class FeedbackFragment : LazyLoadFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflating with attachToRoot false leaves attaching to the framework.
        val fragmentView = LayoutInflater.from(context)
            .inflate(R.layout.fragment_app_feedback, container, false)
        val feedbackView = fragmentView.findViewById<FrameLayout>(R.id.fl_feedback)
        feedbackView.setOnClickListener(NavigationClickListener(4, this))
        return fragmentView
    }
}
