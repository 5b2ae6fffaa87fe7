/*
 * Shows toasts from any thread. On the main looper the ToastRunnable runs immediately, elsewhere
 * it is posted to a main-looper handler, so toast work stays on the main thread.
 */
package com.baidu.duer.common.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtils {
    private val handler = Handler(Looper.getMainLooper())

    @JvmField
    var toast: Toast? = null

    fun showToast(message: String?, longDuration: Boolean) {
        val runnable = ToastRunnable(message, longDuration)
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    fun showToastRes(resId: Int) {
        showToast(ContextHolder.context.getString(resId), false)
    }

}
