/*
 * Click handler whose integer mode picks an action; only mode 0 does anything, and it opens a
 * feedback screen through an implicit intent.
 */
package com.baidu.duer.appstoreclient.adapter

import android.content.Intent
import android.view.View
import com.baidu.duer.common.utils.ContextHolder

class FeedbackClickListener(private val mode: Int) : View.OnClickListener {
    
    override fun onClick(p0: View?) {
        when (mode) {
            0 -> {
                Intent().apply {
                    action = "com.baidu.duer.settingui.FeedbackActivity"
                    // The new-task flag lets the start succeed from a context that is not an
                    // Activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    addCategory(Intent.CATEGORY_DEFAULT)
                    putExtra("typePosition", 2)
                }.run {
                    ContextHolder.context.startActivity(this)
                }
            }
            1 -> {
            }
            else -> {
            }
        }
    }
}
