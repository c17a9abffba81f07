/*
 * Holds a total, a page size and a has-more flag, all zero or false at first.
 */
package ui.state

class PageState protected constructor() : ContextHolder(null) {
    var total: Int = 0; private set
    var pageSize: Int = 0; private set
    var hasMore: Boolean = false; private set
}
