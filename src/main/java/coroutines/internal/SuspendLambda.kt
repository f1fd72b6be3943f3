/*
 * A suspend lambda on ContinuationImpl that carries its arity. toString delegates to l0_2.a
 * without a completion, and otherwise uses the inherited form.
 */
package coroutines.internal

import kotlin.jvm.internal.l0_2
import kotlin.jvm.internal.m_2

import coroutine.Continuation

internal abstract class SuspendLambda(override val arity: Int, completion: Continuation<Any?>?) :
	ContinuationImpl(completion), m_2<Any?> {
	constructor(i: Int) : this(i, null)

	override fun toString(): String = if (completion == null) l0_2.a(this) else super.toString()
}
