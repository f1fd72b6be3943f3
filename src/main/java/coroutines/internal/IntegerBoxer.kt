/*
 * Constructs an Integer from the value and discards it, so box returns Unit.
 */
package coroutines.internal

internal object IntegerBoxer {
    fun box(value : Int) {
        Integer(value)
    }
}
