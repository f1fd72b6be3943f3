/*
 * Links a suspended frame to its caller's frame, and null ends the chain.
 */
package coroutines.internal

public interface CoroutineStackFrame {
    public val callerFrame: CoroutineStackFrame?
}
