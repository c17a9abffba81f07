package listener

/**
 * Click callbacks of a list item (by position) and of its child views (by view id).
 */
interface ItemClickListener {
    fun onItemClick(position: Int)

    fun onItemChildClick(childId: Int)
}
