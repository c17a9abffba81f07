package app.throwable

import util.compat.ThrowableHelper

open class SuppressedExceptionReporter : ThrowableHelper() {
    /**
     * Throwable.addSuppressed throws IllegalArgumentException if both arguments are the same
     * object.
     */
    override fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }

}
