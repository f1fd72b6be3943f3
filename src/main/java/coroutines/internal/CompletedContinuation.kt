/*
 * A sentinel continuation that fails on any use: reading its context or resuming it throws
 * IllegalStateException. ContinuationImpl stores it after release.
 */
package coroutines.internal

import kotlin.coroutines.CoroutineContext

import coroutine.Continuation

internal object CompletedContinuation : Continuation<Any?> {
    override val context: CoroutineContext
        get() = error("This continuation is already complete")

    override fun resumeWith(result: Result<Any?>) {
        error("This continuation is already complete")
    }

    override fun toString(): String = "This continuation is already complete"
}
