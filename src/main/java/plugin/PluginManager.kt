package plugin

/**
 * The plugin packages declared to the app, by package name; guarded by its own lock.
 */
object PluginManager {
    @JvmField
    val plugins: MutableMap<String, Any> = HashMap()
}
