/*
 * Callback for a loaded page of items with its total count, and for page changes.
 */
package ui.state

interface PageListener<T> {
    fun onPageLoaded(items: MutableList<T>, totalCount: Int, isFirstPage: Boolean)
    fun onPageChanged(page: Int)
}
