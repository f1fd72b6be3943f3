package app.discover

/**
 * Pairs a section or tab kind with an optional value, which defaults to null.
 */
data class TypedValue2<out T>(val type: RankingTab, val value: T? = null)
