/*
 * A base for continuations with a fixed context. The init block throws IllegalArgumentException
 * when a non-null completion's context is not e_2, and context always returns e_2.
 */
package coroutines.internal

import kotlin.coroutines.CoroutineContext

import coroutine.Continuation

internal abstract class RestrictedContinuationImpl(completion: Continuation<Any?>?) : BaseContinuationImpl(completion) {
    init {
        require(completion == null || completion.context === kotlin.coroutines.e_2) {
            "Coroutines with restricted suspension must have EmptyCoroutineContext"
        }
    }

    final override val context: CoroutineContext
        get() = kotlin.coroutines.e_2
}
