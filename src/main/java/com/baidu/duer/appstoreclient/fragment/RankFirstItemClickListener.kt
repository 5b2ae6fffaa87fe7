/*
 * Handles clicks on a RankFragment entry, with the behaviour picked by action. Action 0 opens
 * AppDispatchActivity with the URL of item 0 in section 0 of the fragment's current tab. Any other
 * action calls onItemClick(1).
 */
package com.baidu.duer.appstoreclient.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.baidu.duer.appstoreclient.activity.AppDispatchActivity
import com.baidu.duer.appstoreclient.view.AppStateViewC

class RankFirstItemClickListener(private val fragment: RankFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val context = fragment.activity

                // With no section or no item in the first, there is no link and the click is skipped.
                val link = fragment.currentTab?.sections?.getOrNull(0)?.items?.getOrNull(0)?.url
                // An empty link or a detached fragment makes the click do nothing.
                if (!TextUtils.isEmpty(link) && context != null) {
                    val intent = Intent(context, AppDispatchActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("link_url", link)
                    context.startActivity(intent)
                }
            }
            else -> {
                (v as AppStateViewC?)?.let {
                    // A null view skips the call, and a view of another type makes the cast throw
                    // ClassCastException.
                    fragment.onItemClick(1)
                }
            }
        }
    }
}
