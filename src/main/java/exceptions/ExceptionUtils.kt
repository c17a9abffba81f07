package exceptions

import util.compat.ThrowableHelper

/**
 * Adds e to cause's suppressed exceptions through ThrowableHelper's reflective lookup.
 */
object ExceptionUtils {
    private val helper = ThrowableHelper()

    fun addSuppressed(cause: Throwable, e: Throwable) = helper.addSuppressedSafely(cause, e)
}
