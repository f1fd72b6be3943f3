/*
 * Holds four ThreadLocal slots, indexes 0 to 3, with index 0 as the default.
 */
package duration

internal object ThreadLocalCache {
    const val DEFAULT_INDEX = 0
    private val caches = arrayOfNulls<ThreadLocal<Any?>>(4).apply {
        for (i in 0..3) {
            this[i] = ThreadLocal()
        }
    }
}
