/*
 * Click listener that runs one of six actions chosen by actionId on a target of type Any. The
 * actions close activities, switch a settings pager, start a detail task, open an external
 * feedback screen or open the installed-apps list. Each branch casts the target to the type it
 * expects, so a wrong pairing throws a ClassCastException.
 */
package com.baidu.duer.appstoreclient.activity

import analytics.Analytics
import android.content.Intent
import android.view.View
import com.baidu.duer.appstoreclient.fragment.FeedbackFragment
import com.baidu.duer.appstoreclient.fragment.UserFragment
import com.baidu.duer.common.utils.AppLog
import kotlinx.coroutines.launch

class NavigationClickListener(
    private val actionId: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                val activity = target as AppDetailActivity
                val payload = activity.payload
                // Starts the task only when a payload with a package name exists. handleTaskClick
                // runs in a coroutine on the activity's uiScope, not inside the click call.
                if (payload != null && payload.packageName != null) {
                    activity.uiScope.launch { activity.handleTaskClick() }
                }
            }
            1 -> (target as AppListActivity).finish()
            2 -> {
                val activity = target as AppSettingActivity
                // Moves the pager to page 2 only if it is not already showing it.
                if (activity.mViewPager.currentItem != 2) {
                    activity.mViewPager.currentItem = 2
                }
            }
            3 -> (target as AppZoneListActivity).finish()
            4 -> {
// 跳转反馈页
                val context = (target as FeedbackFragment).context
                // Starting by action string can fail if no activity handles it. The exception is
                // logged and not rethrown, so the click does nothing.
                try {
                    val intent = Intent()
                    intent.setAction("com.baidu.duer.settingui.FeedbackActivity")
                    // NEW_TASK lets the start work even if the context is not an
                    // activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addCategory("android.intent.category.DEFAULT")
                    intent.putExtra("typePosition", 2)
                    // If the fragment has no context, nothing starts.
                    context?.startActivity(intent)
                } catch (e: Exception) {
                    AppLog.error("SchemeDispatch", "start feedback activity error: " + e.message)
                }
            }
            else -> {
                // Any id above 4 falls through here and needs a UserFragment target.
                val fragment = target as UserFragment
                Analytics.trackEvent("click", "user_install_page_click")
                val allInstalledAppIntent = Intent(fragment.context, AppInstalledActivity::class.java)
                allInstalledAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                fragment.startActivity(allInstalledAppIntent)
            }
        }
    }
}
