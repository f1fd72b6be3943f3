/*
 * Supplies a CoroutineExceptionHandler element under the caller's key; placed in a coroutine
 * context, it receives uncaught exceptions and discards them.
 */
package app.shortvideo

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

// Coroutine exception handler that ignores uncaught coroutine errors
class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {}
}
