package analytics

import com.baidu.duer.common.utils.AppLog

/**
 * The app's links to the assistant's service and its event reports. Sending them over the DCS
 * connection is joined when that connection is in the build; until then they are logged.
 */
object Analytics {
    @JvmStatic
    fun sendUri(uri: String, isVoice: Boolean) {
        AppLog.info("Analytics", "sendUri $uri isVoice=$isVoice")
    }

    /** Sends a link-clicked event for a dueros:// link; the service answers with a directive. */
    @JvmStatic
    fun sendLinkClicked(url: String, flag: Boolean) {
        sendUri(url, flag)
    }

    /** Reports one plain event. */
    @JvmStatic
    @JvmOverloads
    fun trackEvent(type: String, name: String, value: String? = null) {
        AppLog.info("Analytics", "trackEvent $type $name $value")
    }
}
