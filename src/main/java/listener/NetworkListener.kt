/*
 * Notified when network connectivity changes, with whether a connection is now available.
 */
package listener

interface NetworkListener {
    fun onNetChange(isConnected: Boolean)
}
