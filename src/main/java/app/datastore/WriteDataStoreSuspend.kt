package app.datastore

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/**
 * Holds one value and key; each invoke applies that same write.
 */
class WriteDataStoreSuspend<T>(private val value : T?, private val key: Preferences.Key<T>) {
    // A null value removes the entry instead of storing it
    suspend operator fun invoke(n: MutablePreferences) {
        if (value == null) n.remove(key) else n.set(key, value)
    }
}
