/*
 * A base continuation that keeps a coroutine context and caches an intercepted wrapper. The
 * secondary constructor copies the completion's context. intercepted() builds the wrapper through
 * the context's d_2 element once. releaseIntercepted() returns a distinct wrapper to that element
 * and then caches CompletedContinuation.
 */
package coroutines.internal

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.d_2

import coroutine.Continuation

internal abstract class ContinuationImpl(completion: Continuation<Any?>?, private val _context: CoroutineContext?) : BaseContinuationImpl(completion) {
	constructor(completion : Continuation<Any?>?) : this(completion = completion, _context = completion?.context)

	/**
	 * Throws NullPointerException if the continuation was built with a null completion and no
	 * explicit context.
	 */
	override val context: CoroutineContext
		get() = _context!!

	@Transient
	private var intercepted: Continuation<Any?>? = null

	// Wraps this continuation with the context's interceptor once and caches the result
	fun intercepted(): Continuation<Any?> = intercepted ?: (context[d_2]?.i(this) ?: this).also { intercepted = it }

	override fun releaseIntercepted() {
		val intercepted = intercepted
		if (intercepted != null && intercepted !== this) {
			context[d_2]!!.G(intercepted)
		}
		this.intercepted = CompletedContinuation
	}
}
