/*
 * Click listener whose action is fixed by the actionId given at construction. The target must be
 * the activity type that id casts to, or the cast throws.
 */
package com.baidu.duer.appstoreclient.activity

import android.view.View
import com.baidu.duer.common.base.BaseActivity

class BaseActivityClickListener(
    private val target: BaseActivity,
    private val actionId: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionId) {
            0 -> (target as AppUpdateActivity).onUpdateButtonClick(v)
            1 -> (target as AppDetailActivity).finish()
            2 -> (target as AppInstalledActivity).finish()
            else -> {
                // Any id other than 0, 1 or 2 treats the target as AppSettingActivity.
                val activity = target as AppSettingActivity
                // Moves the pager back to page 0 only if it is not already there.
                if (activity.mViewPager.currentItem != 0) {
                    activity.mViewPager.currentItem = 0
                }
            }
        }
    }
}
