package listener

/**
 * Told of the home banner's page changes: the page shown, and the start and end of a drag.
 */
interface BannerListener {
    /**
     * Clicks arrive with the page position, while drags report only their start and end.
     */
    fun onItemClick(position: Int)

    fun onDragStart()

    fun onDragEnd()
}
