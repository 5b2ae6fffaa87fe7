/*
 * Classes are registered under a "namespace/name" key. Each added module first registers its
 * classes, and is then listed, published as a plugin and started. Each incoming directive is
 * parsed into its class, wrapped with its header, and passed to the modules until one intercepts
 * it. Of this shared state, only the plugin map is written under a lock.
 */
package module

import com.alibaba.fastjson.JSON
import com.baidu.duer.common.base.observer.ObserverHandleType
import com.baidu.duer.common.utils.AppLog
import com.baidu.duershow.dcs.model.DialogRequestIdHeader
import com.baidu.duershow.dcs.model.Directive
import com.baidu.duershow.protocol.dcs.DcsDirective
import listener.DirectiveListener
import plugin.PluginManager

/**
 * The directive classes by namespace and name, and the modules that handle them: a directive from
 * DcsAdapter is parsed into its registered class and offered to each module in turn.
 */
object DirectiveConfig : DirectiveListener {

    /**
     * Registering the same "namespace/name" key again replaces the earlier class.
     */
    private val directiveClasses = HashMap<String, Class<out DcsDirective>>()
    private val modules = ArrayList<DirectiveModule>()

    fun register(namespace: String, name: String, clazz: Class<out DcsDirective>) {
        directiveClasses["$namespace/$name"] = clazz
    }

    fun addModule(module: DirectiveModule) {
        // The module's classes are registered before it joins the dispatch list, so its directives
        // can already be parsed when it first receives one.
        module.registerDirectives(this)
        modules.add(module)
        // Two modules with the same name both stay in the modules list, but the later one replaces
        // the earlier one in the plugin map.
        synchronized(PluginManager.plugins) { PluginManager.plugins[module.name] = module }
        module.start()
    }

    override fun onDirective(uuid: String?, fromJson: String, namespace: String, name: String,
                             dialogRequestId: String, messageId: String, payloadJson: String) {
        val clazz = directiveClasses["$namespace/$name"]
        // A directive with no registered class is logged and dropped, and no module sees it.
        if (clazz == null) {
            AppLog.info("DirectiveConfig", "no directive registered for $namespace $name")
            return
        }
        // fastjson maps the whole payload JSON onto the registered class; if it returns null, the
        // directive's payload stays null.
        val dcsDirective = JSON.parseObject(payloadJson, clazz)
        val directive = Directive(DialogRequestIdHeader(namespace, name, dialogRequestId).also { it.messageId = messageId }, payloadJson)
        directive.dcsDirective = dcsDirective
        directive.payload = dcsDirective?.payload
        for (module in modules) {
            // Modules are tried in the order they were added, not by priority; the first
            // HANDLE_INTERCEPT result stops the rest.
            if (module.handleDirective(directive) == ObserverHandleType.HANDLE_INTERCEPT) break
        }
    }
}
