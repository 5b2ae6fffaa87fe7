package app.launchpad

/**
 * Told when a screen's loading view is dismissed (DispatchRunnable, on the screen's timeout).
 */
interface LoadingCallback {
    fun onLoadingDismissed()
}
