/*
 * Applies one heartbeat to a MutablePrefs as a function object, using the store's lock and
 * helpers. When the tag equals the stored last-used value, an existing entry for it is moved into
 * key. Otherwise the tag is added under key, the count is raised and the tag is stored as the
 * last-used value. Every path returns null.
 */
package firebase.heartbeat

import java.util.HashSet
import prefs.MutablePrefs
import prefs.PrefKeys
import prefs.Prefs
import storage.PreferenceValues

class HeartbeatUpdate(
    val store: HeartbeatStore,
    val tag: String,
    val date: String,
    val key: Prefs.Key<Set<String>>
) :
    (MutablePrefs) -> Any? {
    override fun invoke(prefs: MutablePrefs): Any? {
        return if (PreferenceValues.getOrDefault(prefs, HeartbeatStore.dateKey, "") as String? == tag) {
            val findKey = store.findKey(prefs, tag)

            // Nothing changes when no set holds the tag or when the key holding it is already
            // named date.
            if (findKey != null && findKey.name != date)
                synchronized(store) {
                    store.removeTag(prefs, tag)
                    val heartbeat = HashSet(PreferenceValues.getOrDefault(prefs, key, HashSet()))
                    heartbeat.add(tag)
                    prefs.setStringSet(key, heartbeat)
                    null
                }
            else null
        } else {
            var count = PreferenceValues.getOrDefault(prefs, HeartbeatStore.countKey, 0L) as Long
            // Once the limit is reached, the smallest stored tag is dropped first
            if (count + 1 == HeartbeatStore.MAX_NUBER_OF_HEATBEART_CAN_STORED_AT_ONCE.toLong())
                // Eviction runs only when count plus one equals the limit exactly: a count of 29
                // evicts the smallest tag, sets the count to 28, and the final write then stores
                // 29.
                synchronized(store) {
                    val t = PreferenceValues.getOrDefault(prefs, HeartbeatStore.countKey, 0L) as Long
                    var toDeleteDate = ""
                    var toDeletetag: String? = null
                    var toDeleteSet: Set<String> = HashSet()
                    prefs.asMap().entries.forEach { e ->
                        if (e.value is Set<*>) {
                            val tags = e.value as Set<String>
                            tags.forEach { tag ->
                                if (toDeletetag == null || toDeletetag!! > tag) {
                                    toDeletetag = tag
                                    toDeleteDate = (e.key as Prefs.Key<*>).name
                                    toDeleteSet = tags
                                }
                            }
                        }
                    }
                    // The smallest tag is removed from a copy of its set, and the smaller set is
                    // written back even when it is now empty.
                    val toDeleteHeartbeatSet = HashSet(toDeleteSet)
                    toDeleteHeartbeatSet.remove(toDeletetag)

                    val key = PrefKeys.stringSetKey(toDeleteDate)
                    prefs.setStringSet(key, toDeleteHeartbeatSet)
                    count = t - 1
                    prefs.set(HeartbeatStore.countKey, count)
                }
            val heartbeat = HashSet(PreferenceValues.getOrDefault(prefs, key, HashSet()))
            heartbeat.add(tag)
            prefs.setStringSet(key, heartbeat)
            prefs.set(HeartbeatStore.countKey, count + 1)
            prefs.set(HeartbeatStore.dateKey, tag)
            null
        }


    }
}
