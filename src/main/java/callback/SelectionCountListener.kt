package callback

/**
 * Told how many apps of the pop-up's list are selected.
 */
interface SelectionCountListener {
    fun onSelectionCountChanged(count: Int)
}
