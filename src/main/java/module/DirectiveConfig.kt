package module

import com.alibaba.fastjson.JSON
import com.baidu.duer.common.base.observer.ObserverHandleType
import com.baidu.duer.common.utils.AppLog
import com.baidu.duershow.dcs.model.DialogRequestIdHeader
import com.baidu.duershow.dcs.model.Directive
import com.baidu.duershow.protocol.dcs.DcsDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderAppDetailDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderAppListDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderLauncherPadTabDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderZoneListDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.RenderAppstoreEvent
import listener.DirectiveListener
import org.greenrobot.eventbus.EventBus

/**
 * The directive classes by namespace and name, and the modules that handle them: a directive from
 * DcsAdapter is parsed into its registered class and offered to each module in turn. Until
 * TaskDirectiveHandler (which registers all twelve) is added as a module, the four render
 * directives that only post an event are registered here and posted when no module takes them.
 */
object DirectiveConfig : DirectiveListener {

    private val directiveClasses = HashMap<String, Class<out DcsDirective>>()
    private val modules = ArrayList<DirectiveModule>()

    init {
        val namespace = "ai.dueros.device_interface.extensions.edu_app_store"
        register(namespace, "RenderLaunchpadTab", RenderLauncherPadTabDirective::class.java)
        register(namespace, "RenderAppList", RenderAppListDirective::class.java)
        register(namespace, "RenderAppDetail", RenderAppDetailDirective::class.java)
        register(namespace, "RenderZoneList", RenderZoneListDirective::class.java)
    }

    fun register(namespace: String, name: String, clazz: Class<out DcsDirective>) {
        directiveClasses["$namespace/$name"] = clazz
    }

    fun addModule(module: DirectiveModule) {
        module.registerDirectives(this)
        modules.add(module)
        module.start()
    }

    override fun onDirective(uuid: String?, fromJson: String, namespace: String, name: String,
                             dialogRequestId: String, messageId: String, payloadJson: String) {
        val clazz = directiveClasses["$namespace/$name"]
        if (clazz == null) {
            AppLog.info("DirectiveConfig", "no directive registered for $namespace $name")
            return
        }
        val dcsDirective = JSON.parseObject(payloadJson, clazz)
        val directive = Directive(DialogRequestIdHeader(namespace, name, dialogRequestId).also { it.messageId = messageId }, payloadJson)
        directive.dcsDirective = dcsDirective
        directive.payload = dcsDirective?.payload
        if (modules.none { it.handleDirective(directive) == ObserverHandleType.HANDLE_INTERCEPT }) {
            dcsDirective?.payload?.let {
                if (namespace == "ai.dueros.device_interface.extensions.edu_app_store") {
                    EventBus.getDefault().post(RenderAppstoreEvent(name, it))
                }
            }
        }
    }
}
