/*
 * Starts suspend blocks without dispatching, on the caller's thread, and turns their immediate
 * outcome into either a completion call or a return value. The two runSuspend overloads differ
 * only in binding a receiver. startUndispatchedOrReturn instead completes its ScopeCoroutine's job
 * and hands back the result. The file-level suppression lets it call internal kotlinx.coroutines
 * functions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

// Runs the block on the current thread inside the completion's thread context.
fun <T> (suspend () -> T).runSuspend(completion: Continuation<T>) {
    // Every outcome below is delivered through safe, the continuation returned by the probe, not
    // through completion directly.
    val safe = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // oldValue keeps the previous thread-local values so the finally block can put them back
        // even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            this.startCoroutineUninterceptedOrReturn(safe)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // The finally has already restored the thread context, so a synchronous throw is reported
        // as a failed result outside that context and not rethrown.
        safe.resumeWith(Result.failure(e))
        return
    }
    // A suspended block resumes safe itself later, so resuming here as well would complete it
    // twice.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        safe.resumeWith(Result.success(result as T))
    }
}

/**
 * Same steps as the overload above, with receiver bound as the block's this.
 */
fun <R, T> (suspend R.() -> T).runSuspend(receiver: R, completion: Continuation<T>) {
    val safe = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            this.startCoroutineUninterceptedOrReturn(receiver, safe)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        safe.resumeWith(Result.failure(e))
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        safe.resumeWith(Result.success(result as T))
    }
}

// Runs the block in this scope without dispatching; returns COROUTINE_SUSPENDED while it has not completed.
internal fun <T, R> ScopeCoroutine<in T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        // The scope coroutine itself serves as the continuation, so a later resume completes this
        // scope.
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A thrown exception is wrapped so that it goes through makeCompletingOnce like a normal
        // result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // Children are still running, so the caller treats it as suspended and the scope finishes once
    // they do.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    // A failure, including one recorded from a child, is thrown straight to the caller.
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
