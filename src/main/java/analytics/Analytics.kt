package analytics

import com.baidu.duer.common.utils.AppLog

/**
 * The app's links to the assistant's service. Sending them over the DCS connection is joined
 * when that connection is in the build; until then the link is logged.
 */
object Analytics {
    @JvmStatic
    fun sendUri(uri: String, isVoice: Boolean) {
        AppLog.info("Analytics", "sendUri $uri isVoice=$isVoice")
    }

    @JvmStatic
    fun event(category: String, action: String) {
        AppLog.info("Analytics", "event $category $action")
    }

    @JvmStatic
    fun eventWithLabel(category: String, action: String, label: String) {
        AppLog.info("Analytics", "event $category $action $label")
    }
}
