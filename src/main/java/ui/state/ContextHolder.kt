package ui.state

import android.content.Context

/**
 * Sealed base that holds an optional Context; the subclasses pass either null or a real one.
 */
sealed class ContextHolder(
    val context: Context?
)
