/*
 * Holds a Context, a page index that starts at -1, and a pending flag.
 */
package ui.state

import android.content.Context

class PageSession(
    contexts: Context
) : ContextHolder(contexts) {
    var index = -1; private set
    private val appContext: Context = contexts
    var pending: Boolean = false; private set
}
