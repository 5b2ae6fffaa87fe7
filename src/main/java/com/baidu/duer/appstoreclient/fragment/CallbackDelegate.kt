/*
 * Adapts two listener interfaces onto whatever object it wraps. An item click goes to a
 * SearchActivity, which fills its input and starts a search. A scroll change fades a
 * RankFragment's mask layout. The target is cast on each call, so an instance is usable only for
 * the callback that matches its target's type.
 */
package com.baidu.duer.appstoreclient.fragment

import android.text.TextUtils
import android.view.View
import androidx.core.widget.NestedScrollView
import listener.ItemActionListener
import com.velrevex.appstore_baidu.R
import com.velrevex.search.SearchActivity

/**
 * Shared callback that forwards each interface method to the wrapped target,
 * which must be the type that method expects.
 */
class CallbackDelegate(private val target: Any) :
    NestedScrollView.OnScrollChangeListener,
    ItemActionListener {

    override fun onItemClick(query: String) {
        (target as SearchActivity).let {
            with(it) {
                // Clicks are dropped while more results are loading or when the query is empty.
                if (!isLoadingMore && !TextUtils.isEmpty(query)) {
                    mInputView.setText(query)
                    // This places the cursor after the last character of the new query.
                    mInputView.setSelection(mInputView.text.length)

                    // 去搜索
                    startSearch(query, null)
                }
            }
        }
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        (target as RankFragment).let {
            with(it) {
                maskLayout?.let { titleView ->
                    when {
                        // A scrollY of 0 or less hides the mask.
                        scrollY > 0 -> {
                            titleView.visibility = View.VISIBLE
                            // Alpha grows linearly with scroll: half the app-bar height gives 0.5,
                            // and scrolling past the full height gives a value above 1.
                            val alpha = scrollY / resources.getDimension(
                                R.dimen.app_bar_height
                            )
                            titleView.alpha = alpha
                        }
                        else -> titleView.visibility = View.GONE
                    }
                    return
                }
            }
        }
    }
}
