/*
 * Serializes only the enum's class, and rebuilds the list on read from that class's own constants.
 */
package app.enums

import java.io.Serializable

class EnumEntriesProxy<E: Enum<E>>(entries: Array<E>) : Serializable {

    private val enumClass: Class<E> = entries.javaClass.componentType!! as Class<E>

    /**
     * Returns a new list of all constants, not the stored array.
     */
    private fun readResolve(): Any = enumEntries(enumClass.enumConstants)

    private companion object {
        private const val serialVersionUID: Long = 0
    }
}
