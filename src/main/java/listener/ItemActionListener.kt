package listener

/**
 * Told of a click on an item, with the item's text (a title, a keyword or a response).
 */
interface ItemActionListener {
    /**
     * value may be an empty string when the caller has no text.
     */
    fun onItemClick(value: String)
}
