/*
 * Starts the next page of a grid list when scrolling stops near its end. When the activity has an
 * adapter, a non-empty next-page URL and no load in progress, the link goes to Analytics and the
 * activity's isLoading flag is set.
 */
package com.baidu.duer.appstoreclient.activity

import analytics.Analytics
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AppListScrollListener(
    private val activity: AppListActivity
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (activity.adapter == null) {
            return
        }

// 如果下一页链接为空不做处理
        if (TextUtils.isEmpty(activity.nextPageUrl)) {
            return
        }
        // Checks only when scrolling has stopped, not on every scroll step.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val layoutManager = recyclerView.layoutManager
            val lastVisibleItem =
                (layoutManager as GridLayoutManager).findLastVisibleItemPosition()
            // Fires only when at most one item follows the last visible one. For example, 20 items
            // with item 19 visible gives 1 and fires, while item 18 gives 2 and does not. The
            // isLoading check stops it firing again.
            if (activity.adapter!!.itemCount - lastVisibleItem <= 1 && !activity.isLoading) {
                if (activity.nextPageUrl != null) {
                    Analytics.sendLinkClicked(activity.nextPageUrl!!, true)
                    activity.isLoading = true
                }
            }
        }
    }
}
