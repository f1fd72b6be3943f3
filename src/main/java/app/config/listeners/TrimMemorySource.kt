/*
 * Lets callers register and unregister a Listener that takes Int values.
 */
package app.config.listeners

import util.Listener

interface TrimMemorySource {
    fun addOnTrimMemoryListener(listener: Listener<Int>)

    fun removeOnTrimMemoryListener(listener: Listener<Int>)
}
