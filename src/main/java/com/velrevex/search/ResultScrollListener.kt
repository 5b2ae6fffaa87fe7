/*
 * When a search results grid stops scrolling near its end, reports the next page's link once and
 * marks the activity as loading until something clears the flag.
 */
package com.velrevex.search

import analytics.Analytics
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Requests the next page of search results when the list stops within one item of its end.
 */
class ResultScrollListener(private val activity: SearchActivity) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val adapter = activity.searchAdapter ?: return
        val url = activity.nextPageUrl
        if (TextUtils.isEmpty(url) || newState != RecyclerView.SCROLL_STATE_IDLE) return
        // The cast requires the list to use a GridLayoutManager; any other layout manager throws
        // ClassCastException here.
        val lastVisibleItem = (recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
        // With 20 items, a last visible index of 19 gives 1 and triggers the request; an index of
        // 18 gives 2 and does nothing.
        if (adapter.itemCount - lastVisibleItem <= 1 && !activity.isLoadingMore) {
            Analytics.sendLinkClicked(url!!, true)
            activity.isLoadingMore = true
        }
    }
}
