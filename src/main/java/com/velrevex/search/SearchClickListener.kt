package com.velrevex.search

import android.content.Context
import android.view.View

/**
 * action 0 clears the search history (memory, view and stored list); any other action closes the
 * search screen.
 */
class SearchClickListener(private val activity: SearchActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Memory, view and stored list are all cleared, so the history does not return on
                // restart.
                activity.historyList = null
                activity.historyView.data = null
                activity.mSearchHistoryLayout.visibility = View.GONE
                // The file name and key must match the ones the history is saved under.
                activity.getSharedPreferences("com.velrevex.appstore_baidu", Context.MODE_PRIVATE)
                    .edit().remove("key_search_history").apply()
            }
            else -> activity.finish()
        }
    }
}
