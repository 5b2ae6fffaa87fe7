package com.velrevex.appstore_baidu

import org.robolectric.shadows.ShadowLooper

/**
 * The app works on background threads and tells its screens on the main looper: runs the main
 * looper until [done], failing after [timeoutMs] with [what] and the [detail] of the moment.
 */
fun waitUntil(what: String, detail: () -> Any? = { null }, timeoutMs: Long = 5000, done: () -> Boolean) {
    // The deadline is taken once, before the first idle.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Posted work runs before each check, and done gets one more check after the deadline
        // before the throw.
        ShadowLooper.idleMainLooper()
        if (done()) return
        if (System.currentTimeMillis() > end) {
            throw AssertionError("timed out waiting for $what" + (detail()?.let { "; $it" } ?: ""))
        }
        Thread.sleep(10)
    }
}
