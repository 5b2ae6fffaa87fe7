// Stand-in for the assistant's service on the device (DCS), which the tests and the runner can't
// have: a Binder service speaking the app's aidl.IDcsIpcInterfaceV2. It keeps the directive
// listener that the app hands over in startDcsEngine and answers each LinkClicked event with the
// directive that stubs/catalog.json holds for its link, through the app's DLP directive listener
// stub. A test's own call can also have it send a directive as the assistant does by itself (an
// Install or a SyncTaskList); it commands nothing else.
package host

import aidl.IDcsIpcInterfaceV2
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Process
import com.baidu.duershow.dcs.common.ipcbundle.from.protocol.DlpDirectiveIpcBundle
import com.baidu.duershow.dcs.common.ipcbundle.to.operation.AcqInfoIpcBundle
import com.baidu.duershow.dcs.common.ipcbundle.to.protocol.ContextIpcBundle
import com.baidu.duershow.dcs.common.ipcbundle.to.protocol.DcsEventIpcBundle
import com.baidu.duershow.dcs.common.ipcbundle.to.protocol.LocalConfigIpcBundle
import java.io.File
import java.util.UUID
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

object DcsStandIn : IDcsIpcInterfaceV2.Stub() {

    private const val NAMESPACE = "ai.dueros.device_interface.extensions.edu_app_store"
    private const val DLP_DESCRIPTOR = "com.baidu.duershow.dcs.aidl.listenerv2.IIpcDlpDirectiveListenerV2"

    /** The download server's port, written into the catalogue's URLs at load. */
    @JvmField
    var port = 0

    /** The links the app asked for, in order. */
    val links = mutableListOf<String>()

    /** How many times the app started the engine: once per (re)bind. */
    var engineStarts = 0
        private set

    private var dlpListener: IBinder? = null

    private val catalog: JSONObject by lazy {
        JSONObject(File("stubs/catalog.json").readText().replace("{{port}}", port.toString()))
            .getJSONObject("links")
    }

    /** Makes the app's bind intent reach this service under Robolectric. */
    fun register(app: Application) {
        val intent = Intent("com.baidu.duer.dcs.service.DcsRemoteService.ACTION")
            .setPackage("com.baidu.duershow.dcs")
            .setData(Uri.parse("pkg://${app.packageName}:${Process.myPid()}"))
        val shadow = shadowOf(app)
        shadow.setComponentNameAndServiceForBindServiceForIntent(intent,
            ComponentName("com.baidu.duershow.dcs", "com.baidu.duer.dcs.service.DcsRemoteService"), this)
        shadow.setBindServiceCallsOnServiceConnectedDirectly(true)
    }

    override fun startDcsEngine(bundle: Bundle?) {
        engineStarts++
        dlpListener = bundle?.getBinder("dlp_directive_listener")
    }

    override fun acquireInfo(bundle: AcqInfoIpcBundle?): String? =
        if (bundle?.infoCode == 2001) JSONObject().put("dcsVersionName", "stand-in").put("dcsVersionCode", "1").toString() else null

    override fun reportDcsEvent(bundle: DcsEventIpcBundle?) {
        if (bundle?.eventName != "LinkClicked") return
        val url = JSONObject(bundle.payload).getString("url")
        links += url
        val key = url.substringAfter("/appStore/")
        var answer = catalog.optJSONObject(key) ?: catalog.optJSONObject(key.substringBefore('?')) ?: return
        answer.optString("same").takeIf { it.isNotEmpty() }?.let { answer = catalog.getJSONObject(it) }
        val content = JSONObject().put("directive", JSONObject().put("payload", answer.getJSONObject("payload")))
        send(NAMESPACE, answer.getString("name"), content.toString(), bundle.messageId ?: "")
    }

    override fun sendContext(bundle: ContextIpcBundle?) {}

    override fun sendConfig(bundle: LocalConfigIpcBundle?) {}

    /** Sends the app a directive of the assistant's own, with [payload] as its payload. */
    fun sendDirective(namespace: String, name: String, payload: String) =
        send(namespace, name, JSONObject().put("directive", JSONObject().put("payload", JSONObject(payload))).toString(), "")

    /** Hands a directive to the app's DLP listener stub, inline (transaction 1). */
    private fun send(namespace: String, name: String, content: String, messageId: String) {
        val bundle = DlpDirectiveIpcBundle()
        bundle.uuid = UUID.randomUUID().toString()
        bundle.fromJson = ""
        bundle.namespace = namespace
        bundle.name = name
        bundle.dialogRequestId = ""
        bundle.messageId = messageId
        bundle.payloadJson = content
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(DLP_DESCRIPTOR)
            data.writeInt(1)
            bundle.writeToParcel(data, 0)
            dlpListener?.transact(1, data, reply, 0)
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}
