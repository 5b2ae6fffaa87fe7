/*
 * Notified, with no arguments, when the user logs out.
 */
package listener

interface LogoutListener {
    fun onLogout()
}
