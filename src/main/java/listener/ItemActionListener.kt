package listener

/**
 * Told of a click on an item, with the item's text (a title, a keyword or a response); the code
 * also names it ItemCallback.
 */
interface ItemActionListener {
    fun onItemClick(value: String)
}
