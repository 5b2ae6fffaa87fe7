/*
 * Checks the link between the app and the DCS service as DcsStandIn plays it: binding on start-up,
 * link clicks and IPC directives coming back as parsed RenderAppstoreEvent posts on EventBus,
 * render config reaching TaskGlobals, rebinding after a disconnect, parcel layout of an event
 * bundle and a refused bind. The test object registers itself with EventBus only inside
 * try/finally, so the registration is removed even when an assert fails. Received events go into a
 * blocking queue that tests poll with a 10 second limit, and bindState is compared as raw numbers.
 */
package com.baidu.duershow.dcs

import analytics.Analytics
import android.content.ComponentName
import android.os.Looper
import android.os.Parcel
import com.baidu.duer.task.utils.TaskGlobals
import com.baidu.duershow.dcs.common.ipcbundle.from.protocol.DcsDirectiveIpcBundle
import com.baidu.duershow.dcs.common.ipcbundle.to.protocol.DcsPbEventIpcBundle
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderZoneListPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderLauncherPadTabPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.RenderAppstoreEvent
import dcs.bind.DcsBindHelper
import host.DcsStandIn
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import listener.BindCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DcsAdapterTest {

    /**
     * Filled by onRenderAppstoreEvent; poll waits up to its limit and returns null on timeout,
     * which the !! then turns into a test failure.
     */
    private val events = LinkedBlockingQueue<RenderAppstoreEvent>()
    /**
     * A getter, so DcsAdapter's current client and helper are read on each use instead of being
     * held.
     */
    private val helper get() = DcsAdapter.dcsClient.bindHelper

    @Subscribe
    fun onRenderAppstoreEvent(event: RenderAppstoreEvent) {
        events.add(event)
    }

    @Test
    fun applicationBindsToTheService() {
        // Fetching the application starts the app, which binds at start-up; the state and the
        // bound service object are checked straight after.
        RuntimeEnvironment.getApplication()
        assertEquals(348, helper.bindState)
        assertSame(DcsStandIn, helper.dcsService)
    }

    @Test
    fun linkClickedComesBackAsParsedRenderEvent() {
        val url = "dueros://edu-app-store.bot.dueros.ai/appStore/pad"
        EventBus.getDefault().register(this)
        try {
            Analytics.sendLinkClicked(url, false)
            val event = events.poll(10, TimeUnit.SECONDS)!!
            // DcsStandIn.links records each link it receives, so its last entry shows that the
            // click was passed on.
            assertEquals(url, DcsStandIn.links.last())
            assertEquals("RenderLaunchpadTab", event.type)
            val payload = event.payload as RenderLauncherPadTabPayload
            // The two tab ids and three banner items come from the answer DcsStandIn gives for
            // this link.
            assertEquals(listOf("featured", "rank"), payload.tabHeaders.map { it.id })
            assertEquals("EDU_STORE_BANNER", payload.tab.sections[0].templateType)
            assertEquals(3, payload.tab.sections[0].items.size)
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }

    @Test
    fun renderConfigReachesTaskGlobals() {
        RuntimeEnvironment.getApplication()
        // Reset first, so the loop below can end only on a value written after this click.
        TaskGlobals.internetRecordNum = null
        Analytics.sendLinkClicked("dueros://edu-app-store.bot.dueros.ai/appStore/pad/config", false)
        val end = System.currentTimeMillis() + 10000
        // Sleeps in 10 ms steps without idling the main looper, stopping once the value is set or
        // after 10 seconds, when the assert then fails.
        while (TaskGlobals.internetRecordNum == null && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals("ICP-0000001", TaskGlobals.internetRecordNum)
        assertEquals(setOf("Reader", "Math", "Paint"), TaskGlobals.searchKeys.toSet())
        assertTrue(TaskGlobals.privacyAgreementUrl.endsWith("/privacy.html"))
    }

    @Test
    fun directiveThroughTheDcsListenerIsParsedToo() {
        // The bundle is built by hand and written as an AIDL call writes it: interface token, then
        // 1 marking a non-null bundle, then the bundle itself.
        val bundle = DcsDirectiveIpcBundle()
        bundle.fromJson = ""
        bundle.namespace = "ai.dueros.device_interface.extensions.edu_app_store"
        bundle.name = "RenderZoneList"
        bundle.dialogRequestId = ""
        bundle.messageId = "m1"
        // The payload sits under directive.payload in the JSON, and the assert reads
        // items[0].title from there.
        bundle.payloadJson = """{"directive":{"payload":{"title":"Zone","items":[{"id":"z","title":"A"}]}}}"""
        val data = Parcel.obtain()
        data.writeInterfaceToken("com.baidu.duershow.dcs.aidl.listenerv2.IIpcDcsDirectiveListenerV2")
        data.writeInt(1)
        bundle.writeToParcel(data, 0)
        EventBus.getDefault().register(this)
        try {
            // transact hands the parcel to the binder that the helper holds under
            // dcs_directive_listener, so the directive takes the same path as an incoming IPC
            // call.
            helper.listeners.getBinder("dcs_directive_listener")!!.transact(1, data, Parcel.obtain(), 0)
            val event = events.poll(10, TimeUnit.SECONDS)!!
            assertEquals("RenderZoneList", event.type)
            assertEquals("A", (event.payload as RenderZoneListPayload).items[0].title)
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }

    @Test
    fun serviceDisconnectLeadsToRebind() {
        RuntimeEnvironment.getApplication()
        // engineStarts is read before the disconnect so that exactly one extra start can be
        // checked.
        val starts = DcsStandIn.engineStarts
        helper.onServiceDisconnected(ComponentName("com.baidu.duershow.dcs", "DcsRemoteService"))
        // The state changes as soon as the disconnect is reported; the rebind runs only once the
        // main looper is idled below.
        assertEquals(349, helper.bindState)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(348, helper.bindState)
        assertEquals(starts + 1, DcsStandIn.engineStarts)
    }

    @Test
    fun emptyPayloadLeavesTheParcelAligned() {
        val parcel = Parcel.obtain()
        // An empty payload is written followed by a marker 7; reading the bundle back must consume
        // exactly what was written, or the next readInt would not return 7.
        DcsPbEventIpcBundle().apply { token = "t"; payloadBytes = ByteArray(0) }.writeToParcel(parcel, 0)
        parcel.writeInt(7)
        parcel.setDataPosition(0)
        assertEquals(0, DcsPbEventIpcBundle.CREATOR.createFromParcel(parcel).payloadBytes.size)
        assertEquals(7, parcel.readInt())
    }

    @Test
    fun refusedBindGoesBackToInitialAndTellsTheCallback() {
        val app = RuntimeEnvironment.getApplication()
        // Declaring the bind action unbindable makes bindService fail for this application.
        shadowOf(app).declareActionUnbindable("com.baidu.duer.dcs.service.DcsRemoteService.ACTION")
        // A new helper rather than the application's, so its state starts fresh and only this
        // failed bind affects it.
        val bind = DcsBindHelper(app)
        var unbound = 0
        bind.bindCallback = object : BindCallback {
            override fun onBound() {}
            override fun onBindStatus(status: Int) {}
            override fun onUnbound() { unbound++ }
            override fun onRebound() {}
        }
        bind.startBind()
        // One assert checks both the final bindState and that onUnbound fired exactly once.
        assertEquals(345 to 1, bind.bindState to unbound)
    }
}
