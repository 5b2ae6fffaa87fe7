/*
 * Cancels the toast held in ToastUtils.toast, then creates and shows a new one there, so only the
 * newest message stays visible.
 */
package com.baidu.duer.common.utils

import android.widget.Toast

internal class ToastRunnable(private val message: String?, private val longDuration: Boolean) : Runnable {
    override fun run() {
        if (ToastUtils.toast != null) {
            ToastUtils.toast!!.cancel()
        }
        ToastUtils.toast = Toast.makeText(
            ContextHolder.context,
            message,
            if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        )
        ToastUtils.toast!!.show()
    }
}
