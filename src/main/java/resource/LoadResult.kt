package resource

/** The end of a load: a [value] or an [error]. */
class LoadResult<T> private constructor(val value: T?, val error: Throwable?) {
    companion object {
        fun <T> success(value: T) = LoadResult(value, null)
        fun <T> failure(error: Throwable) = LoadResult<T>(null, error)
    }
}
