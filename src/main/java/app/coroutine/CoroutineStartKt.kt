/*
 * Starts coroutines in two ways: through the interceptor with cancellable resumption, or
 * unintercepted on the current thread. Failures during creation or start are sent to a completion
 * instead of being thrown.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * The receiver is an already created coroutine. If intercepting or resuming it throws, the error
 * goes to fatalCompletion, not to this continuation.
 */
fun Continuation<Unit>.startCoroutineCancellable(fatalCompletion: Continuation<*>) {
    try {
        val intercepted = this.intercepted()
        intercepted.resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        fatalCompletion.resumeWith(Result.failure(e))
    }
}

fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    try {
        // Creation and start failures are delivered to completion, so the caller never sees
        // them thrown.
        val coroutine = this.createCoroutineUnintercepted(completion)
        // There is no interceptor here, so the body runs inside this call up to its first
        // suspension.
        coroutine.resumeWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}

fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
        receiver: R, completion: Continuation<T>,
        onCancellation: ((cause: Throwable) -> Unit)? = null) {
    try {
        // The coroutine is created and then wrapped by the context's interceptor, so its first
        // step runs through the dispatcher.
        val intercepted = this.createCoroutineUnintercepted(receiver, completion).intercepted()
        // onCancellation is passed to resumeCancellableWith with the Unit start value; null means
        // no handler is given.
        intercepted.resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}
