/*
 * Web2AppEvents uses this element, built with CoroutineExceptionHandler's key, so that it takes
 * the handler slot in its fire-and-forget launches.
 */
package welvaren

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

// Ignores any exception thrown by the coroutine.
class SilentErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {}
}
