package app.plugin

/**
 * A part of the app, named and versioned, that registers its listeners when the app starts.
 */
abstract class PluginBase(val name: String, val version: Int, val priority: Int) {
    abstract fun registerListeners()
}
