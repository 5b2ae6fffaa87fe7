/*
 * Click listener that runs one of five actions on a target of type Any, chosen by actionId. Ids 0
 * to 2 close or go back in an activity. Id 3 opens the settings screen from a UserFragment. Any
 * other id runs a search. The target must be the type the chosen branch casts to.
 */
package com.baidu.duer.appstoreclient.activity

import analytics.Analytics
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.baidu.duer.appstoreclient.fragment.UserFragment
import com.baidu.duer.common.utils.ContextHolder
import com.velrevex.search.SearchActivity

class CompositeClickListener(
    private val actionId: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionId) {
            0 -> (target as AppDispatchActivity).finish()
            1 -> (target as AppSettingActivity).onBackPressed()
            2 -> (target as AppUpdateActivity).finish()
            3 -> {
                val fragment = target as UserFragment
                val intent = Intent(fragment.context, AppSettingActivity::class.java)
                // The intent is built with the fragment's context but started from
                // ContextHolder.context. NEW_TASK lets that start work when the holder's context
                // is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ContextHolder.context.startActivity(intent)
            }
            else -> {
                val activity = target as SearchActivity
                // Skips the search while more results are loading or while the input is empty.
                if (!activity.isLoadingMore && !TextUtils.isEmpty(activity.mInputView.text)) {
                    activity.startSearch(activity.mInputView.text.toString(), null)
                    Analytics.trackEvent("click", "search_search", activity.mInputView.text?.toString())
                    // Puts the cursor at the end of the input text after the search starts.
                    activity.mInputView.setSelection(activity.mInputView.text.length)
                }
            }
        }
    }
}
