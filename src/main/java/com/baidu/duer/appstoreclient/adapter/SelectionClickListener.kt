/*
 * Shared click handler: mode 0 toggles selection in a SelectableAppAdapter row, and any other mode
 * switches a MainActivity tab. owner and payload are cast according to the mode, so callers must
 * pass the matching types or the cast throws.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.View
import analytics.Analytics
import com.velrevex.appstore_baidu.main.MainActivity

class SelectionClickListener(private val position: Int, private val mode: Int,
    private val owner: Any, private val payload: Any) : View.OnClickListener {
    
    override fun onClick(p0: View?) {
        when (mode) {
            0 -> {
                val adapter = owner as SelectableAppAdapter
                val holder = payload as SelectableAppAdapter.OperationAppViewHolder
                val itemList = adapter.items
                itemList?.get(position)?.apply {
                    selected = !selected
                }
                holder.selectorView.isSelected = itemList?.get(position)?.selected == true
                // The adapter's items must be set. The full rescan counts every selected item:
                // with one of three selected, selecting another reports 2.
                val size = itemList?.size!!
                var count = 0
                
                for (index in 0 until size) {
                    if (itemList?.get(index)?.selected == true) {
                        count += 1
                    }
                }
                adapter.selectionCallback?.onSelectionCountChanged(count)
                
                
            }
            else -> {
                val activity = owner as MainActivity
                val title = payload as String
                // Tapping the tab already shown does nothing, so no duplicate click event is
                // logged.
                if (activity.viewPager.currentItem != position) {
                    Analytics.trackEvent("click", "home_head_tab_click", title)
                    activity.updateTitleSelection(position)
                    activity.viewPager.currentItem = position
                    
                }
            }
        }
    }
}
