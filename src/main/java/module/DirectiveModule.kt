package module

import com.baidu.duer.common.base.observer.ObserverHandleType
import com.baidu.duershow.dcs.model.Directive
import com.baidu.duershow.dcs.model.DlpMessage

/**
 * A part of the app that registers the directives it parses and handles them; added with
 * DirectiveConfig.addModule.
 */
abstract class DirectiveModule(val name: String, val priority: Int) {

    /**
     * Called by addModule before start, so the module's directive classes are known before it
     * runs.
     */
    abstract fun registerDirectives(registry: DirectiveConfig)

    abstract fun start()

    abstract fun stop()

    /**
     * Returning HANDLE_INTERCEPT stops later modules from seeing the directive.
     */
    abstract fun handleDirective(directive: Directive): ObserverHandleType

    abstract fun handleDlpMessage(dlpMessage: DlpMessage): ObserverHandleType

    abstract fun onNetworkChanged(hasConnectivity: Boolean)
}
