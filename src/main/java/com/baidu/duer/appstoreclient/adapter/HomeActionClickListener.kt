package com.baidu.duer.appstoreclient.adapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.baidu.duer.appstoreclient.activity.AppUpdateActivity
import com.baidu.duer.appstoreclient.fragment.UserFragment
import com.baidu.duer.common.utils.AppUtils
import com.velrevex.appstore_baidu.main.MainActivity
import com.velrevex.search.SearchActivity
import stats.Analytics

/**
 * target picks the type of context: 0 a package name, 1 a UserFragment, 2 an e_2, anything else a
 * MainActivity. Other pairings throw ClassCastException.
 */
class HomeActionClickListener(
    private val target: Int, private val context: Any?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (target) {
            // A null package name skips the uninstall.
            0 -> {
                (context as String?)?.let {
                    AppUtils.uninstallApp(it)
                }
            }
            1 -> {
                (context as UserFragment).apply {
                    Analytics.onEvent("click", "user_update_page_click")
                    val intent = Intent(f(), AppUpdateActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            }
            2 -> {
                val delegate = context as com.google.android.material.textfield.e_2
                val editText = delegate.i
                // With no edit text, neither the clear nor q runs.
                if (editText != null) {
                    editText.text?.clear()
                    delegate.q()
                }
            }
            else -> {
                (context as MainActivity).apply {
                    val intent = Intent(this@apply, SearchActivity::class.java)
                    val b = Bundle()
                    // SearchActivity receives the search bar's current hot word under
                    // "searchHint".
                    b.putString("searchHint", mHomeSearchBar.getCurrentHotWord())
                    intent.putExtras(b)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            }
        }
    }
}
