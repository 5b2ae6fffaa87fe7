package com.baidu.duer.appstoreclient.fragment

import android.text.TextUtils
import android.view.View
import androidx.core.widget.NestedScrollView
import listener.ItemActionListener
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.velrevex.appstore_baidu.R
import com.velrevex.search.SearchActivity
import events.EventSource

/**
 * Shared callback that forwards each interface method to the wrapped target,
 * which must be the type that method expects.
 */
class CallbackDelegate(private val target: Any) :
    NestedScrollView.c_2,
    f0.j_2,
    ItemActionListener,
    EventSource.Listener,
    okhttp3.l_2.b_2 {

    /**
     * The target must be a SearchActivity; other types throw ClassCastException.
     */
    override fun onItemClick(query: String) {
        (target as SearchActivity).let {
            with(it) {
                // Queries are skipped while more results load, so paging is not interrupted.
                if (!isLoadingMore && !TextUtils.isEmpty(query)) {
                    mInputView.setText(query)
                    // Puts the cursor after the filled-in query.
                    mInputView.setSelection(mInputView.text.length)

                    // 去搜索
                    startSearch(query, null)
                }
            }
        }
    }

    override fun b(v: NestedScrollView, scrollY: Int) {
        (target as RankFragment).let {
            with(it) {
                titleBarView?.let { titleView ->
                    when {
                        scrollY > 0 -> {
                            titleView.visibility = View.VISIBLE
                            // Alpha rises linearly with scroll: with a 200 px app bar height,
                            // scrollY 100 gives 0.5; it exceeds 1 past the bar height.
                            val alpha = scrollY / resources.getDimension(
                                R.dimen.app_bar_height
                            )
                            titleView.alpha = alpha
                        }
                        else -> titleView.visibility = View.GONE
                    }
                    // Return ends the method once the title bar exists; a null title bar does
                    // nothing.
                    return
                }
            }
        }
    }

    /**
     * Toggles the sheet state, and returns false without changing it when j is false.
     */
    override fun perform(view: View?, arguments: f0.j_2.a_2?): Boolean = (target as BottomSheetDragHandleView).run {
        if (!j) return false
        h.let {
            when (it.state) {
                4 -> when {
                    // Unless fit-to-contents is set, 4 and 3 both go to 6 rather than to each
                    // other.
                    !it.isFitToContents -> it.setState(6)
                    else -> it.setState(3)
                }
                3 -> when {
                    !it.isFitToContents -> it.setState(6)
                    else -> it.setState(4)
                }
                else -> it.setState(
                    when {
                        // From any other state, k chooses 3, otherwise 4.
                        k -> 3
                        else -> 4
                    }
                )
            }
        }
        true
    }
}
