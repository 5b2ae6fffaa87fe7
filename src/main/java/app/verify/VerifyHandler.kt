/*
 * Runs on the main looper and only logs each reply's what code and the params string of its data.
 */
package app.verify

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.baidu.duer.common.utils.AppLog

/**
 * Takes the verify service's replies to InstallTracker.sendVerifyInfo.
 */
class VerifyHandler : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        AppLog.info("Launcher-Adapter", "verify reply what=${msg.what} ${msg.data?.getString("params")}")
    }
}
