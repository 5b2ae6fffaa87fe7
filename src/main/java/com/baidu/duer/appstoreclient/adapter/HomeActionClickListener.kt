/*
 * Routes clicks to one of three actions chosen by target. It can uninstall a package, open the app
 * update screen from the user fragment, or open search from the main activity. It is also the
 * confirm action of AppItemActionListener's uninstall dialog.
 */
package com.baidu.duer.appstoreclient.adapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.baidu.duer.appstoreclient.activity.AppUpdateActivity
import com.baidu.duer.appstoreclient.fragment.UserFragment
import com.baidu.duer.common.utils.AppUtils
import com.velrevex.appstore_baidu.main.MainActivity
import com.velrevex.search.SearchActivity
import analytics.Analytics

/**
 * target picks the type of owner: 0 a package name, 1 a UserFragment, anything else a
 * MainActivity. Other pairings throw ClassCastException.
 */
class HomeActionClickListener(
    private val target: Int, private val owner: Any?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (target) {
            0 -> {
                (owner as String?)?.let {
                    AppUtils.uninstallApp(it)
                }
            }
            1 -> {
                (owner as UserFragment).apply {
                    // The event is recorded before the update screen is launched.
                    Analytics.trackEvent("click", "user_update_page_click")
                    val intent = Intent(this.context, AppUpdateActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            }
            else -> {
                (owner as MainActivity).apply {
                    val intent = Intent(this@apply, SearchActivity::class.java)
                    val extras = Bundle()
                    // The hot word now shown in the home search bar is sent under the key
                    // searchHint, for SearchActivity to use as its hint.
                    extras.putString("searchHint", homeSearchBar.getCurrentHotWord())
                    intent.putExtras(extras)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            }
        }
    }
}
