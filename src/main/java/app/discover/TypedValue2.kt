package app.discover

/**
 * Pairs a converter with an optional value, which defaults to null.
 */
class TypedValue2<out T>(val type: DramaInfoConverter, val value: T? = null)
