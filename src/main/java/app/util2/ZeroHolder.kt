package app.util2

object ZeroHolder {
    /**
     * A const value is inlined where it is used, so callers must be rebuilt after a change.
     */
    const val zero: Int = 0
}
