/*
 * Shows search history strings as wrapping rows of inflated text chips, with dividers between
 * them. Assigning data rebuilds all the children and wires each chip to an ItemClickHandler with
 * its string. After a post, it then adds extra right margin to the last chip.
 */
package com.baidu.duer.appstoreclient.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.duer.appstoreclient.adapter.ItemClickHandler
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.velrevex.appstore_baidu.R
import listener.ItemActionListener

class SearchHistoryView(context: Context, attrs: AttributeSet?) :
    FlexboxLayout(context, attrs) {

    companion object {

        const val DEFAULT_INDEX = 0

    }

    var onItemClickListener: ItemActionListener? = null

    /**
     * Null or an empty list leaves the layout with no children, since all views are removed before
     * rebuilding.
     */
    var data: List<String>? = null
        set(value) {
            field = value
            removeAllViews()
            field?.let { items ->
                items.forEach { item ->
                    val itemView = LayoutInflater.from(context).inflate(
                        R.layout.layout_search_history_item,
                        this,
                        false
                    ) as TextView
                    itemView.text = item
                    itemView.setOnClickListener(ItemClickHandler(this, item, 3))
                    addView(itemView)
                }
                // Posted so that it runs on a later message loop pass, after the children are
                // added. The checks stop it when no child exists at that point.
                post(g@{
                    if (childCount > 0) {
                        val lastChild = getChildAt(childCount - 1) ?: return@g
                        val lp = lastChild.layoutParams as ViewGroup.MarginLayoutParams
                        // Margins in layout params are pixels, so this is 30 px regardless of
                        // screen density.
                        lp.rightMargin = 30
                        lastChild.setLayoutParams(lp)
                        lastChild.invalidate()
                    }
                })
            }
        }

    init {
        setFlexDirection(FlexDirection.ROW)
        setFlexWrap(FlexWrap.WRAP)
        showDividerVertical = SHOW_DIVIDER_MIDDLE
        dividerDrawableVertical = context.resources.getDrawable(R.drawable.search_history_divider_vertical, null)
        showDividerHorizontal = SHOW_DIVIDER_MIDDLE
        dividerDrawableHorizontal = context.resources.getDrawable(R.drawable.search_history_divider_horizontal, null)
    }
}
