package app.util2

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element that serves as its own key.
 */
object KeyElement : CoroutineContext.Element, CoroutineContext.Key<KeyElement> {
    /**
     * Being its own key, context[KeyElement] returns this object, and adding it again replaces the
     * existing entry.
     */
    override val key: CoroutineContext.Key<*> get() = this
}
