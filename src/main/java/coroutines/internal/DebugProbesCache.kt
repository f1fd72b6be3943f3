/*
 * Holds a mutable cache slot for three optional reflected methods, with EMPTY as the all-null set.
 */
package coroutines.internal

import java.lang.reflect.Method

internal object DebugProbesCache {
    class ProbeMethods(
            val stackFrameMethod : Method?,
            val stateMethod : Method?,
            val contextMethod : Method?
    )
    var cache : ProbeMethods? = null
    val EMPTY =  ProbeMethods(null, null, null)
}
