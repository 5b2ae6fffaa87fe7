package analytics

import com.baidu.duer.common.utils.AppLog

/**
 * The app's links to the assistant's service and its event reports. Sending them over the DCS
 * connection is joined when that connection is in the build; until then they are logged.
 */
object Analytics {
    /** Sends a link-clicked event; the service answers with a directive. */
    @JvmStatic
    fun sendLinkClicked(url: String, flag: Boolean) {
        AppLog.info("Analytics", "sendLinkClicked $url flag=$flag")
    }

    /** Reports one plain event. */
    @JvmStatic
    @JvmOverloads
    fun trackEvent(type: String, name: String, value: String? = null) {
        AppLog.info("Analytics", "trackEvent $type $name $value")
    }
}
