/*
 * Sets item offsets in a grid RecyclerView so that columns get equal gutters, rows after the first
 * get a top gap, and full-width items get none.
 */
package com.baidu.duer.appstoreclient.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration @JvmOverloads constructor(
    val spacing: Int,
    val verticalSpacing: Int = spacing,
    val includeEdge: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // The cast throws unless the layout manager is a GridLayoutManager.
        val gridLayoutManager = parent.layoutManager as GridLayoutManager
        val position = parent.getChildAdapterPosition(view)
        val spanCount = if (parent.layoutManager is GridLayoutManager) {
            (parent.layoutManager as GridLayoutManager).spanCount
        } else {
            -1
        }
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        // item所占的比例
        val spanSize = gridLayoutManager.spanSizeLookup.getSpanSize(position)
        // 当前item是所在行的第几列
        val spanIndex = layoutParams.spanIndex
        // 当前item是在第几行
        val rowIndex = gridLayoutManager.spanSizeLookup.getSpanGroupIndex(position, spanCount)
        // 适配器为空不处理
        parent.adapter ?: return
        // 行占满的不进行处理
        if (spanSize == spanCount) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // Left and right are split so that every column loses the same width. With 3 columns and
        // spacing 30, column 0 gets 0 left and 20 right, column 1 gets 10 and 10, and column 2
        // gets 20 and 0. With includeEdge, each side gets spacing / 2.
        val left = when {
            // item两边有间距
            includeEdge -> spacing / 2
            // 第一列(不包含满行的item)
            spanIndex % spanCount == 0 -> 0
            // 最后一列(不包含满行的item)
            spanIndex % spanCount == spanCount - 1 -> (spanCount - 1) * spacing / spanCount
            // 其他列
            else -> spacing * (spanIndex % spanCount) / spanCount
        }
        val right = when {
            // item两边有间距
            includeEdge -> spacing / 2
            // 第一列(不包含满行的item)
            spanIndex % spanCount == 0 -> spacing * (spanCount - 1) / spanCount
            // 最后一列(不包含满行的item)
            spanIndex % spanCount == spanCount - 1 -> 0
            // 其他列
            else -> spacing * (spanCount - 1 - spanIndex % spanCount) / spanCount
        }
        // Only the top edge carries vertical spacing and the bottom is always 0, so the first row
        // sits flush.
        val top = when (rowIndex) {
            // 第一行
            0 -> 0
            // 其他行
            else -> verticalSpacing
        }
        outRect.set(left, top, right, 0)
    }
}
