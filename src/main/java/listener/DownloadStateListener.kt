package listener

/**
 * Told whether every app of a list is downloading or waiting to download.
 */
interface DownloadStateListener {
    /**
     * Takes false when at least one app is neither downloading nor waiting.
     */
    fun onDownloadingChanged(isDownloadingAll: Boolean)
}
