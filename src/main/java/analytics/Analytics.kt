package analytics

import com.alibaba.fastjson.JSON
import com.baidu.duer.common.utils.AppLog
import com.baidu.duershow.dcs.DcsAdapter
import com.baidu.duershow.dcs.common.ipcbundle.to.protocol.DcsEventIpcBundle
import com.baidu.duershow.dcs.common.statistic.CESEvent
import com.baidu.duershow.dcs.model.LinkClickedEventPayload
import dcs.bind.ReportEventTask
import java.util.UUID

/**
 * What the app sends to the DCS service: a screen's link-clicked event, which the service answers
 * with a directive, and the statistics events.
 */
object Analytics {

    /** Asks the service for the page behind [url]; its answer comes back as a directive. */
    @JvmStatic
    fun sendLinkClicked(url: String, isNextPage: Boolean) {
        val engine = DcsAdapter.dcsClient
        val payload = LinkClickedEventPayload()
        payload.url = url
        AppLog.info("Analytics", "sendLinkClicked $url nextPage=$isNextPage")
        // The event is sent on the engine's scheduler, not on the caller's thread. Failures are
        // only logged.
        engine.scheduler.execute {
            try {
                engine.bindHelper.dcsService.reportDcsEvent(DcsEventIpcBundle(engine.pid, 100,
                    "ai.dueros.device_interface.screen", "LinkClicked", UUID.randomUUID().toString(),
                    "", "", JSON.toJSONString(payload)))
            } catch (e: Exception) {
                AppLog.error("Analytics", "sendLinkClicked error:" + e.message)
            }
        }
    }

    /** Reports a statistics event (type, page and an optional value) as a CES event. */
    @JvmStatic
    @JvmOverloads
    fun trackEvent(eventType: String, eventPage: String, value: String? = null) {
        val event = CESEvent("5185", eventType, "", eventPage, value, null, null, null)
        // Queued on the same scheduler as the other events.
        DcsAdapter.dcsClient.scheduler.execute(ReportEventTask(DcsAdapter.dcsClient, "1", event.toString()))
    }

}
