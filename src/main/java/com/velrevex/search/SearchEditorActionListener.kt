package com.velrevex.search

import android.view.KeyEvent
import android.widget.TextView
import com.baidu.duer.appstoreclient.activity.CompositeClickListener

/**
 * The keyboard's search action searches as the search button does.
 */
class SearchEditorActionListener(private val activity: SearchActivity) : TextView.OnEditorActionListener {
    /**
     * actionId is not checked, so any editor action searches. Returning true consumes the action.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        CompositeClickListener(7, activity).onClick(v)
        return true
    }
}
