/*
 * Exposes an array of enum constants as a read-only list whose lookups take the constant's ordinal
 * as its index instead of scanning the array. When serialized it writes an EnumEntriesProxy in its
 * place, and on reading the proxy resolves back into a fresh list.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.enums

import java.io.InvalidObjectException
import java.io.ObjectInputStream
import java.io.Serializable

class EnumEntriesList<T: Enum<T>>(val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>, Serializable {
    override fun contains(element: T): Boolean {
        // Takes the element's ordinal as its index and compares by identity, so a constant that
        // sits at another position returns false.
        return entries.getOrNull(element.ordinal) === element
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    /**
     * Equal to indexOf because a constant can match at most one slot, the one at its own ordinal.
     */
    override fun lastIndexOf(element: T): Int = indexOf(element)

    override val size get() = entries.size

    override fun get(index: Int): T {
        AbstractList.checkElementIndex(index, entries.size)
        return entries[index]
    }

    /**
     * Serialization writes the proxy instead of this list.
     */
    private fun writeReplace(): Any = EnumEntriesProxy(entries)

    // Deserialization goes through the proxy returned by writeReplace
    private fun readObject(ois: ObjectInputStream) {
        throw InvalidObjectException("Deserialization is supported via proxy only")
    }
}
