/*
 * Registered under the key it is given, so a coroutine context uses it as the exception handler;
 * DeeplinkManager pairs it with the IO dispatcher.
 */
package deeplink

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/** Exception handler that ignores every failure. */
class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {}
}
