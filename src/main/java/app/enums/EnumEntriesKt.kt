package app.enums

/**
 * Wraps the given enum constants in a read-only list.
 */
public fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntriesList<E> = EnumEntriesList(entries)
